/*
 * Reads a metadata Bundle from the adapter's internal ad object through a remote call and hands it
 * to the adapter's listener through its Z method. If zzb or zza of the adapter yields null, the
 * method returns and nothing is forwarded. If the remote object is absent or the read fails, an
 * empty Bundle is sent instead.
 */
package app.ads;

import a.c.b.a.b.l.d;
import a.c.b.a.e.a.ih;
import a.c.b.a.e.a.kk2;

import android.os.Bundle;
import android.os.RemoteException;

import app.ui.UiHelper;

import com.google.ads.mediation.AbstractAdViewAdapter;

public final class AdMetadataForwarder extends a.c.b.a.a.b0.a_2 {
    public final AbstractAdViewAdapter adapter;

    @Override
    public final void c() {
        // Both lookups are checked up front, so a missing one ends the call quietly instead of
        // failing later.
        if (AbstractAdViewAdapter.zzb(adapter) == null || AbstractAdViewAdapter.zza(adapter) == null)
            return;

        kk2 internalAd = AbstractAdViewAdapter.zzb(adapter).a_5;
        if (internalAd == null) {
            // Throwing null raises a NullPointerException when a_5 is null.
            throw null;
        } else {
            Bundle metadata = null;
            // The flag is set only when A() returned, so a missing e field or a failed call both
            // lead to an empty Bundle below.
            boolean fetched = false;
            try {
                if (internalAd.e != null) {
                    metadata = internalAd.e.A();
                    fetched = true;
                }
            } catch (RemoteException error) {
                // The remote failure is logged and swallowed, so the listener is still notified
                // with an empty Bundle.
                d.p2("#007 Could not call remote method.", error);
            }

            if (!fetched) {
                metadata = new Bundle();
            }

            ih adListener = (ih)AbstractAdViewAdapter.zza(adapter);
            if (adListener == null) {
                throw null;
            } else {
                UiHelper.checkMainThread("#008 Must be called on the main UI thread.");
                d.u2("Adapter called onAdMetadataChanged.");

                try {
                    // A failure in the listener's remote call is logged, not propagated to the
                    // caller.
                    adListener.a.Z(metadata);
                } catch (RemoteException error) {
                    d.p2("#007 Could not call remote method.", error);
                }

            }
        }
    }

    public AdMetadataForwarder(AbstractAdViewAdapter adapter) {
        this.adapter = adapter;
    }
}
