/*
 * Stand-in for Google Mobile Ads SDK's MobileAds (com.google.android.gms:play-services-ads).
 * Behaviour: no ad network here, nothing ever fills. initialize does nothing;
 * getRewardedVideoAdInstance returns the process's one RewardedVideoAd, whose loadAd
 * reports onRewardedVideoAdFailedToLoad(3, no fill) to its current listener, posted on the
 * main looper, and whose show() does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {

    private static final RewardedVideoAd REWARDED_VIDEO_AD = new RewardedVideoAd() {
        private RewardedVideoAdListener listener;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public RewardedVideoAdListener getRewardedVideoAdListener() {
            return listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRewardedVideoAdFailedToLoad(3 /* no fill */);
                    }
                }
            });
        }

        @Override
        public void show() {
        }
    };

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return REWARDED_VIDEO_AD;
    }
}
