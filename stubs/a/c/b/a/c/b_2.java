/* Stand-in for the ads SDK, which no registry here serves: only the members this app calls. No ad is fetched and no network is used. */
package a.c.b.a.c;

/** Wraps an object so that it can be handed across a binder. */
public final class b_2 extends a_2.a_3 {
    private final Object wrapped;

    public b_2(Object wrapped) {
        this.wrapped = wrapped;
    }
}
