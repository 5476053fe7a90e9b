/*
 * Stand-in for the AdMob SDK's UnifiedNativeAd: ad services are not rebuilt in this program; the
 * stand-in loader makes plain test ads.
 */
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    private final String headline;
    private final String body;

    /**
     * The real class is abstract, and only the SDK makes its ads.
     */
    public UnifiedNativeAd(String headline, String body) {
        this.headline = headline;
        this.body = body;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
