/*
 * Stand-in for Google Mobile Ads SDK's InterstitialAd. Behaviour: nothing ever fills:
 * loadAd posts onAdFailedToLoad(3, no fill) on the main looper to the listener set by then
 * (the app sometimes sets it right after loadAd); show() does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(3 /* no fill */);
                }
            }
        });
    }

    public void show() {
    }
}
