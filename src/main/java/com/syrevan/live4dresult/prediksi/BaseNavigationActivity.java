/*
 * Hosts a drawer-and-toolbar shell that subclasses fill through the overridden setContentView
 * methods, and it also runs the unlock flow for premium live predictions. displayPastPrediction
 * either opens live predictions or shows a dialog listing past predictions. That dialog offers two
 * unlock routes: watching rewarded videos (watchAd), which count up per country in encrypted
 * storage, or buying a subscription. The purchase route runs in order: account picker, then
 * onActivityResult, then subscribe, then the billing flow, then onPurchasesUpdated, which reports
 * the purchase to the server with the chosen email. The toolbar's up button finishes this screen,
 * and sometimes a parent screen too, depending on currentActivity.
 */
package com.syrevan.live4dresult.prediksi;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.AccountPicker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses call setContentView after super.onCreate so their layout lands inside the content
 * area of this shell.
 */
public class BaseNavigationActivity extends BaseActivity {

    AppBarLayout appBarLayout;

    NavigationView navigationView;

    /**
     * Set by subclasses through setCurrentActivity and read by the toolbar up-button handler; with
     * any value other than the five names checked there, the button only finishes this activity.
     */
    String currentActivity = "";

    /**
     * Holds the free-video panel; it is shown in place of contentBaseNavigation while the user
     * works toward an ad-based unlock.
     */
    private RelativeLayout subscribeContainer;

    /**
     * Container for the subclass layout, found in onCreate; until then it is null and the
     * setContentView overrides add nothing.
     */
    private RelativeLayout contentBaseNavigation;

    /**
     * Built and connected once in onCreate; subscribe() queries SKUs through it and its purchase
     * listener finishes the paid unlock.
     */
    private BillingClient billingClient;

    /**
     * Last past-predictions dialog built by displayPastPrediction, kept so the purchase and
     * ad-reward paths can dismiss it once premium is granted.
     */
    private AlertDialog subscribeDialog;

    /**
     * Country key used in server paths, encrypted storage keys and the messaging topic; only the
     * values cambodia, china, japan and taiwan have ad counters.
     */
    private String selectedCountry = "";

    /**
     * Request code that ties the account-picker result back to the subscription flow in
     * onActivityResult.
     */
    private final int SELECT_EMAIL = 101;

    /**
     * Filled from the picked account in onActivityResult and sent with the purchase, so the picker
     * must complete before a purchase is reported.
     */
    private String selectedEmail = "";

    /**
     * Set only by onRewarded and read when the video closes, so closing a video early grants
     * nothing.
     */
    private boolean adRewarded = false;

    /**
     * Lives inside subscribeContainer and shows how many of the two required videos are still
     * left.
     */
    private TextView remainingVideosView;

    DrawerLayout drawer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass directly, because this class's override only adds into
        // contentBaseNavigation, which is still null at this point.
        super.setContentView(R.layout.activity_base_navigation);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Shows the up arrow; because the drawer indicator is turned off below, taps on it reach
        // the toggle's toolbar navigation listener instead of opening the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        subscribeContainer = findViewById(R.id.subscribe_container);
        remainingVideosView = findViewById(R.id.remaining_videos);

        appBarLayout = findViewById(R.id.app_bar_layout);
        drawer = findViewById(R.id.drawer_layout);
        contentBaseNavigation = findViewById(R.id.content_base_navigation);
        navigationView = findViewById(R.id.nav_view);

        // A null tint list makes the drawer icons keep their own colors instead of being tinted by
        // the menu theme.
        navigationView.setItemIconTintList(null);

        // The purchase listener handles completed subscriptions; enablePendingPurchases must be
        // called before build() in this billing library version, or build() fails.
        billingClient = BillingClient.newBuilder(this).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                log("PURCHASE UPDATED, RESULT: "+billingResult.getResponseCode());

                // Only a successful result with at least one purchase goes on; cancellations and
                // errors are just logged.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if(list.size() > 0) {
                        // Only the first purchase in the list is reported; later entries are
                        // ignored.
                        Purchase purchase = list.get(0);
                        String product = "";

                        // Maps each of the four SKUs that subscribe() can launch to a readable
                        // duration; any other SKU leaves product empty.
                        if(purchase.getSku().equals("live_prediction_monthly")) {
                            product = "a month";
                        }
                        else if(purchase.getSku().equals("live_prediction_3months")) {
                            product = "3 months";
                        }
                        else if(purchase.getSku().equals("live_prediction_6months")) {
                            product = "6 months";
                        }
                        else if(purchase.getSku().equals("live_prediction_yearly")) {
                            product = "12 months";
                        }

                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String today = dateFormat.format(System.currentTimeMillis());

