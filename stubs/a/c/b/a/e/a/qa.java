/* Stand-in for the ads SDK, which no registry here serves: only the members this app calls. No ad is fetched and no network is used. */
package a.c.b.a.e.a;

import android.content.Context;

/** The SDK's process-wide loader, set up once with the app context. */
public final class qa {
    public static qa b;

    public Context context;

    public void b(Context context, String unused) {
        this.context = context.getApplicationContext();
    }
}
