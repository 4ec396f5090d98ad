/*
 * Stand-in for Google Mobile Ads SDK's RewardItem: the reward of a watched video. The app
 * reads nothing from it, so it has no members; a test passes any instance to onRewarded.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
