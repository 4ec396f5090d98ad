/*
 * Stand-in for Google Mobile Ads SDK's AdListener: callbacks of an InterstitialAd, all empty
 * by default. Here only onAdFailedToLoad is ever called (nothing fills).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
