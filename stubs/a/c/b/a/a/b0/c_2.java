/* Stand-in for the ads SDK, which no registry here serves: only the members this app calls. No ad is fetched and no network is used. */
package a.c.b.a.a.b0;

/** A mediation adapter's listener. */
public interface c_2 {
}
