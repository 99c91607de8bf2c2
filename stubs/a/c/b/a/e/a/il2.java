/* Stand-in for the ads SDK, which no registry here serves: only the members this app calls. No ad is fetched and no network is used. */
package a.c.b.a.e.a;

/** The request configuration as sent to the settings manager. */
public final class il2 {
    public final int a;
    public final int b;

    public il2(nk2.Configuration configuration) {
        this.a = configuration.a;
        this.b = configuration.b;
    }
}
