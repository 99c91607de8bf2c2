/* Stand-in for the ads SDK, which no registry here serves: only the members this app calls. No ad is fetched and no network is used. */
package a.c.b.a.a.w;

/** The SDK's initialization status. */
public interface b_2 {
}
