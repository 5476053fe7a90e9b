/*
 * Stand-in for the Facebook Audience Network SDK's NativeAd: ad services are not rebuilt in this
 * program. loadAd answers later on the main thread, as a network does, with one plain test ad for
 * the placement id; nothing goes over the network.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeAd implements Ad {
    private final String placementId;
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Only onAdLoaded ever fires here; the real SDK also calls onError, onAdClicked and
     * onLoggingImpression.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdHeadline() {
        return "Test ad";
    }

    public String getAdBodyText() {
        return "A test ad for " + placementId;
    }

    /**
     * The stand-in ad counts no clicks or impressions, so it keeps nothing of the view.
     */
    public void registerViewForInteraction(View adView) {
    }
}
