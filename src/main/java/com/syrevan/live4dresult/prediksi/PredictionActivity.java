/*
 * Shows the prediction menu: four country buttons and a banner built from a JSON response. Each
 * openPrediction method plays a 700 ms RubberBand on its button; when the animation ends, it calls
 * showAd and starts PredictionCountryActivity with a fixed lowercase "country_name" key. showAd
 * does not wait for the ad, so the next screen starts right away and the interstitial appears
 * whenever it finishes loading. onDestroy clears the static reference only if it still points at
 * this object.
 */
package com.syrevan.live4dresult.prediksi;

import android.animation.Animator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONObject;

public class PredictionActivity extends BaseNavigationActivity {

    /**
     * Animation targets for openPrediction1 to openPrediction4, looked up once in onCreate.
     */
    RelativeLayout button1;
    RelativeLayout button2;
    RelativeLayout button3;
    RelativeLayout button4;
    /**
     * Set in onCreate and cleared in onDestroy; not read anywhere else in this class.
     */
    public static PredictionActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        setContentView(R.layout.activity_prediction);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(PredictionActivity.this, R.drawable.toolbar_bg_03));
        setTitle(R.string.prediction_machine);

        Util.loadNativeAds(PredictionActivity.this, findViewById(R.id.ad));

        button1 = findViewById(R.id.button_1);
        button2 = findViewById(R.id.button_2);
        button3 = findViewById(R.id.button_3);
        button4 = findViewById(R.id.button_4);

        get(new BaseActivity.Listener() {
            @Override
            public void onResponse(String response) {
                final String imageURL, url;
                // "gambar" supplies the image address and "url" the tap target; both default to
                // empty and are trimmed. Any exception is only logged, and the banner view keeps
                // whatever it showed before.
                try {
                    JSONObject json = new JSONObject(response);
                    imageURL = getString(json, "gambar", "").trim();
                    url = getString(json, "url", "").trim();

                    final ImageView imageView = findViewById(R.id.custom_ad);
                    imageView.setClickable(true);
                    DrawableTypeRequest<Uri> requestBuilder = Glide.with(getApplicationContext()).load(Uri.parse(imageURL));
                    // Case-sensitive test on the trimmed address: "a.gif" takes Glide's GIF path,
                    // and any other ending takes the default request.
                    if (imageURL.endsWith(".gif")) {
                        requestBuilder.asGif().into(imageView);
                    } else {
                        requestBuilder.into(imageView);
                    }

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty "url" makes the banner tap do nothing, so no view intent is
                            // started with an empty URI.
                            if (url.isEmpty())
                                return;
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "https://billing.numberhub.example/api/getIklan/61");
    }

    /**
     * The view argument is unused. Both the ad request and the navigation run from the end
     * callback, so neither happens until the 700 ms animation finishes. The other three methods
     * differ only in button and country key.
     */
    public void openPrediction1(View view) {
        YoYo.with(Techniques.RubberBand).duration(700).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                showAd();
                startActivity(new Intent(PredictionActivity.this, PredictionCountryActivity.class).putExtra("country_name", "cambodia"));
            }
        }).playOn(button1);
    }

    public void openPrediction2(View view) {
        YoYo.with(Techniques.RubberBand).duration(700).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                showAd();
                startActivity(new Intent(PredictionActivity.this, PredictionCountryActivity.class).putExtra("country_name", "china"));
            }
        }).playOn(button2);
    }

    public void openPrediction3(View view) {
        YoYo.with(Techniques.RubberBand).duration(700).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                showAd();
                startActivity(new Intent(PredictionActivity.this, PredictionCountryActivity.class).putExtra("country_name", "japan"));
            }
        }).playOn(button3);
    }

    public void openPrediction4(View view) {
        YoYo.with(Techniques.RubberBand).duration(700).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                showAd();
                startActivity(new Intent(PredictionActivity.this, PredictionCountryActivity.class).putExtra("country_name", "taiwan"));
            }
        }).playOn(button4);
    }

    /**
     * Builds a new InterstitialAd on every call, and no reference to it is kept. The unit id and
     * listener are set before loadAd, and the ad shows itself from onAdLoaded. If loading fails,
     * nothing is shown.
     */
    public void showAd() {
        final InterstitialAd interstitialAd = new InterstitialAd(PredictionActivity.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Unlike PastResultCountryActivity, the home item finishes only this screen.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.settings) {
            startActivity(new Intent(PredictionActivity.this, SettingsActivity.class));
        } else if (id == R.id.menu) {
            openDrawer();
        }
        // Returns false whichever item was handled.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check leaves a newer instance's reference in place if one has already
        // replaced this one.
        if (instance == this)
            instance = null;
    }
}
