/*
 * Stand-in for Google Mobile Ads SDK's RewardedVideoAdListener: the callbacks of a
 * RewardedVideoAd. Here only onRewardedVideoAdFailedToLoad is called by the stand-in; tests
 * may call the others through RewardedVideoAd.getRewardedVideoAdListener().
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoCompleted();
}
