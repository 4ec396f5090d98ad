/*
 * Shows one country's four-character result passed in by the Intent, together with that country's
 * flag and name, the current date, and a per-country banner. onCreate reads the "country_name" and
 * "value" extras, splits value into four single-character views, and picks the banner request from
 * the country key. The refresh menu item calls getResult, which sets the four views to "X" and
 * refills them from the country's current-result request; the second refresh also loads an
 * interstitial ad. The home item finishes both this screen and the PastResultActivity held in that
 * class's static field.
 */
package com.syrevan.live4dresult.prediksi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

public class PastResultCountryActivity extends BaseNavigationActivity {

    /**
     * PastResultActivity sends one of "cambodia", "china", "japan" or "taiwan". Every branch in
     * this class compares against these exact lowercase strings.
     */
    String countryName = "";
    ImageView flag;
    TextView countryNameView, dateView, pastResult1View, pastResult2View, pastResult3View, pastResult4View;
    /**
     * Counts refresh taps over this screen's lifetime; only the exact value 2 triggers the
     * interstitial.
     */
    int totalRefresh = 0;
    /**
     * Result string from the "value" extra; characters 0 to 3 fill the four digit views.
     */
    String value = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCurrentActivity("PastResultCountryActivity");
        setContentView(R.layout.activity_past_result_country);
        setTitle(R.string.past_result);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(PastResultCountryActivity.this, R.drawable.toolbar_bg_02));

        countryName = getIntent().getStringExtra("country_name");
        value = getIntent().getStringExtra("value");

        flag = findViewById(R.id.flag);
        countryNameView = findViewById(R.id.country_name);
        dateView = findViewById(R.id.date);
        pastResult1View = findViewById(R.id.past_result_1);
        pastResult2View = findViewById(R.id.past_result_2);
        pastResult3View = findViewById(R.id.past_result_3);
        pastResult4View = findViewById(R.id.past_result_4);

        // A key other than the four leaves the flag and name views untouched; the " 4D" suffix is
        // added only for a matched key.
        if (countryName != null) {
            if (countryName.equals("cambodia")) {
                flag.setImageResource(R.drawable.cambodia);
                countryNameView.setText(getResources().getString(R.string.cambodia) + " 4D");
            } else if (countryName.equals("china")) {
                flag.setImageResource(R.drawable.china);
                countryNameView.setText(getResources().getString(R.string.china) + " 4D");
            } else if (countryName.equals("japan")) {
                flag.setImageResource(R.drawable.japan);
                countryNameView.setText(getResources().getString(R.string.japan) + " 4D");
            } else if (countryName.equals("taiwan")) {
                flag.setImageResource(R.drawable.taiwan);
                countryNameView.setText(getResources().getString(R.string.taiwan) + " 4D");
            }
        }

        // The pattern gives day-month-year followed by the abbreviated weekday in brackets, in the
        // locale built from the stored "language" setting, which defaults to "en". It formats the
        // device's current time, not the date of the result.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy (EEE)", new Locale(readEncrypted("language", "en")));
        dateView.setText(dateFormat.format(System.currentTimeMillis()));

        // Each view gets one character: value "1234" gives "1", "2", "3" and "4". value must have
        // at least four characters.
        pastResult1View.setText(value.substring(0, 1));
        pastResult2View.setText(value.substring(1, 2));
        pastResult3View.setText(value.substring(2, 3));
        pastResult4View.setText(value.substring(3, 4));

        // One banner request address per country key; the key must match exactly for an address to
        // be chosen.
        String adUrl = "";
        if (countryName.equals("cambodia")) {
            adUrl = "https://billing.numberhub.example/api/getIklan/72";
        } else if (countryName.equals("china")) {
            adUrl = "https://billing.numberhub.example/api/getIklan/73";
        } else if (countryName.equals("japan")) {
            adUrl = "https://billing.numberhub.example/api/getIklan/74";
        } else if (countryName.equals("taiwan")) {
            adUrl = "https://billing.numberhub.example/api/getIklan/75";
        }

        get(new BaseActivity.Listener() {
            @Override
            public void onResponse(String response) {
                final String imageURL, url;
                // Same banner handling as the menu screens: a ".gif" ending (case-sensitive) takes
                // Glide's GIF path, an empty "url" makes taps do nothing, and any exception is
                // only logged.
                try {
                    JSONObject json = new JSONObject(response);
                    imageURL = getString(json, "gambar", "").trim();
                    url = getString(json, "url", "").trim();

                    final ImageView imageView = findViewById(R.id.custom_ad);
                    imageView.setClickable(true);
                    DrawableTypeRequest<Uri> requestBuilder = Glide.with(getApplicationContext()).load(Uri.parse(imageURL));
                    if (imageURL.endsWith(".gif")) {
                        requestBuilder.asGif().into(imageView);
                    } else {
                        requestBuilder.into(imageView);
                    }

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
        }, adUrl);

        Util.loadNativeAds(PastResultCountryActivity.this, findViewById(R.id.ad));
    }

    /**
     * Sets all four views to "X", then fills them from the "nilai" field of the country's
     * current-result JSON object. If parsing or slicing throws, the exception is logged and any
     * view not yet filled keeps "X".
     */
    public void getResult() {
        pastResult1View.setText("X");
        pastResult2View.setText("X");
        pastResult3View.setText("X");
        pastResult4View.setText("X");

        String url = "";
        if (countryName.equals("cambodia")) {
            url = "https://numberhub.example/apps/live4d/public/cambodia/result/json";
        } else if (countryName.equals("china")) {
            url = "https://numberhub.example/apps/live4d/public/china/result/json";
        } else if (countryName.equals("japan")) {
            url = "https://numberhub.example/apps/live4d/public/japan/result/json";
        } else if (countryName.equals("taiwan")) {
            url = "https://numberhub.example/apps/live4d/public/taiwan/result/json";
        }
        get(new BaseActivity.Listener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);

                    // Trimmed before slicing, so surrounding spaces don't shift the digits: " 5678
                    // " gives "5", "6", "7", "8".
                    String nilai = getString(json, "nilai", "").trim();

                    pastResult1View.setText(nilai.substring(0, 1));
                    pastResult2View.setText(nilai.substring(1, 2));
                    pastResult3View.setText(nilai.substring(2, 3));
                    pastResult4View.setText(nilai.substring(3, 4));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.new_result_country, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false whichever item was handled.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The static reference is null once that screen has been destroyed; the resulting
            // exception is caught and logged, so this screen still finishes.
            try {
                PastResultActivity.instance.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        } else if (id == R.id.settings) {
            startActivity(new Intent(PastResultCountryActivity.this, SettingsActivity.class));
        } else if (id == R.id.menu) {
            openDrawer();
        } else if (id == R.id.refresh) {
            // First tap only reloads. The second tap also requests an interstitial, and the third
            // and later taps only reload again.
            totalRefresh++;
            if (totalRefresh == 2) {
                final InterstitialAd interstitialAd = new InterstitialAd(PastResultCountryActivity.this);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Shown only after a successful load. Only onAdLoaded is overridden, so a
                        // failed load shows nothing.
                        interstitialAd.show();
                    }
                });
                interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
            show(R.string.text22);
            getResult();
        }
        return false;
    }
}
