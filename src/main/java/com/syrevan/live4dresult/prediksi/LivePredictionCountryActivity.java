/*
 * Shows one country's live prediction. The "country" extra picks the flag and name through
 * showCountry, and a GET to a per-country address fills the date, weekday and number when the JSON
 * reply arrives. showCountry is static so that PastPredictionCountryActivity can fill the same
 * layout from its extras instead of from the network. The views are looked up before the request
 * starts so that the listener, which runs after onCreate returns, can write to them.
 */
package com.syrevan.live4dresult.prediksi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.json.JSONObject;

/**
 * Shows today's live prediction for the country in the "country" extra. The toolbar's up button
 * is handled by BaseNavigationActivity, which closes this screen and LivePredictionActivity.
 */
public class LivePredictionCountryActivity extends BaseNavigationActivity {

    /**
     * Replaced in onCreate by the extra. It is null when the intent carries no "country", and
     * showCountry then leaves the flag and name untouched.
     */
    String country = "";
    TextView dateView, predictionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCurrentActivity("LivePredictionCountryActivity");
        setContentView(R.layout.activity_country_prediction);
        setTitle(R.string.live_predictions);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_bg_04));

        country = getIntent().getStringExtra("country");

        dateView = findViewById(R.id.date);
        predictionView = findViewById(R.id.prediction);

        showCountry(this, country);

        get(new Listener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Util.getDayNameInLocale turns the weekday in "hari" into the stored
                    // language: with hari "Kamis" and language "en" the line is the date followed
                    // by " (Thursday)". A missing key gives "" for that part, so a reply with
                    // neither key shows " ()".
                    dateView.setText(getString(json, "date", "") + " (" + Util.getDayNameInLocale(LivePredictionCountryActivity.this, getString(json, "hari", "")) + ")");
                    predictionView.setText(getString(json, "nomor", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "https://backend.example/apps/live2d/public/" + country + "/prediksi/json");
    }

    /**
     * Shows the country's flag and name in activity_country_prediction, the layout that this
     * screen and PastPredictionCountryActivity share.
     */
    static void showCountry(Activity activity, String country) {
        ImageView flagView = activity.findViewById(R.id.flag);
        TextView countryNameView = activity.findViewById(R.id.country_name);
        // Only these four lowercase names are matched, exactly. Any other name, or null, leaves
        // the flag and name as the layout has them.
        if (country != null) {
            if (country.equals("cambodia")) {
                flagView.setImageResource(R.drawable.cambodia);
                countryNameView.setText(activity.getResources().getString(R.string.cambodia) + " 4D");
            } else if (country.equals("china")) {
                flagView.setImageResource(R.drawable.china);
                countryNameView.setText(activity.getResources().getString(R.string.china) + " 4D");
            } else if (country.equals("japan")) {
                flagView.setImageResource(R.drawable.japan);
                countryNameView.setText(activity.getResources().getString(R.string.japan) + " 4D");
            } else if (country.equals("taiwan")) {
                flagView.setImageResource(R.drawable.taiwan);
                countryNameView.setText(activity.getResources().getString(R.string.taiwan) + " 4D");
            }
        }
    }
}
