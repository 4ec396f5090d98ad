/*
 * Shows the splash layout and, 1500 ms later on the main thread, starts HomeActivity.
 */
package com.syrevan.live4dresult.prediksi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows the app's name briefly, then opens the home screen.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                // finish takes the splash off the back stack, so going back from home does not
                // return to it.
                finish();
            }
        }, 1500);
    }
}
