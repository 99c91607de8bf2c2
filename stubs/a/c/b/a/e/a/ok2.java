/* Stand-in for the ads SDK, which no registry here serves: only the members this app calls. No ad is fetched and no network is used. */
package a.c.b.a.e.a;

/** The initialization status given when initialization is unavailable. */
public final class ok2 implements a.c.b.a.a.w.b_2 {
    public final nk2 manager;

    public ok2(nk2 manager) {
        this.manager = manager;
    }
}
