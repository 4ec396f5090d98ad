/*
 * Shows a screen of four buttons, and each button opens NewResultCountryActivity for one country.
 * A tap plays a short bounce animation, then requests an interstitial ad and starts the country
 * screen. On creation the activity loads a native ad into a template. It also fetches a banner
 * description, an image URL plus a link, and shows that image in an ImageView that opens the link
 * when tapped. The current activity is exposed through a static field that is cleared on destroy.
 */
package com.syrevan.live4dresult.prediksi;

import android.animation.Animator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONObject;

public class NewResultActivity extends BaseNavigationActivity {

    public static NewResultActivity instance;

    RelativeLayout button1, button2, button3, button4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        setContentView(R.layout.activity_new_result);

        setTitle(R.string.new_result);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_bg_02));

        button1 = findViewById(R.id.button_1);
        button2 = findViewById(R.id.button_2);
        button3 = findViewById(R.id.button_3);
        button4 = findViewById(R.id.button_4);

        TemplateView template = findViewById(R.id.ad);
        Util.loadNativeAds(this, template);

        get(new Listener() {
            @Override
            public void onResponse(String response) {

                try {
                    // The response must be a JSON object. The image and link fields default to
                    // empty strings and are trimmed. Any parse or load error is caught below and
                    // only printed, which leaves the ImageView without an image.
                    JSONObject jsonObject = new JSONObject(response);
                    final String image = getString(jsonObject, "gambar", "").trim();
                    final String url = getString(jsonObject, "url", "").trim();

                    ImageView imageView = findViewById(R.id.custom_ad);
                    imageView.setClickable(true);
                    DrawableTypeRequest<Uri> request = Glide.with(getApplicationContext()).load(Uri.parse(image));
                    // A ".gif" suffix selects Glide's animated GIF loading; any other URL loads as
                    // a still image.
                    if(image.endsWith(".gif")){
                        request.asGif().into(imageView);
                    }else{
                        request.into(imageView);
                    }
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty link makes a tap do nothing. Any other link is handed to
                            // whatever app handles ACTION_VIEW for it.
                            if (url.isEmpty())
                                return;
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }
                    });

                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        },"https://billing.results.example/api/getIklan/56");

    }

    public void openNewResult1(View view){

        // The country screen opens only when the 700 ms RubberBand animation ends, so the tap
        // shows the bounce first. The other three handlers differ only in the button and the
        // country.
        YoYo.with(Techniques.RubberBand).duration(700).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                // showAd only starts loading an ad, so the interstitial appears later, on top of
                // the country screen started just after.
                showAd();
                startActivity(new Intent(NewResultActivity.this, NewResultCountryActivity.class).putExtra("country_name","cambodia"));
            }
        }).playOn(button1);
    }

    public void openNewResult2(View view){

        YoYo.with(Techniques.RubberBand).duration(700).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                showAd();
                startActivity(new Intent(NewResultActivity.this, NewResultCountryActivity.class).putExtra("country_name","china"));
            }
        }).playOn(button2);
    }

    public void openNewResult3(View view){

        YoYo.with(Techniques.RubberBand).duration(700).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                showAd();
                startActivity(new Intent(NewResultActivity.this, NewResultCountryActivity.class).putExtra("country_name","japan"));
            }
        }).playOn(button3);
    }

    public void openNewResult4(View view){

        YoYo.with(Techniques.RubberBand).duration(700).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                showAd();
                startActivity(new Intent(NewResultActivity.this, NewResultCountryActivity.class).putExtra("country_name","taiwan"));
            }
        }).playOn(button4);
    }

    public void showAd(){

        // A new InterstitialAd is made on every call and shown as soon as it loads. If loading
        // fails, nothing is shown and navigation is not affected.
        final InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ad.show();
            }
        });
        ad.loadAd(new AdRequest.Builder().build());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.toolbar_menu, menu);
        // Returning true makes the inflated toolbar menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes this screen instead of navigating up to a parent activity.
                finish();
                break;
            case R.id.settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.menu:
                openDrawer();
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check protects a newer instance. If another NewResultActivity was created and set
        // instance before this one is destroyed, this one must not clear the field.
        if (instance == this)
            instance = null;
    }
}
