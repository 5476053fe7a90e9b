/*
 * Stand-in for the AdMob SDK's AdListener: ad services are not rebuilt in this program, and the
 * stand-in loader never fails.
 */
package com.google.android.gms.ads;

/**
 * The real class has more callbacks.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
