/* Stand-in for the ads SDK, which no registry here serves: only the members this app calls. No ad is fetched and no network is used. */
package a.c.b.a.e.a;

import android.content.Context;

/** The settings manager's handle on the app context, wrapped for the remote side. */
public final class mk2 {
    public final nk2 manager;
    public final Context context;

    public mk2(nk2 manager, Context context) {
        this.manager = manager;
        this.context = context;
    }
}
