/*
 * Stand-in for Google Mobile Ads SDK's UnifiedNativeAd: a loaded native ad. None is ever made
 * here (nothing fills), so it has no members beyond the listener type AdLoader takes.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
