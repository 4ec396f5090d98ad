package com.syrevan.live4dresult.prediksi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Shows one past prediction, passed in the extras "country", "value", "day" and "date". The
 * toolbar's up button is handled by BaseNavigationActivity, which closes this screen and
 * PastPredictionActivity.
 */
public class PastPredictionCountryActivity extends BaseNavigationActivity {

    ImageView flagView;
    TextView countryNameView, dateView, predictionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCurrentActivity("PastPredictionCountryActivity");
        setContentView(R.layout.activity_country_prediction);
        setTitle(R.string.past_predictions);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_bg_04));

        Intent intent = getIntent();
        String country = intent.getStringExtra("country");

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

        dateView.setText(intent.getStringExtra("date") + " (" + Util.getDayNameInLocale(this, intent.getStringExtra("day")) + ")");
        predictionView.setText(intent.getStringExtra("value"));
    }
}
