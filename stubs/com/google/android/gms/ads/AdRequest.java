/* Stand-in for the ads SDK, which no registry here serves: only the members this app calls. No ad is fetched and no network is used. */
package com.google.android.gms.ads;

/**
 * Builds only empty requests: unlike the SDK's Builder, this one has no setters such as
 * addKeyword.
 */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