                        // The progress dialog stays up until the server call returns, so the user
                        // cannot act twice during reporting.
                        ProgressDialog dialog = createDialog(R.string.purchasing);
                        dialog.show();

                        get(new Listener() {
                            @Override
                            public void onResponse(String response) {
                                dialog.dismiss();

                                try {
                                    // The dismiss is wrapped because the dialog may be gone or
                                    // detached by the time the network reply arrives.
                                    if(subscribeDialog != null) {
                                        if(subscribeDialog.isShowing()) {
                                            subscribeDialog.dismiss();
                                        }
                                    }
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Sets a shared process-wide flag that other screens can read,
                                // then restores the normal content view in place of the free-video
                                // panel.
                                Constants.IS_SUBSCRIBING = true;

                                subscribeContainer.setVisibility(View.GONE);
                                contentBaseNavigation.setVisibility(View.VISIBLE);

                                // Calling displayPastPrediction again lets the premium check there
                                // decide whether to open the live predictions directly.
                                displayPastPrediction();

                                // Subscribes the device to the country's premium push topic, for
                                // example cambodia_premium for the cambodia key.
                                FirebaseMessaging.getInstance().subscribeToTopic("/topics/"+selectedCountry+"_premium");
                            }
                        }, "https://predictions.example/apps/live2d/public/subscribe?email="+selectedEmail+"&order_id="+purchase.getOrderId()+"&product_id="+purchase.getSku()+"&purchase_time="+purchase.getPurchaseTime()+"&dev_payload="+purchase.getDeveloperPayload());
                    }
                }
            }
        }).enablePendingPurchases().build();

        // The setup and disconnect callbacks are empty, so subscribe() depends on this single
        // connection attempt having finished.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each menu choice closes the drawer first, so a dialog or new screen is not shown
                // behind an open drawer.
                drawer.closeDrawer(GravityCompat.START);

                int id = item.getItemId();

                // Home, past result and past predictions start new activities without finishing
                // this one, so the back stack keeps growing.
                if (id == R.id.home) {
                    startActivity(new Intent(BaseNavigationActivity.this, HomeActivity.class));
                }
                else if (id == R.id.language) {
                    // Language choice stores a code and restarts from MainActivity, finishing this
                    // screen so the new language applies on a fresh start.
                    View languageView = LayoutInflater.from(BaseNavigationActivity.this).inflate(R.layout.change_language, null);

                    LinearLayout indonesiaLayout = languageView.findViewById(R.id.indonesia);
                    LinearLayout englishLayout = languageView.findViewById(R.id.english);

                    indonesiaLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Stores the code in encrypted storage under the key language; the
                            // English branch below stores en instead.
                            writeEncrypted("language", "in");

                            startActivity(new Intent(BaseNavigationActivity.this, MainActivity.class));
                            finish();
                        }
                    });

                    englishLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            writeEncrypted("language", "en");

                            startActivity(new Intent(BaseNavigationActivity.this, MainActivity.class));
                            finish();
                        }
                    });

                    AlertDialog dialog = new AlertDialog.Builder(BaseNavigationActivity.this)
                            .setView(languageView)
                            .create();

                    dialog.show();
                }
                else if (id == R.id.past_result) {
                    startActivity(new Intent(BaseNavigationActivity.this, PastResultActivity.class));
                }
                else if (id == R.id.past_predictions) {
                    startActivity(new Intent(BaseNavigationActivity.this, PastPredictionActivity.class));
                }
                else if (id == R.id.help) {
                    // The help text is an HTML asset, read whole into memory and rendered in a
                    // dialog; if reading fails the dialog still opens with an empty body.
                    View view = LayoutInflater.from(BaseNavigationActivity.this).inflate(R.layout.help, null);

                    TextView contentView = view.findViewById(R.id.help_content);

                    try{
                        InputStream inputStream = getAssets().open("help.txt");
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                        int read;
                        // The asset is copied in 8192-byte chunks until read returns -1 at end of
                        // stream.
                        byte[] bytes = new byte[8192];

                        while((read = inputStream.read(bytes)) != -1) {
                            outputStream.write(bytes, 0, read);
                        }

                        outputStream.flush();
                        // toString decodes the bytes with the platform default charset.
                        String content = outputStream.toString();

                        outputStream.close();
                        inputStream.close();

                        contentView.setText(Html.fromHtml(content));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    AlertDialog dialog = new AlertDialog.Builder(BaseNavigationActivity.this)
                            .setView(view)
                            .setPositiveButton(R.string.ok, null)
                            .create();

                    dialog.show();
                }
                else if (id == R.id.rate_us) {
                    // Opens this app's own store listing, using the package name as the
                    // identifier.
                    Util.openPlaystore(BaseNavigationActivity.this, getPackageName());
                }

                // Returning false tells NavigationView not to show the tapped item as selected, so
                // no item stays highlighted.
                return false;
            }
        });

        // The drawer callbacks only call through to the superclass; they exist as places to hook
        // drawer open and close events.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.open_drawer, R.string.close_drawer) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        // With the indicator off, the toggle shows the up arrow and sends its taps to the toolbar
        // navigation listener below.
        toggle.setDrawerIndicatorEnabled(false);

        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For the country screens, the up button also finishes the parent list screen
                // through its static instance, so both screens close together; any exception, such
                // as a null instance, is printed and ignored.
                if(currentActivity.equals("LivePredictionCountryActivity")) {
                    try {
                        LivePredictionActivity.instance.finish();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (currentActivity.equals("NewResultCountryActivity")) {
                    // Leaving a new-result country screen shows an interstitial ad once it loads,
                    // then rebuilds the stack with a fresh HomeActivity.
                    final InterstitialAd ad = new InterstitialAd(BaseNavigationActivity.this);

                    ad.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
                    ad.loadAd(new AdRequest.Builder().build());
                    ad.setAdListener(new AdListener(){
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();

                            ad.show();
                        }
                    });

                    // NewResultActivity and HomeActivity are both finished before HomeActivity is
                    // started again, so only one home screen remains.
                    try {
                        NewResultActivity.instance.finish();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        HomeActivity.instance.finish();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    startActivity(new Intent(BaseNavigationActivity.this, HomeActivity.class));
                    finish();
                }
                else if (currentActivity.equals("PastResultCountryActivity")) {
                    try {
                        PastResultActivity.instance.finish();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (currentActivity.equals("PredictionCountryActivity")) {
                    try {
                        PredictionActivity.instance.finish();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (currentActivity.equals("PastPredictionCountryActivity")) {
                    try {
                        PastPredictionActivity.instance.finish();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Runs for every value of currentActivity; in the new-result branch this is a
                // second finish() call on the same activity.
                finish();
            }
        });

        // Registering the toggle as the drawer listener plus syncState puts the toolbar icon in
        // the state that matches the drawer.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
    }

    /**
     * Premium users for selectedCountry go straight to live predictions; everyone else gets a
     * dialog of past predictions with free and subscribe buttons.
     */
    public void displayPastPrediction() {
        // Util.isPremium decides which branch runs; the ad and purchase paths call this method
        // again after unlocking so the same check picks the premium branch.
        if(Util.isPremium(BaseNavigationActivity.this, selectedCountry)) {
            try {
                if(subscribeDialog != null) {
                    if(subscribeDialog.isShowing()) {
                        subscribeDialog.dismiss();
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // The normal content is restored in case the free-video panel was showing when premium
            // arrived.
            subscribeContainer.setVisibility(View.GONE);
            contentBaseNavigation.setVisibility(View.VISIBLE);

            startActivity(new Intent(BaseNavigationActivity.this, LivePredictionCountryActivity.class).putExtra("country", selectedCountry));
        }
        else {
            // Non-premium path: fetches the past predictions list for the country and builds the
            // subscribe dialog from the response.
            ProgressDialog dialog = createDialog(R.string.loading);
            dialog.show();

            get(new Listener() {
                @Override
                public void onResponse(String response) {
                    try {
                        dialog.dismiss();

                        // The response must be a JSON array; a parse failure is caught at the end
                        // and no dialog appears.
                        JSONArray jsonArray = new JSONArray(response);

                        View subscribeView = LayoutInflater.from(BaseNavigationActivity.this).inflate(R.layout.live_predictions_dialog, null);

                        LinearLayout datesLayout = subscribeView.findViewById(R.id.dates);

                        // Holds today, yesterday and the day before in yyyyMMdd form, built by
                        // stepping the same Calendar back one day twice.
                        String[] dates = new String[3];

                        Calendar currentCalendar = Calendar.getInstance();
                        currentCalendar.setTimeInMillis(System.currentTimeMillis());

                        SimpleDateFormat parseDateFormat = new SimpleDateFormat("yyyyMMdd");
                        dates[0] = parseDateFormat.format(currentCalendar.getTimeInMillis());

                        currentCalendar.add(Calendar.DATE, -1);
                        dates[1] = parseDateFormat.format(currentCalendar.getTimeInMillis());

                        currentCalendar.add(Calendar.DATE, -1);
                        dates[2] = parseDateFormat.format(currentCalendar.getTimeInMillis());

                        // Each element supplies date, hari and nomor fields; all of them become
                        // rows unless hidden by the three-day rule.
                        for(int index = 0; index < jsonArray.length(); index++) {
                            final JSONObject jsonObject = jsonArray.getJSONObject(index);

                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyyMMdd");

                            String readableDate = getString(jsonObject, "date", "").trim();
                            // The server's yyyy-MM-dd date is reformatted to yyyyMMdd so it can be
                            // compared with the three strings; because && binds tighter than ||, a
                            // row shows when its date is none of the three days, or when the user
                            // is premium.
                            String date = dateFormat1.format(dateFormat.parse(readableDate));

                            // The last three days are only listed for premium users
                            if(!date.equals(dates[0]) && !date.equals(dates[1]) && !date.equals(dates[2]) || Util.isPremium(BaseNavigationActivity.this, selectedCountry)) {
                                View dateLayout = LayoutInflater.from(BaseNavigationActivity.this).inflate(R.layout.past_prediction_item, null);

                                LinearLayout selectLayout = dateLayout.findViewById(R.id.select);
                                TextView predictionText = dateLayout.findViewById(R.id.prediction);

                                // Each row reads date (localized day name) - number, with the
                                // number in bold white.
                                predictionText.setText(Html.fromHtml("<font color='#FFFFFF'>"+getString(jsonObject, "date", "").trim()+" ("+Util.getDayNameInLocale(BaseNavigationActivity.this, getString(jsonObject, "hari", "").trim())+") - </font><font color='#FFFFFF'><b>"+getInt(jsonObject, "nomor", 0)+"</b></font>"));

                                // Tapping a row opens that single past prediction, passing
                                // country, number, day and date as extras.
                                selectLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(BaseNavigationActivity.this, PastPredictionCountryActivity.class)
                                                .putExtra("country", selectedCountry)
                                                .putExtra("value", getString(jsonObject, "nomor", ""))
                                                .putExtra("day", getString(jsonObject, "hari", ""))
                                                .putExtra("date", getString(jsonObject, "date", ""))
                                        );
                                    }
                                });

                                datesLayout.addView(dateLayout);
                            }
                        }

                        RelativeLayout closeButton = subscribeView.findViewById(R.id.close);
                        RelativeLayout freeButton = subscribeView.findViewById(R.id.free);
                        RelativeLayout subscribeButton = subscribeView.findViewById(R.id.subscribe);

                        final AlertDialog dialog = new AlertDialog.Builder(BaseNavigationActivity.this)
                                .setView(subscribeView)
                                .create();

                        // Stored in the field so the purchase and ad callbacks can close it later.
                        subscribeDialog = dialog;

                        // A transparent window background lets the custom layout's own shape and
                        // corners show.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        // The free route hides the content and shows the free-video panel with the
                        // number of videos still needed for this country.
                        freeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();

                                contentBaseNavigation.setVisibility(View.GONE);
                                subscribeContainer.setVisibility(View.VISIBLE);

                                int totalAdsWatched = 0;

                                if(selectedCountry.equals("cambodia")) {
                                    totalAdsWatched = readEncrypted("total_cambodia_ads_watched", 0);
                                }
                                else if(selectedCountry.equals("china")) {
                                    totalAdsWatched = readEncrypted("total_china_ads_watched", 0);
                                }
                                else if(selectedCountry.equals("japan")) {
                                    totalAdsWatched = readEncrypted("total_japan_ads_watched", 0);
                                }
                                else if(selectedCountry.equals("taiwan")) {
                                    totalAdsWatched = readEncrypted("total_taiwan_ads_watched", 0);
                                }

                                // Two videos are required: with one already counted the panel
                                // shows 1, with none it shows 2.
                                int remainingVideos = 2 - totalAdsWatched;

                                remainingVideosView.setText(Html.fromHtml("<font color='#FF0000'>"+remainingVideos+"</font> "+getResources().getString(R.string.text20)));
                            }
                        });

                        // The subscribe route first asks for GET_ACCOUNTS so the account picker
                        // can list accounts; if denied, nothing happens.
                        subscribeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                checkPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, new PermissionListener(){
                                    @Override
                                    public void onPermissionGranted() {
                                        // Limits the picker to these two account types; the chosen
                                        // name comes back in onActivityResult under SELECT_EMAIL.
                                        String[] accountTypes = new String[] { "com.google", "com.google.android.legacyimap" };
						
					Intent intent = AccountPicker.newChooseAccountIntent(null, null, accountTypes, false, null, null, null, null);

                                        startActivityForResult(intent, SELECT_EMAIL);
                                    }

                                    @Override
                                    public void onPermissionDenied() {

                                    }
                                });
                            }
                        });

                        dialog.show();


                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, "https://predictions.example/apps/live2d/public/"+selectedCountry+"/prediksi/past/json");
        }
    }

    /**
     * Called from the free-video panel; it loads a rewarded video, shows it once loaded, and on
     * close adds one to the country's counter if a reward was earned.
     */
    public void watchAd(View view) {
        // Cleared at the start so a reward from an earlier video cannot count for this one.
        adRewarded = false;

        final ProgressDialog progressDialog = createDialog(R.string.text14);
        progressDialog.show();

        // The progress dialog stays up until the video loads or fails to load; both callbacks
        // dismiss it.
        final RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(BaseNavigationActivity.this);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                progressDialog.dismiss();
                rewardedVideoAd.show();
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {
                // Cleared again when playback starts, so only an onRewarded during this playback
                // sets it.
                adRewarded = false;
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Only rewarded closes count; a video closed before the reward changes nothing.
                if(adRewarded == true) {
                    int totalAdsWatched = 0;

                    // Reads the current per-country count; for countries other than the four
                    // listed the count stays 0 and nothing is written back.
                    if(selectedCountry.equals("cambodia")) {
                        totalAdsWatched = readEncrypted("total_cambodia_ads_watched", 0);
                    }
                    else if(selectedCountry.equals("china")) {
                        totalAdsWatched = readEncrypted("total_china_ads_watched", 0);
                    }
                    else if(selectedCountry.equals("japan")) {
                        totalAdsWatched = readEncrypted("total_japan_ads_watched", 0);
                    }
                    else if(selectedCountry.equals("taiwan")) {
                        totalAdsWatched = readEncrypted("total_taiwan_ads_watched", 0);
                    }

                    // Example: a stored 1 becomes 2, is saved, the panel shows 0, and the block
                    // below then grants premium.
                    totalAdsWatched += 1;

                    if(selectedCountry.equals("cambodia")) {
                        writeEncrypted("total_cambodia_ads_watched", totalAdsWatched);
                    }
                    else if(selectedCountry.equals("china")) {
                        writeEncrypted("total_china_ads_watched", totalAdsWatched);
                    }
                    else if(selectedCountry.equals("japan")) {
                        writeEncrypted("total_japan_ads_watched", totalAdsWatched);
                    }
                    else if(selectedCountry.equals("taiwan")) {
                        writeEncrypted("total_taiwan_ads_watched", totalAdsWatched);
                    }

                    int remainingVideos = 2 - totalAdsWatched;

                    remainingVideosView.setText(Html.fromHtml("<font color='#FF0000'>"+remainingVideos+"</font> "+getResources().getString(R.string.text20)));

                    // Two rewarded videos unlock one day of premium
                    if(totalAdsWatched >= 2) {
                        SimpleDateFormat expiredFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String today = expiredFormat.format(System.currentTimeMillis());

                        if(selectedCountry.equals("cambodia")) {
                            // 86400000 ms is 24 hours, so premium ends one day after now; the
                            // counter is reset to 0 so the next unlock again needs two videos.
                            writeEncrypted("cambodia_premium_end", System.currentTimeMillis() + 86400000);
                            writeEncrypted("total_cambodia_ads_watched", 0);
                        }
                        else if(selectedCountry.equals("china")) {
                            writeEncrypted("china_premium_end", System.currentTimeMillis() + 86400000);
                            writeEncrypted("total_china_ads_watched", 0);
                        }
                        else if(selectedCountry.equals("japan")) {
                            writeEncrypted("japan_premium_end", System.currentTimeMillis() + 86400000);
                            writeEncrypted("total_japan_ads_watched", 0);
                        }
                        else if(selectedCountry.equals("taiwan")) {
                            writeEncrypted("taiwan_premium_end", System.currentTimeMillis() + 86400000);
                            writeEncrypted("total_taiwan_ads_watched", 0);
                        }

                        // With premium granted, the dialog is closed, the normal content comes
                        // back, and displayPastPrediction reruns so its premium branch opens the
                        // live predictions.
                        try {
                            if(subscribeDialog != null) {
                                if(subscribeDialog.isShowing()) {
                                    subscribeDialog.dismiss();
                                }
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                        subscribeContainer.setVisibility(View.GONE);
                        contentBaseNavigation.setVisibility(View.VISIBLE);

                        displayPastPrediction();
                    }
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The ad SDK calls this when the user has earned the reward, which is what lets
                // the close handler count the view.
                adRewarded = true;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // On a load failure only the progress dialog is closed; nothing is counted and the
                // user may tap again.
                progressDialog.dismiss();
            }

            @Override
            public void onRewardedVideoCompleted() {

            }

        });

        // Loading starts only after the listener is set, so the loaded callback always reaches
        // this listener.
        rewardedVideoAd.loadAd(getResources().getString(R.string.rewarded_video_ad_id), new AdRequest.Builder().build());
    }

    /**
     * Inflates the subclass layout with contentBaseNavigation as parent for its layout params but
     * attaches it by hand, so the shell layout stays in place; calls made before onCreate finds
     * the container are ignored.
     */
    @Override
    public void setContentView(int layoutResID) {
        if(contentBaseNavigation != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(layoutResID, contentBaseNavigation, false);
            contentBaseNavigation.addView(view);
        }
    }

    /**
     * Adds the given view to the content area with default params instead of replacing the whole
     * window content.
     */
    @Override
    public void setContentView(View view) {
        if(contentBaseNavigation != null) {
            contentBaseNavigation.addView(view);
        }
    }

    /**
     * Overload taking RelativeLayout params, matching the type of the content container.
     */
    public void setContentView(View view, RelativeLayout.LayoutParams params) {
        if(contentBaseNavigation != null) {
            contentBaseNavigation.addView(view, params);
        }
    }

    /**
     * Lets subclasses open or close the start-side drawer from their own controls.
     */
    public void openDrawer() {
        drawer.openDrawer(GravityCompat.START);
    }

    public void closeDrawer() {
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Subclasses pass their own name so the up button knows which parent screen to finish as well.
     */
    public void setCurrentActivity(String currentActivity) {
        this.currentActivity = currentActivity;
    }

    /**
     * Looks up the subscription SKU and launches the purchase flow; the result comes back through
     * the listener set on billingClient in onCreate.
     */
    public void subscribe(String productId) {
        List<String> productIds = new ArrayList<>();
        productIds.add(productId);

        // Queries one ID of type SUBS, so only subscription products are returned.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(productIds).setType(BillingClient.SkuType.SUBS).build();

        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                log("Billing response code: "+billingResult.getResponseCode());

                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // With an OK result but no matching SKU the list is empty and no purchase flow
                    // starts.
                    if(list.size() > 0) {
                        SkuDetails skuDetails = list.get(0);

                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();

                        // Launching the flow needs this activity as the host; the outcome reaches
                        // onPurchasesUpdated, not this callback.
                        billingClient.launchBillingFlow(BaseNavigationActivity.this, billingFlowParams);
                    }
                }
            }
        });
    }

    /**
     * Handles the account picker result: it stores the email, then offers the four plan lengths.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker, or any other request code, is ignored, so no plan list appears.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_EMAIL) {
            selectedEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

            log("Email: "+selectedEmail);

            // The labels are built from localized month words with fixed counts of 1, 3, 6 and 12.
            AlertDialog dialog = new AlertDialog.Builder(BaseNavigationActivity.this)
                    .setItems(new String[]{"1 "+getResources().getString(R.string.month), "3 "+getResources().getString(R.string.months), "6 "+getResources().getString(R.string.months), "12 "+getResources().getString(R.string.months)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The list index maps to a SKU: 0 monthly, 1 three months, 2 six
                            // months, 3 yearly; onPurchasesUpdated maps the same SKUs back to
                            // durations.
                            if(i == 0) {
                                subscribe("live_prediction_monthly");
                            }
                            else if(i == 1) {
                                subscribe("live_prediction_3months");
                            }
                            else if(i == 2) {
                                subscribe("live_prediction_6months");
                            }
                            else if(i == 3) {
                                subscribe("live_prediction_yearly");
                            }
                        }
                    }).create();

            dialog.show();
        }
    }
}
