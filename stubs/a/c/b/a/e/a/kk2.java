/* Stand-in for the ads SDK, which no registry here serves: only the members this app calls. No ad is fetched and no network is used. */
package a.c.b.a.e.a;

import android.os.Bundle;
import android.os.RemoteException;

/** A banner's internal ad; e is its remote part. */
public final class kk2 {
    public Remote e;

    public interface Remote {
        Bundle A() throws RemoteException;
    }
}
