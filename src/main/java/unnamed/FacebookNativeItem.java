/*
 * Wraps a Facebook NativeAd so it can sit in the finished list beside DownloadItem entries and be
 * told apart by its type.
 */
package unnamed;

import com.facebook.ads.NativeAd;

/**
 * A Facebook native ad as an entry of the finished list.
 */
public class FacebookNativeItem {
    private NativeAd nativeAd;

    public FacebookNativeItem(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
