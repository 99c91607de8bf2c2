/* Stand-in for the ads SDK, which no registry here serves: only the members this app calls. No ad is fetched and no network is used. */
package a.c.b.a.e.a;

import android.content.Context;
import android.os.RemoteException;

import a.c.b.a.a.w.b_2;
import a.c.b.a.a.w.c_2;

/** The SDK's settings manager, one per process. Its remote side is local and has no server. */
public final class nk2 {
    private static nk2 instance;

    public final Object a_5 = new Object();
    public boolean c;
    public Remote b_4;
    public final Configuration e = new Configuration();
    public b_2 f;

    public static synchronized nk2 c() {
        if (instance == null) {
            instance = new nk2();
        }
        return instance;
    }

    /** Connects the remote side. */
    public void b(Context context) {
        if (b_4 == null) {
            b_4 = new Remote() {
            };
        }
    }

    /** Wraps the listener for the remote side. */
    public Runnable a_2(c_2 listener, Object unused) {
        return new pk2(this, listener);
    }

    /** The SDK's version. */
    public String a() {
        return "1";
    }

    /** The request configuration; -1 leaves a field unset. */
    public static final class Configuration {
        public int a = -1;
        public int b = -1;
    }

    /** The settings manager's remote side; every call is accepted and does nothing. */
    public interface Remote {
        default void O1(Runnable listener) throws RemoteException {
        }

        default void Y1(va adapters) throws RemoteException {
        }

        default void F0() throws RemoteException {
        }

        default void i7(String adUnit, a.c.b.a.c.a_2 context) throws RemoteException {
        }

        default void Q6(il2 configuration) throws RemoteException {
        }
    }
}
