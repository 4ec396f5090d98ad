/*
 * Shows a screen of four country buttons where each tap plays a short animation and then loads
 * that country's past prediction dates from a server into a dialog. In that dialog, users who are
 * not premium for the country do not see entries dated today, yesterday or the day before. They
 * can unlock a day of access by watching two rewarded video ads, counted per country in encrypted
 * storage, or buy a subscription by picking an account, choosing a duration and completing a Play
 * Billing flow that is then reported to the server. Fields shared across these steps are
 * selectedCountry (set by openDialog and used by the ad and purchase callbacks), selectedEmail
 * (set from the account picker before a purchase is launched) and subscribeDialog (the most recent
 * date dialog, dismissed once access is granted). A custom image ad is also fetched on creation,
 * and a static reference to the live instance is kept.
 */
package com.syrevan.live4dresult.prediksi;

import android.Manifest;
import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.AccountPicker;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Methods such as get, getString, createDialog, log, readEncrypted, writeEncrypted,
 * checkPermissions, show and openDrawer are called unqualified and inherited from
 * BaseNavigationActivity; watchAd and subscribe override members of that supertype.
 */
public class PastPredictionActivity extends BaseNavigationActivity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the instance being
     * destroyed, so destroying an older instance never clears a newer one's reference.
     */
    public static PastPredictionActivity instance;

    /**
     * Each of the four buttons is the animation target of one openCountryN handler, and each
     * handler is tied to one fixed country string.
     */
    RelativeLayout button1;
    RelativeLayout button2;
    RelativeLayout button3;
    RelativeLayout button4;
    /**
     * These two containers are toggled together: the free option shows subscribeContainer, and a
     * completed ad unlock hides it again and shows mainContainer.
     */
    RelativeLayout mainContainer;
    RelativeLayout subscribeContainer;
    /**
     * Holds the dialog most recently built by openDialog so that a completed purchase or ad unlock
     * can close it; it stays null until the first dialog is built.
     */
    AlertDialog subscribeDialog;

    /**
     * Displays how many more rewarded videos are needed, computed as 2 minus the stored count for
     * the selected country.
     */
    TextView remainingVideosView;

    /**
     * Built and connected in onCreate and used by subscribe; its purchase listener carries out the
     * server update once a purchase completes.
     */
    private BillingClient billingClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        setContentView(R.layout.activity_past_prediction);
        setTitle(R.string.past_predictions);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_bg_02));

        button1 = findViewById(R.id.button_1);
        button2 = findViewById(R.id.button_2);
        button3 = findViewById(R.id.button_3);
        button4 = findViewById(R.id.button_4);
        mainContainer = findViewById(R.id.main_container);
        subscribeContainer = findViewById(R.id.subscribe_container);
        remainingVideosView = findViewById(R.id.remaining_videos);

        Util.loadNativeAds(this, findViewById(R.id.ad));

        // Load ad gambar
        get(new Listener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // The response is expected to be a JSON object with "gambar" as the image URI
                    // and "url" as the click target; both default to empty. Any parse or load
                    // failure is only logged and leaves the ad view unset.
                    String gambar = getString(obj, "gambar", "").trim();
                    final String url = getString(obj, "url", "").trim();

                    ImageView ad = findViewById(R.id.custom_ad);
                    ad.setClickable(true);

                    DrawableTypeRequest<Uri> request = Glide.with(getApplicationContext())
                            .load(Uri.parse(gambar));

                    // A URI ending in ".gif" is loaded with asGif so it animates; anything else is
                    // loaded as a static image.
                    if (gambar.endsWith(".gif"))
                        request.asGif().into(ad);
                    else
                        request.into(ad);

                    ad.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An empty url means the image is not a link, so the tap is ignored
                            // rather than firing an ACTION_VIEW intent with an empty URI.
                            if (url.isEmpty())
                                return;
                            Intent myIntent = new Intent(Intent.ACTION_VIEW);
                            myIntent.setData(Uri.parse(url));
                            startActivity(myIntent);
                        }
                    });
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "https://billing.predictions-host.example/api/getIklan/76");

        // Receives the outcome of billing flows launched by subscribe. Only the first purchase in
        // the list is handled, and one that is not yet PURCHASED (pending purchases are enabled
        // below) returns before anything is sent to the server.
        billingClient = BillingClient.newBuilder(this).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                log("PURCHASE UPDATED, RESULT: " + billingResult.getResponseCode());

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() > 0) {
                    Purchase purchase = purchases.get(0);

                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        return;
                    }

                    if (purchase.getSku().equals("live_prediction_monthly")) {
                    }

                    if (purchase.getSku().equals("live_prediction_3months")) {
                    }

                    if (purchase.getSku().equals("live_prediction_6months")) {
                    }

                    if (purchase.getSku().equals("live_prediction_yearly")) {
                    }

                    final String expirationDate = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
                    // This progress dialog stays up until the server call below responds, and that
                    // response is what dismisses it.
                    final ProgressDialog dialog = createDialog(R.string.purchasing);
                    dialog.show();

                    // Request update subscription di server
                    get(new Listener() {
                        @Override
                        public void onResponse(String response) {
                            dialog.dismiss();

                            try {
                                if (subscribeDialog != null) {
                                    if (subscribeDialog.isShowing()) {
                                        subscribeDialog.dismiss();
                                    }
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Enable membership
                            subscribeContainer.setVisibility(View.GONE);
                            // Reopens the date list for the country that was being viewed, so it
                            // is built again after the subscription change.
                            openDialog(selectedCountry);

                            Constants.IS_SUBSCRIBING = true;

                            // Subscribe ke topic berdasarkan negara
                            FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + selectedCountry + "_premium");
                        }
                    }, "https://predictions-host.example/apps/live2d/public/subscribe?email=" + selectedEmail + "&order_id=" + purchase.getOrderId() + "&product_id=" + purchase.getSku() + "&purchase_time=" + purchase.getPurchaseTime() + "&dev_payload=" + purchase.getDeveloperPayload());
                }
            }
        }).enablePendingPurchases().build();
        // Starts the billing connection; the setup-finished and disconnected callbacks take no
        // action.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * The View parameter suggests a layout click handler. It plays a 700 ms rubber-band animation
     * on button1 and only opens the "cambodia" dialog, with its network request, once the
     * animation ends.
     */
    public void openCountry1(View v) {
        YoYo.with(Techniques.RubberBand)
                .duration(700)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        openDialog("cambodia");
                    }
                })
                .playOn(button1);
    }

    /**
     * Same pattern as openCountry1, using button2 and "china".
     */
    public void openCountry2(View v) {
        YoYo.with(Techniques.RubberBand)
                .duration(700)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        openDialog("china");
                    }
                })
                .playOn(button2);
    }

    /**
     * Same pattern as openCountry1, using button3 and "japan".
     */
    public void openCountry3(View v) {
        YoYo.with(Techniques.RubberBand)
                .duration(700)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        openDialog("japan");
                    }
                })
                .playOn(button3);
    }

    /**
     * Same pattern as openCountry1, using button4 and "taiwan".
     */
    public void openCountry4(View v) {
        YoYo.with(Techniques.RubberBand)
                .duration(700)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        openDialog("taiwan");
                    }
                })
                .playOn(button4);
    }

    /**
     * The last country passed to openDialog, which the reward, free-unlock and purchase callbacks
     * read. It is empty until the first dialog is opened.
     */
    String selectedCountry = "";

    /**
     * Records the country, shows a loading dialog, fetches that country's past-prediction JSON and
     * builds a dialog listing one selectable row per date shown. The dialog also has free,
     * subscribe and close actions.
     */
    public void openDialog(final String country) {
        selectedCountry = country;

        final ProgressDialog dialog = createDialog(R.string.loading);
        dialog.show();

        get(new Listener() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.dismiss();

                    // The response must be a JSON array; any other content throws here and ends in
                    // the catch below, which reports load_failed.
                    JSONArray array = new JSONArray(response);

                    View view = LayoutInflater.from(PastPredictionActivity.this).inflate(R.layout.past_prediction, null);
                    RelativeLayout close = view.findViewById(R.id.close);
                    LinearLayout dates = view.findViewById(R.id.dates);
                    LinearLayout ll1 = view.findViewById(R.id.ll1);
                    TextView text1 = view.findViewById(R.id.text1);
                    RelativeLayout free = view.findViewById(R.id.free);
                    RelativeLayout subscribe =  view.findViewById(R.id.subscribe);

                    // Hide blank box if subscribed
                    if (Util.isPremium(PastPredictionActivity.this, country)) {
                        text1.setVisibility(View.GONE);
                        ll1.setVisibility(View.GONE);
                    }

                    // Holds three keys in yyyyMMdd form: today, yesterday and two days ago,
                    // produced by stepping one Calendar back a day at a time. They are computed
                    // once per response.
                    String[] hariIniKemarinLusa = new String[3];
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(System.currentTimeMillis());
                    hariIniKemarinLusa[0] = new SimpleDateFormat("yyyyMMdd").format(cal.getTimeInMillis());
                    cal.add(Calendar.DATE, -1);
                    hariIniKemarinLusa[1] = new SimpleDateFormat("yyyyMMdd").format(cal.getTimeInMillis());
                    cal.add(Calendar.DATE, -1);
                    hariIniKemarinLusa[2] = new SimpleDateFormat("yyyyMMdd").format(cal.getTimeInMillis());

                    for (int i = 0 ; i < array.length() ; i++) {
                        final JSONObject data = array.getJSONObject(i);

                        String tanggal = getString(data, "date", "").trim();
                        // Normalises the server's yyyy-MM-dd date to yyyyMMdd so it can be
                        // compared with the keys. An entry whose date does not parse throws, and
                        // the whole dialog then fails through the catch below.
                        tanggal = new SimpleDateFormat("yyyyMMdd").format(new SimpleDateFormat("yyyy-MM-dd").parse(tanggal));

                        // Non-premium users skip any entry that matches one of the three keys. An
                        // entry dated three days back matches none of them and is still shown.
                        if ((tanggal.equals(hariIniKemarinLusa[0]) || tanggal.equals(hariIniKemarinLusa[1]) || tanggal.equals(hariIniKemarinLusa[2])) && !Util.isPremium(PastPredictionActivity.this, selectedCountry)) {
                            continue;
                        }

                        View item = LayoutInflater.from(PastPredictionActivity.this).inflate(R.layout.past_prediction_item, null);
                        LinearLayout select = item.findViewById(R.id.select);
                        TextView text = item.findViewById(R.id.prediction);
                        // The label shows the raw server date string in white, not the normalised
                        // form.
                        text.setText(Html.fromHtml("<font color='#FFFFFF'>" + getString(data, "date", "").trim() + "</font>"));
                        // Each row captures its own final JSONObject, so a tap opens
                        // PastPredictionCountryActivity with that entry's number, day, date and
                        // table type.
                        select.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(
                                        new Intent(PastPredictionActivity.this, PastPredictionCountryActivity.class)
                                                .putExtra("country", country)
                                                .putExtra("value", getString(data, "nomor", ""))
                                                .putExtra("day", getString(data, "hari", ""))
                                                .putExtra("date", getString(data, "date", ""))
                                                .putExtra("table_type", getString(data, "table_type", ""))
                                );
                            }
                        });
                        dates.addView(item);
                    }

                    final AlertDialog dialog1 = new AlertDialog.Builder(PastPredictionActivity.this)
                            .setView(view)
                            .create();

                    // Closes the date dialog, shows the subscribe container and reads the stored
                    // ad count for this country. If two or more ads were already counted it
                    // unlocks at once; otherwise it shows how many remain.
                    free.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog1.dismiss();
                            subscribeContainer.setVisibility(View.VISIBLE);

                            int adsCount = 0;

                            if (country.equals("cambodia")) {
                                adsCount = readEncrypted("past_prediction_cambodia_ads_watched", 0);
                            }
                            if (country.equals("china")) {
                                adsCount = readEncrypted("past_prediction_china_ads_watched", 0);
                            }
                            if (country.equals("japan")) {
                                adsCount = readEncrypted("past_prediction_japan_ads_watched", 0);
                            }
                            if (country.equals("taiwan")) {
                                adsCount = readEncrypted("past_prediction_taiwan_ads_watched", 0);
                            }

                            // Two watched ads grant access. The end time is now plus 1000*60*60*24
                            // = 86,400,000 ms, which is 24 hours and still fits in an int. The
                            // counter is reset to 0 so the next unlock needs two new ads.
                            if (adsCount >= 2) {
                                // Unlock 1 hari
                                if (selectedCountry.equals("cambodia")) {
                                    writeEncrypted("cambodia_premium_end", System.currentTimeMillis() + (1000 * 60 * 60 * 24));
                                    writeEncrypted("past_prediction_cambodia_ads_watched", 0);
                                }
                                if (selectedCountry.equals("china")) {
                                    writeEncrypted("china_premium_end", System.currentTimeMillis() + (1000 * 60 * 60 * 24));
                                    writeEncrypted("past_prediction_china_ads_watched", 0);
                                }
                                if (selectedCountry.equals("japan")) {
                                    writeEncrypted("japan_premium_end", System.currentTimeMillis() + (1000 * 60 * 60 * 24));
                                    writeEncrypted("past_prediction_japan_ads_watched", 0);
                                }
                                if (selectedCountry.equals("taiwan")) {
                                    writeEncrypted("taiwan_premium_end", System.currentTimeMillis() + (1000 * 60 * 60 * 24));
                                    writeEncrypted("past_prediction_taiwan_ads_watched", 0);
                                }

                                try {
                                    if (subscribeDialog != null) {
                                        if (subscribeDialog.isShowing()) {
                                            subscribeDialog.dismiss();
                                        }
                                    }
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }

                                subscribeContainer.setVisibility(View.GONE);
                                mainContainer.setVisibility(View.VISIBLE);

                                startActivity(new Intent(PastPredictionActivity.this, LivePredictionCountryActivity.class).putExtra("country", selectedCountry));
                            }
                            else {
                                // For example, a stored count of 1 shows a red "1" followed by the
                                // text20 string.
                                remainingVideosView.setText(Html.fromHtml("<font color='#FF0000'>" + (2 - adsCount) + "</font> " + getResources().getString(R.string.text20)));
                            }
                        }
                    });
                    // Asks for GET_ACCOUNTS, then opens the Google account picker; its result
                    // comes back to onActivityResult under SELECT_EMAIL. A denied permission does
                    // nothing.
                    subscribe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            checkPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, new PermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    startActivityForResult(AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google", "com.google.android.legacyimap"}, false, null, null, null, null), SELECT_EMAIL);
                                }

                                @Override
                                public void onPermissionDenied() {

                                }
                            });
                        }
                    });
                    // Stored so that a later purchase or ad unlock can dismiss this dialog.
                    subscribeDialog = dialog1;

                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog1.dismiss();
                        }
                    });
                    // Clearing the window background once the dialog shows removes the default
                    // dialog frame, so only the inflated layout's own background appears.
                    dialog1.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            dialog1.getWindow().setBackgroundDrawable(null);
                        }
                    });
                    dialog1.show();
                }
                catch (Exception e) {
                    // Covers a bad JSON response, a date that fails to parse and any view lookup
                    // error: the stack trace is logged and load_failed is shown instead of a
                    // dialog.
                    e.printStackTrace();
                    show(R.string.load_failed);
                }
            }
        }, "https://predictions-host.example/apps/live2d/public/" + country +"/prediksi/past/json");
    }

    /**
     * Set to true only in onRewarded and cleared both when watchAd starts and when a video starts.
     * On close it decides whether the view counts, so closing before the reward adds nothing.
     */
    private boolean adRewarded = false;

    /**
     * Shows a progress dialog and loads a rewarded video, then shows it as soon as it has loaded.
     * If loading fails, the progress dialog is dismissed and nothing else happens.
     */
    @Override
    public void watchAd(View v) {
        // Watch video ads
        adRewarded = false;

        final ProgressDialog dialog = createDialog(R.string.text14);
        dialog.show();

        final RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance(this);
        ad.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                dialog.dismiss();

                ad.show();
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {
                adRewarded = false;
            }

            @Override
            public void onRewardedVideoAdClosed() {

                // Reads, increments and writes back the per-country counter for selectedCountry.
                // If selectedCountry is none of the four names, the count starts from 0 and is
                // never stored.
                if (adRewarded) {
                    int adsCount = 0;

                    if (selectedCountry.equals("cambodia")) {
                        adsCount = readEncrypted("past_prediction_cambodia_ads_watched", 0);
                    }
                    if (selectedCountry.equals("china")) {
                        adsCount = readEncrypted("past_prediction_china_ads_watched", 0);
                    }
                    if (selectedCountry.equals("japan")) {
                        adsCount = readEncrypted("past_prediction_japan_ads_watched", 0);
                    }
                    if (selectedCountry.equals("taiwan")) {
                        adsCount = readEncrypted("past_prediction_taiwan_ads_watched", 0);
                    }

                    adsCount++;

                    if (selectedCountry.equals("cambodia")) {
                        writeEncrypted("past_prediction_cambodia_ads_watched", adsCount);
                    }
                    if (selectedCountry.equals("china")) {
                        writeEncrypted("past_prediction_china_ads_watched", adsCount);
                    }
                    if (selectedCountry.equals("japan")) {
                        writeEncrypted("past_prediction_japan_ads_watched", adsCount);
                    }
                    if (selectedCountry.equals("taiwan")) {
                        writeEncrypted("past_prediction_taiwan_ads_watched", adsCount);
                    }

                    // Updated before the threshold check. After the first rewarded ad the count is
                    // 1 and the view shows 1; after the second it shows 0 just before the unlock.
                    remainingVideosView.setText(Html.fromHtml("<font color='#FF0000'>" + (2 - adsCount) + "</font> " + getResources().getString(R.string.text20)));

                    // With fewer than two counted ads the user has to watch another one, so the
                    // handler stops here.
                    if (adsCount < 2) {
                        return;
                    }

                    // Same unlock as the free button: a 24-hour end time for the country and a
                    // counter reset to 0.
                    if (adsCount >= 2) {
                        // Unlock 1 hari
                        if (selectedCountry.equals("cambodia")) {
                            writeEncrypted("cambodia_premium_end", System.currentTimeMillis() + (1000 * 60 * 60 * 24));
                            writeEncrypted("past_prediction_cambodia_ads_watched", 0);
                        }
                        if (selectedCountry.equals("china")) {
                            writeEncrypted("china_premium_end", System.currentTimeMillis() + (1000 * 60 * 60 * 24));
                            writeEncrypted("past_prediction_china_ads_watched", 0);
                        }
                        if (selectedCountry.equals("japan")) {
                            writeEncrypted("japan_premium_end", System.currentTimeMillis() + (1000 * 60 * 60 * 24));
                            writeEncrypted("past_prediction_japan_ads_watched", 0);
                        }
                        if (selectedCountry.equals("taiwan")) {
                            writeEncrypted("taiwan_premium_end", System.currentTimeMillis() + (1000 * 60 * 60 * 24));
                            writeEncrypted("past_prediction_taiwan_ads_watched", 0);
                        }

                        try {
                            if (subscribeDialog != null) {
                                if (subscribeDialog.isShowing()) {
                                    subscribeDialog.dismiss();
                                }
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                        subscribeContainer.setVisibility(View.GONE);
                        mainContainer.setVisibility(View.VISIBLE);

                        // Once unlocked, the live prediction screen for the same country opens
                        // directly.
                        startActivity(new Intent(PastPredictionActivity.this, LivePredictionCountryActivity.class).putExtra("country", selectedCountry));
                    }
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                adRewarded = true;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                dialog.dismiss();
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
        // The listener is attached before loadAd is called, so the loaded and failed callbacks are
        // in place when loading finishes. The ad unit id comes from a string resource.
        ad.loadAd(getResources().getString(R.string.rewarded_video_ad_id), new AdRequest.Builder().build());
    }

    /**
     * Looks up subscription SkuDetails for a single product id and, on OK with a non-empty list,
     * launches the billing flow for the first result; the purchase outcome then arrives in
     * onPurchasesUpdated. An error or empty result is only logged.
     */
    @Override
    public void subscribe(String productId) {
        List<String> skuList = new ArrayList<> ();
        skuList.add(productId);
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.SUBS).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                log("Billing response code: " + billingResult.getResponseCode());

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList.size() > 0) {
                    SkuDetails skuDetails = skuDetailsList.get(0);
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                    billingClient.launchBillingFlow(PastPredictionActivity.this, flowParams);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dream_books, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the activity, settings opens SettingsActivity and menu opens the
        // navigation drawer; the method returns false in every case.
        switch (item.getItemId()) {
            case android.R.id.home:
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

    /**
     * The account name returned by the picker; it is sent with the purchase report and stays empty
     * until an account is picked.
     */
    String selectedEmail = "";

    /**
     * Request code that routes the account picker result to the branch in onActivityResult.
     */
    private final int SELECT_EMAIL = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful picker result continues; a cancelled picker leaves selectedEmail
        // unchanged and shows nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_EMAIL) {
                // "authAccount" is the account-name extra returned by AccountPicker.
                selectedEmail = data.getStringExtra("authAccount");
                log("Email: " + selectedEmail);

                // The list index picks the SKU: 0 is monthly, 1 is 3 months, 2 is 6 months and 3
                // is yearly, matching the order of the labels.
                new AlertDialog.Builder(this)
                        .setItems(new String[]{"1 " + getResources().getString(R.string.month), "3 " + getResources().getString(R.string.months), "6 " + getResources().getString(R.string.months), "12 " + getResources().getString(R.string.months)}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                if (i == 0) {
                                    subscribe("live_prediction_monthly");
                                }

                                if (i == 1) {
                                    subscribe("live_prediction_3months");
                                }

                                if (i == 2) {
                                    subscribe("live_prediction_6months");
                                }

                                if (i == 3) {
                                    subscribe("live_prediction_yearly");
                                }
                            }
                        })
                        .create()
                        .show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Calls through to the superclass first, then clears the static reference under the guard
        // below.
        super.onDestroy();
        if (instance == this)
            instance = null;
    }
}
