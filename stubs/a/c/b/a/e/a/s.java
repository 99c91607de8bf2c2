/* Stand-in for the ads SDK, which no registry here serves: only the members this app calls. No ad is fetched and no network is used. */
package a.c.b.a.e.a;

import android.content.Context;

/** A feature flag with its default value. */
public final class s {
    /** Whether the SDK's initialization feature is available; off, since no server backs it. */
    public static final s v2 = new s(false);

    public final boolean b;

    private s(boolean defaultValue) {
        this.b = defaultValue;
    }

    /** Loads the flags; the stand-in has no flag source, so the defaults stand. */
    public static void a(Context context) {
    }
}
