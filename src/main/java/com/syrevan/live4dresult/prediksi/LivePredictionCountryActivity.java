package com.syrevan.live4dresult.prediksi;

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

    String country = "";
    ImageView flagView;
    TextView countryNameView, dateView, predictionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCurrentActivity("LivePredictionCountryActivity");
        setContentView(R.layout.activity_country_prediction);
        setTitle(R.string.live_predictions);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_bg_04));

        country = getIntent().getStringExtra("country");

        flagView = (ImageView) findViewById(R.id.flag);
        countryNameView = (TextView) findViewById(R.id.country_name);
        dateView = (TextView) findViewById(R.id.date);
        predictionView = (TextView) findViewById(R.id.prediction);

        if (country != null) {
            if (country.equals("cambodia")) {
                flagView.setImageResource(R.drawable.cambodia);
                countryNameView.setText(getResources().getString(R.string.cambodia) + " 4D");
            } else if (country.equals("china")) {
                flagView.setImageResource(R.drawable.china);
                countryNameView.setText(getResources().getString(R.string.china) + " 4D");
            } else if (country.equals("japan")) {
                flagView.setImageResource(R.drawable.japan);
                countryNameView.setText(getResources().getString(R.string.japan) + " 4D");
            } else if (country.equals("taiwan")) {
                flagView.setImageResource(R.drawable.taiwan);
                countryNameView.setText(getResources().getString(R.string.taiwan) + " 4D");
            }
        }

        get(new Listener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    dateView.setText(getString(json, "date", "") + " (" + Util.getDayNameInLocale(LivePredictionCountryActivity.this, getString(json, "hari", "")) + ")");
                    predictionView.setText(getString(json, "nomor", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "https://backend.example/apps/live2d/public/" + country + "/prediksi/json");
    }
}
