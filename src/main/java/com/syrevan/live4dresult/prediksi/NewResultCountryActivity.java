/*
 * Shows the latest 4D result for one country, chosen by the "country_name" intent extra, and a
 * country-specific image banner. onCreate sets the flag and title for the four known countries,
 * then calls getResult and separately fetches the banner. Both requests go through the inherited
 * get, which hands the response text to a Listener. getResult writes into the date and digit views
 * that onCreate has already looked up, so it must run after them. The refresh menu item calls
 * getResult again and counts refreshes in totalRefresh to decide when to show an interstitial.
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

public class NewResultCountryActivity extends BaseNavigationActivity{
    String countryName = "";
    TextView dateView, countryNameView, newResult1View, newResult2View, newResult3View, newResult4View;
    ImageView flagView;
    /**
     * Counts refresh taps for the lifetime of this activity; only the value 2 triggers an
     * interstitial.
     */
    int totalRefresh = 0;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setCurrentActivity("NewResultCountryActivity");
        setContentView(R.layout.activity_new_result_country);
        setTitle(R.string.new_result);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_bg_02));
        Intent intent = getIntent();
        countryName = intent.getStringExtra("country_name");
        flagView = findViewById(R.id.flag);
        countryNameView = findViewById(R.id.country_name);
        dateView = findViewById(R.id.date);
        newResult1View = findViewById(R.id.new_result_1);
        newResult2View = findViewById(R.id.new_result_2);
        newResult3View = findViewById(R.id.new_result_3);
        newResult4View = findViewById(R.id.new_result_4);
        // Any other country name leaves the flag and name views at their layout defaults, but the
        // requests below still run with empty URLs.
        if(countryName != null){
            if(countryName.equals("cambodia")){
                flagView.setImageResource(R.drawable.cambodia);
                countryNameView.setText(getResources().getString(R.string.cambodia) + " 4D");
            }
            else if(countryName.equals("china")){
                flagView.setImageResource(R.drawable.china);
                countryNameView.setText(getResources().getString(R.string.china) + " 4D");
            }
            else if(countryName.equals("japan")){
                flagView.setImageResource(R.drawable.japan);
                countryNameView.setText(getResources().getString(R.string.japan) + " 4D");
            }
            else if(countryName.equals("taiwan")){
                flagView.setImageResource(R.drawable.taiwan);
                countryNameView.setText(getResources().getString(R.string.taiwan) + " 4D");
            }
        }
        // Requested before the banner so the result views show the "X" placeholders at once.
        getResult();
        // Custom ad banner for the selected country
        String iklanUrl = "";
        if (countryName.equals("cambodia")) {
            iklanUrl = "https://billing.vendor.example/api/getIklan/57";
        }
        else if (countryName.equals("china")) {
            iklanUrl = "https://billing.vendor.example/api/getIklan/58";
        }
        else if (countryName.equals("japan")) {
            iklanUrl = "https://billing.vendor.example/api/getIklan/59";
        }
        else if (countryName.equals("taiwan")) {
            iklanUrl = "https://billing.vendor.example/api/getIklan/60";
        }
        get(new Listener(){
            @Override
            public void onResponse(String response){
                try {
                    JSONObject json = new JSONObject(response);
                    // Both fields default to "" when absent, so a missing url makes the banner
                    // inert rather than failing.
                    final String gambar = getString(json, "gambar", "").trim();
                    final String url = getString(json, "url", "").trim();
                    ImageView imageView = findViewById(R.id.custom_ad);
                    imageView.setClickable(true);
                    DrawableTypeRequest<Uri> req = Glide.with(getApplicationContext()).load(Uri.parse(gambar));
                    // A ".gif" suffix routes through asGif so the banner animates; any other image
                    // loads as a still drawable.
                    if(gambar.endsWith(".gif")){
                        req.asGif().into(imageView);
                    }
                    else{
                        req.into(imageView);
                    }
                    imageView.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v){
                            // With no target URL the tap is ignored, so no ACTION_VIEW intent is
                            // sent with an empty Uri.
                            if (url.isEmpty())
                                return;
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }
                    });
                } catch (Exception e) {
                    // Any parse or load failure is only logged, leaving the banner view as laid
                    // out.
                    e.printStackTrace();
                }
            }
        }, iklanUrl);
        // Native ads load independently of the banner and result requests.
        Util.loadNativeAds(this, findViewById(R.id.ad));
    }
    /**
     * Resets all four digit views to "X" and requests the country's result JSON, so stale digits
     * never stay visible while a refresh is pending.
     */
    public void getResult(){
        newResult1View.setText("X");
        newResult2View.setText("X");
        newResult3View.setText("X");
        newResult4View.setText("X");
        String url = "";
        if (countryName.equals("cambodia")) {
            url = "https://results.vendor.example/apps/live4d/public/cambodia/result/json";
        }
        else if (countryName.equals("china")) {
            url = "https://results.vendor.example/apps/live4d/public/china/result/json";
        }
        else if (countryName.equals("japan")) {
            url = "https://results.vendor.example/apps/live4d/public/japan/result/json";
        }
        else if (countryName.equals("taiwan")) {
            url = "https://results.vendor.example/apps/live4d/public/taiwan/result/json";
        }
        get(new Listener(){
            @Override
            public void onResponse(String response){
                try {
                    JSONObject json = new JSONObject(response);
                    String date = getString(json, "date", "").trim();
                    // The weekday name follows the stored language code, defaulting to "en", while
                    // the server date is always parsed as dd-MM-yyyy.
                    SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy (EEE)", new Locale(readEncrypted("language", "en")));
                    SimpleDateFormat serverFormat = new SimpleDateFormat("dd-MM-yyyy");
                    long time = serverFormat.parse(date).getTime();
                    dateView.setText(displayFormat.format(time));
                    // Each view gets one character, so "1234" puts 1, 2, 3 and 4 into views one to
                    // four. A shorter value such as "12" fills two views, then substring throws,
                    // and the catch leaves the last two at "X".
                    String nilai = getString(json, "nilai", "").trim();
                    newResult1View.setText(nilai.substring(0, 1));
                    newResult2View.setText(nilai.substring(1, 2));
                    newResult3View.setText(nilai.substring(2, 3));
                    newResult4View.setText(nilai.substring(3, 4));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, url);
    }
    /**
     * The menu supplies the settings, menu and refresh items handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.new_result_country, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Finishes the earlier result and home screens through their static instance fields, then
        // starts a fresh HomeActivity, so Up returns to a single home screen instead of the back
        // stack. Each finish is wrapped on its own, so a failure on one does not skip the other.
        if(id == android.R.id.home){
            try {
                NewResultActivity.instance.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                HomeActivity.instance.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
        else if(id == R.id.settings){
            startActivity(new Intent(this, SettingsActivity.class));
        }
        else if(id == R.id.menu){
            openDrawer();
        }
        else if(id == R.id.refresh){
            totalRefresh++;
            // Show an interstitial on the second refresh
            if (totalRefresh == 2) {
                final InterstitialAd interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        interstitialAd.show();
                    }
                });
                interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
            // The message is shown before the new request starts, and getResult resets the digits
            // to "X" until the response arrives.
            show(R.string.text22);
            getResult();
        }
        // Returns false for every item, including the ones handled above.
        return false;
    }
}
