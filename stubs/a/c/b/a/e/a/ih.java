/* Stand-in for the ads SDK, which no registry here serves: only the members this app calls. No ad is fetched and no network is used. */
package a.c.b.a.e.a;

import android.os.Bundle;
import android.os.RemoteException;

/** A mediation listener that hands events to its remote side. */
public final class ih implements a.c.b.a.a.b0.c_2 {
    public final Remote a;

    public ih(Remote remote) {
        this.a = remote;
    }

    public interface Remote {
        void Z(Bundle metadata) throws RemoteException;
    }
}
