/*
 * Stores the AbstractAdViewAdapter given to its constructor; it implements c_2 but declares no
 * methods.
 */
package app.ads;

import com.google.ads.mediation.AbstractAdViewAdapter;

public final class AdListenerBridge implements a.c.b.a.a.b0.c_2 {
    public final AbstractAdViewAdapter adapter;

    public AdListenerBridge(AbstractAdViewAdapter adapter) {
        this.adapter = adapter;
    }
}
