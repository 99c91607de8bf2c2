/* Stand-in for the ads SDK, which no registry here serves: only the members this app calls. No ad is fetched and no network is used. */
package a.c.b.a.e.a;

import android.os.Handler;
import android.os.Looper;

/** The SDK's main-thread handler. */
public final class ym {
    public static final Handler b = new Handler(Looper.getMainLooper());
}
