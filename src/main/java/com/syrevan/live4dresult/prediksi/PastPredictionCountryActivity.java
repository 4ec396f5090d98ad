package com.syrevan.live4dresult.prediksi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Shows one past prediction, passed in the extras "country", "value", "day" and "date". The
 * toolbar's up button is handled by BaseNavigationActivity, which closes this screen and
 * PastPredictionActivity.
 */
public class PastPredictionCountryActivity extends BaseNavigationActivity {

    TextView dateView, predictionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCurrentActivity("PastPredictionCountryActivity");
        setContentView(R.layout.activity_country_prediction);
        setTitle(R.string.past_predictions);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_bg_02));

        Intent intent = getIntent();
        String country = intent.getStringExtra("country");

        dateView = findViewById(R.id.date);
        predictionView = findViewById(R.id.prediction);

        LivePredictionCountryActivity.showCountry(this, country);

        dateView.setText(intent.getStringExtra("date") + " (" + Util.getDayNameInLocale(this, intent.getStringExtra("day")) + ")");
        predictionView.setText(intent.getStringExtra("value"));
    }
}
