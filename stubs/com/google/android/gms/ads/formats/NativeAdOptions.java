/*
 * Stand-in for the AdMob SDK's NativeAdOptions: ad services are not rebuilt in this program.
 */
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
