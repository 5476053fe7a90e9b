/*
 * Stand-in for the AdMob SDK's UnifiedNativeAdView, the frame that an ad row is drawn in: ad
 * services are not rebuilt in this program.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The stand-in ad counts no clicks or impressions, so the view keeps nothing of it.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}
