/*
 * Stand-in for Google Mobile Ads SDK's RewardedVideoAd. The one instance comes from
 * MobileAds.getRewardedVideoAdInstance; nothing ever fills (loadAd reports
 * onRewardedVideoAdFailedToLoad(3) on the main looper). getRewardedVideoAdListener lets
 * tests drive the listener the app set.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    RewardedVideoAdListener getRewardedVideoAdListener();

    void loadAd(String adUnitId, AdRequest request);

    void show();
}
