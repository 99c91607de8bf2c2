/* Stand-in for the ads SDK, which no registry here serves: only the members this app calls. No ad is fetched and no network is used. */
package com.google.ads.mediation;

import com.google.android.gms.ads.AdView;

import a.c.b.a.a.b0.c_2;

/** A mediation adapter holding its banner (with the internal ad) and its listener. */
public abstract class AbstractAdViewAdapter {
    protected AdView adView;
    protected c_2 listener;

    public static c_2 zza(AbstractAdViewAdapter adapter) {
        return adapter.listener;
    }

    public static AdView zzb(AbstractAdViewAdapter adapter) {
        return adapter.adView;
    }
}
