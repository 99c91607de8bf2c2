/* Stand-in for the ads SDK, which no registry here serves: only the members this app calls. No ad is fetched and no network is used. */
package a.c.b.a.a.w;

/** Told when the SDK's initialization is complete. */
public interface c_2 {
    void a(b_2 status);
}
