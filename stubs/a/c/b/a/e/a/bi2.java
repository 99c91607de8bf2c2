/* Stand-in for the ads SDK, which no registry here serves: only the members this app calls. No ad is fetched and no network is used. */
package a.c.b.a.e.a;

/** Holds the SDK's shared services. */
public final class bi2 {
    public static final bi2 j = new bi2();

    public final Flags f = new Flags();

    /** Reads feature flags. */
    public static final class Flags {
        public boolean a(s flag) {
            return flag.b;
        }
    }
}
