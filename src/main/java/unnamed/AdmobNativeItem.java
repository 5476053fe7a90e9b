/*
 * Wraps a UnifiedNativeAd so it can sit in the same Object list as DownloadItem entries, and type
 * checks can tell ad rows from records.
 */
package unnamed;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * An AdMob native ad as an entry of the finished list.
 */
public class AdmobNativeItem {
    private UnifiedNativeAd nativeAd;

    public AdmobNativeItem(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }
}
