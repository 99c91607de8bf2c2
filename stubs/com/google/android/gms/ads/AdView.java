/* Stand-in for the ads SDK, which no registry here serves: only the members this app calls. No ad is fetched and no network is used. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import a.c.b.a.e.a.kk2;

/** A banner: shows a plain "Ad" placeholder once a request is loaded. */
public final class AdView extends TextView {
    /** The banner's internal ad, which a mediation adapter reads. */
    public kk2 a_5;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the request, where the SDK's AdView loads an ad from it asynchronously.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
