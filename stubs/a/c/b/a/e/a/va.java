/* Stand-in for the ads SDK, which no registry here serves: only the members this app calls. No ad is fetched and no network is used. */
package a.c.b.a.e.a;

/** The mediation adapters' creator handed to the settings manager. */
public final class va {
}
