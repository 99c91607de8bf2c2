/* Stand-in for the ads SDK, which no registry here serves: only the members this app calls. No ad is fetched and no network is used. */
package a.c.b.a.e.a;

import a.c.b.a.a.w.c_2;

/** Tells the listener the manager's initialization status. */
public final class pk2 implements Runnable {
    private final nk2 manager;
    private final c_2 listener;

    public pk2(nk2 manager, c_2 listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(manager.f);
    }
}
