/*
 * Lets the user turn push notifications on or off for new 4D results and for predictions in four
 * countries, and gates the prediction switches behind a premium check. Each switch saves its state
 * through writeEncrypted and subscribes or unsubscribes a Firebase Messaging topic. Turning on a
 * prediction switch without premium records the country in currentCheckedCountry and calls
 * showSubscribeInfo. That method fetches past predictions and offers two routes: watching two
 * rewarded videos, which stores a premium end time for that country, or picking an account,
 * choosing a plan and running a Play Billing subscription that is then reported to a server. Both
 * routes end by returning to the main container and checking that country's prediction switch.
 */
package com.syrevan.live4dresult.prediksi;

import android.Manifest;
import android.accounts.AccountManager;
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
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
 * Relies on helpers inherited from BaseActivity: readEncrypted and writeEncrypted for stored
 * values, get for HTTP requests answered through a Listener, and createDialog, log and
 * checkPermissions.
 */
public class SettingsActivity extends BaseActivity {

    /**
     * settings1 to settings4 are the new-result switches and settings5 to settings8 the prediction
     * switches, each group in the order cambodia, china, japan, taiwan; every per-country branch
     * below uses the same order.
     */
    Switch settings1, settings2, settings3, settings4, settings5, settings6, settings7, settings8;
    LinearLayout mainContainer;
    RelativeLayout subscribeContainer;
    TextView remainingVideosView;
    BillingClient billingClient;
    /**
     * Request code given to startActivityForResult for the account picker and matched again in
     * onActivityResult.
     */
    private final int SELECT_EMAIL = 1;
    /**
     * Filled from the account picker result and sent as the email parameter of the purchase
     * report; it stays empty until an account has been chosen.
     */
    String selectedEmail = "";
    /**
     * Holds the latest past-predictions dialog so the purchase and reward paths can dismiss it
     * once premium is granted.
     */
    AlertDialog subscribeDialog;
    /**
     * Set by a prediction switch listener just before showSubscribeInfo, then read by the ad,
     * purchase and dialog callbacks to choose storage keys, topic and switch; a value other than
     * the four country names matches none of their if chains.
     */
    String currentCheckedCountry = "";
    /**
     * Becomes true only when onRewarded fires for the current video; a close without it counts
     * nothing.
     */
    boolean adRewarded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setTitle("");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow shown here is handled by onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        settings1 = findViewById(R.id.settings_1);
        settings2 = findViewById(R.id.settings_2);
        settings3 = findViewById(R.id.settings_3);
        settings4 = findViewById(R.id.settings_4);
        settings5 = findViewById(R.id.settings_5);
        settings6 = findViewById(R.id.settings_6);
        settings7 = findViewById(R.id.settings_7);
        settings8 = findViewById(R.id.settings_8);
        mainContainer = findViewById(R.id.main_container);
        subscribeContainer = findViewById(R.id.subscribe_container);
        remainingVideosView = findViewById(R.id.remaining_videos);

        // Result notifications default to on and prediction notifications to off when nothing is
        // stored yet. Saved states are applied before any listener is attached, so restoring them
        // changes no topic and runs no premium check.
        settings1.setChecked(readEncrypted("cambodia_new_result", true));
        settings2.setChecked(readEncrypted("china_new_result", true));
        settings3.setChecked(readEncrypted("japan_new_result", true));
        settings4.setChecked(readEncrypted("taiwan_new_result", true));
        settings5.setChecked(readEncrypted("cambodia_prediction", false));
        settings6.setChecked(readEncrypted("china_prediction", false));
        settings7.setChecked(readEncrypted("japan_prediction", false));
        settings8.setChecked(readEncrypted("taiwan_prediction", false));

        // New-result switches need no premium: each one saves its state under the country's
        // new_result key and keeps the matching Firebase topic subscription in step with it.
        settings1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                writeEncrypted("cambodia_new_result", checked);
                if(!checked) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/cambodia_4d");
                } else {
                    FirebaseMessaging.getInstance().subscribeToTopic("/topics/cambodia_4d");
                }
            }
        });
        settings2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                writeEncrypted("china_new_result", checked);
                if(!checked) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/china_4d");
                } else {
                    FirebaseMessaging.getInstance().subscribeToTopic("/topics/china_4d");
                }
            }
        });
        settings3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                writeEncrypted("japan_new_result", checked);
                if(!checked) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/japan_4d");
                } else {
                    FirebaseMessaging.getInstance().subscribeToTopic("/topics/japan_4d");
                }
            }
        });
        settings4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                writeEncrypted("taiwan_new_result", checked);
                if(!checked) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/taiwan_4d");
                } else {
                    FirebaseMessaging.getInstance().subscribeToTopic("/topics/taiwan_4d");
                }
            }
        });

        // The prediction switches use named listener fields rather than inline ones so later code
        // can detach and reattach the same instances around programmatic setChecked calls.
        settings5.setOnCheckedChangeListener(settings5CheckListener);
        settings6.setOnCheckedChangeListener(settings6CheckListener);
        settings7.setOnCheckedChangeListener(settings7CheckListener);
        settings8.setOnCheckedChangeListener(settings8CheckListener);

        Util.loadNativeAds(SettingsActivity.this, findViewById(R.id.ad));

        // Receives the outcome of the billing flow launched in subscribe(). Only an OK result with
        // at least one purchase is handled, and only the first purchase in the list is used; any
        // other result just logs its response code.
        billingClient = BillingClient.newBuilder(SettingsActivity.this).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                log("PURCHASE UPDATED, RESULT: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    log("PURCHASED ITEMS SIZE: " + list.size());
                    if (list.size() > 0) {
                        Purchase purchase = list.get(0);
                        log("PURCHASED SKU: " + purchase.getSku());
                        if (!purchase.getSku().equals("live_prediction_monthly")
                                && !purchase.getSku().equals("live_prediction_3months")
                                && !purchase.getSku().equals("live_prediction_6months")) {
                            purchase.getSku().equals("live_prediction_yearly");
                        }
                        String purchaseDate = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());

                        ProgressDialog dialog = createDialog(R.string.purchasing);
                        dialog.show();
                        // Reports the purchase to the server as query parameters: the selected
                        // email, order id, product id, purchase time and developer payload.
                        String purchaseURL = "https://live-results.example/apps/live2d/public/subscribe?email=" + selectedEmail + "&order_id=" + purchase.getOrderId() + "&product_id=" + purchase.getSku() + "&purchase_time=" + purchase.getPurchaseTime() + "&dev_payload=" + purchase.getDeveloperPayload();
                        log("SUBSCRIBE URL: " + purchaseURL);
                        get(new Listener() {
                            @Override
                            public void onResponse(String response) {
                                // The reply body is only logged; any reply leads to the subscriber
                                // UI state below.
                                log("PURCHASE RESPONSE: " + response);
                                dialog.dismiss();
                                // Dismissal errors are caught and printed so the rest of the UI
                                // update still runs.
                                try {
                                    if (subscribeDialog != null && subscribeDialog.isShowing()) {
                                        subscribeDialog.dismiss();
                                    }
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                                subscribeContainer.setVisibility(View.GONE);
                                mainContainer.setVisibility(View.VISIBLE);
                                // Listeners are detached so setChecked here does not run the gated
                                // listener, which would call Util.isPremium again and could
                                // uncheck the switch and reopen the offer; as a result this path
                                // writes neither the prediction key nor the Prediction_ topic.
                                settings5.setOnCheckedChangeListener(null);
                                settings6.setOnCheckedChangeListener(null);
                                settings7.setOnCheckedChangeListener(null);
                                settings8.setOnCheckedChangeListener(null);
                                if (currentCheckedCountry.equals("cambodia")) {
                                    settings5.setChecked(true);
                                } else if (currentCheckedCountry.equals("china")) {
                                    settings6.setChecked(true);
                                } else if (currentCheckedCountry.equals("japan")) {
                                    settings7.setChecked(true);
                                } else if (currentCheckedCountry.equals("taiwan")) {
                                    settings8.setChecked(true);
                                }
                                settings5.setOnCheckedChangeListener(settings5CheckListener);
                                settings6.setOnCheckedChangeListener(settings6CheckListener);
                                settings7.setOnCheckedChangeListener(settings7CheckListener);
                                settings8.setOnCheckedChangeListener(settings8CheckListener);
                                // Sets the static flag on Constants and subscribes to the
                                // country's premium topic, for example cambodia_premium when
                                // currentCheckedCountry is cambodia.
                                Constants.IS_SUBSCRIBING = true;
                                log("SUBSCRIBING TO TOPICS...");
                                FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + currentCheckedCountry + "_premium");
                                log("TOPIC SUBSCRIBED");
                            }
                        }, purchaseURL);
                    }
                }
            }
        }).enablePendingPurchases().build();
        // Both connection callbacks are empty; subscribe() later sends its queries through this
        // client.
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
     * Gate for cambodia predictions. With premium, the change is saved and the Prediction_cambodia
     * topic follows it. Without premium, any change, on or off, resets the switch to off, records
     * the country and shows the subscribe offer.
     */
    public CompoundButton.OnCheckedChangeListener settings5CheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            if(Util.isPremium(SettingsActivity.this, "cambodia")) {
                writeEncrypted("cambodia_prediction", checked);
                if(!checked) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/Prediction_cambodia");
                } else {
                    FirebaseMessaging.getInstance().subscribeToTopic("/topics/Prediction_cambodia");
                }
            } else {
                // With the listener attached, setChecked(false) would call this listener again,
                // and since the country is still not premium it would show the offer a second
                // time.
                settings5.setOnCheckedChangeListener(null);
                settings5.setChecked(false);
                settings5.setOnCheckedChangeListener(this);
                currentCheckedCountry = "cambodia";
                showSubscribeInfo();
            }
        }
    };
    /**
     * Same gate as settings5CheckListener, for china, using china_prediction and Prediction_china.
     */
    public CompoundButton.OnCheckedChangeListener settings6CheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            if(Util.isPremium(SettingsActivity.this, "china")) {
                writeEncrypted("china_prediction", checked);
                if(!checked) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/Prediction_china");
                } else {
                    FirebaseMessaging.getInstance().subscribeToTopic("/topics/Prediction_china");
                }
            } else {
                settings6.setOnCheckedChangeListener(null);
                settings6.setChecked(false);
                settings6.setOnCheckedChangeListener(this);
                currentCheckedCountry = "china";
                showSubscribeInfo();
            }
        }
    };
    /**
     * Same gate as settings5CheckListener, for japan, using japan_prediction and Prediction_japan.
     */
    public CompoundButton.OnCheckedChangeListener settings7CheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            if(Util.isPremium(SettingsActivity.this, "japan")) {
                writeEncrypted("japan_prediction", checked);
                if(!checked) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/Prediction_japan");
                } else {
                    FirebaseMessaging.getInstance().subscribeToTopic("/topics/Prediction_japan");
                }
            } else {
                settings7.setOnCheckedChangeListener(null);
                settings7.setChecked(false);
                settings7.setOnCheckedChangeListener(this);
                currentCheckedCountry = "japan";
                showSubscribeInfo();
            }
        }
    };
    /**
     * Same gate as settings5CheckListener, for taiwan, using taiwan_prediction and
     * Prediction_taiwan.
     */
    public CompoundButton.OnCheckedChangeListener settings8CheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            if(Util.isPremium(SettingsActivity.this, "taiwan")) {
                writeEncrypted("taiwan_prediction", checked);
                if(!checked) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/Prediction_taiwan");
                } else {
                    FirebaseMessaging.getInstance().subscribeToTopic("/topics/Prediction_taiwan");
                }
            } else {
                settings8.setOnCheckedChangeListener(null);
                settings8.setChecked(false);
                settings8.setOnCheckedChangeListener(this);
                currentCheckedCountry = "taiwan";
                showSubscribeInfo();
            }
        }
    };

    /**
     * Loads a rewarded video behind a progress dialog, plays it as soon as it loads, and on close
     * counts it toward the two videos that grant free premium for currentCheckedCountry. A failed
     * load only dismisses the progress dialog.
     */
    public void watchAd(View v) {
        adRewarded = false;
        ProgressDialog dialog = createDialog(R.string.text14);
        dialog.show();
        // A listener is set on the instance on every call, replacing any set by an earlier call.
        RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance(this);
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
                // Reset again when playback starts, so a reward from an earlier video cannot carry
                // over into this one.
                adRewarded = false;
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Only a close that follows onRewarded counts; closing the video early leaves the
                // stored count as it was.
                if(adRewarded) {
                    // The count is read, incremented and written back under the per-country key;
                    // for example total_china_ads_watched goes from 0 to 1 after the first
                    // rewarded close.
                    int adsWatched = 0;
                    if(currentCheckedCountry.equals("cambodia")) {
                        adsWatched = readEncrypted("total_cambodia_ads_watched", 0);
                    } else if(currentCheckedCountry.equals("china")) {
                        adsWatched = readEncrypted("total_china_ads_watched", 0);
                    } else if(currentCheckedCountry.equals("japan")) {
                        adsWatched = readEncrypted("total_japan_ads_watched", 0);
                    } else if(currentCheckedCountry.equals("taiwan")) {
                        adsWatched = readEncrypted("total_taiwan_ads_watched", 0);
                    }
                    adsWatched += 1;
                    if(currentCheckedCountry.equals("cambodia")) {
                        writeEncrypted("total_cambodia_ads_watched", adsWatched);
                    } else if(currentCheckedCountry.equals("china")) {
                        writeEncrypted("total_china_ads_watched", adsWatched);
                    } else if(currentCheckedCountry.equals("japan")) {
                        writeEncrypted("total_japan_ads_watched", adsWatched);
                    } else if(currentCheckedCountry.equals("taiwan")) {
                        writeEncrypted("total_taiwan_ads_watched", adsWatched);
                    }
                    // Remaining videos are shown as 2 minus the count: 1 after the first video, 0
                    // after the second.
                    remainingVideosView.setText(Html.fromHtml("<font color='#FF0000'>" + (2-adsWatched) + "</font> " + getResources().getString(R.string.text20)));
                    // At two videos a premium end time is stored and the count is reset to 0, so a
                    // later round starts again with two remaining.
                    if(adsWatched >= 2) {
                        String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());

                        // Free premium lasts until midnight at the start of the next day
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(System.currentTimeMillis());
                        int date = cal.get(Calendar.DATE);
                        int month = cal.get(Calendar.MONTH);
                        int year = cal.get(Calendar.YEAR);
                        // clear() drops the time of day, milliseconds included, so only the fields
                        // set below form the result; for example on the 14th of a month at 15:30
                        // the fields become the 15th of that month at 00:00:00.000.
                        cal.clear();
                        cal.set(Calendar.DATE, date);
                        cal.add(Calendar.DATE, 1);
                        cal.set(Calendar.MONTH, month);
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);

                        if(currentCheckedCountry.equals("cambodia")) {
                            // The timestamp in milliseconds is stored as the country's premium_end
                            // value next to the counter reset.
                            writeEncrypted("cambodia_premium_end", cal.getTimeInMillis());
                            writeEncrypted("total_cambodia_ads_watched", 0);
                        } else if(currentCheckedCountry.equals("china")) {
                            writeEncrypted("china_premium_end", cal.getTimeInMillis());
                            writeEncrypted("total_china_ads_watched", 0);
                        } else if(currentCheckedCountry.equals("japan")) {
                            writeEncrypted("japan_premium_end", cal.getTimeInMillis());
                            writeEncrypted("total_japan_ads_watched", 0);
                        } else if(currentCheckedCountry.equals("taiwan")) {
                            writeEncrypted("taiwan_premium_end", cal.getTimeInMillis());
                            writeEncrypted("total_taiwan_ads_watched", 0);
                        }

                        try {
                            if (subscribeDialog != null && subscribeDialog.isShowing()) {
                                subscribeDialog.dismiss();
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                        subscribeContainer.setVisibility(View.GONE);
                        mainContainer.setVisibility(View.VISIBLE);
                        // Unlike the purchase path, listeners stay attached here, so checking the
                        // switch runs the gated listener and its Util.isPremium check.
                        if(currentCheckedCountry.equals("cambodia")) {
                            settings5.setChecked(true);
                        } else if(currentCheckedCountry.equals("china")) {
                            settings6.setChecked(true);
                        } else if(currentCheckedCountry.equals("japan")) {
                            settings7.setChecked(true);
                        } else if(currentCheckedCountry.equals("taiwan")) {
                            settings8.setChecked(true);
                        }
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
        // loadAd only starts the request; showing the video and every later step is driven by the
        // listener above.
        ad.loadAd(getResources().getString(R.string.rewarded_video_ad_id), new AdRequest.Builder().build());
    }

    /**
     * Entry point of the offer. If Util.isPremium already reports the country as premium, the
     * offer UI is closed and LivePredictionCountryActivity opens with the country extra. Otherwise
     * the country's past predictions are fetched as a JSON array and shown in a dialog with close,
     * free and subscribe buttons.
     */
    public void showSubscribeInfo() {
        if(Util.isPremium(SettingsActivity.this, currentCheckedCountry)) {
            try {
                if (subscribeDialog != null && subscribeDialog.isShowing()) {
                    subscribeDialog.dismiss();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            subscribeContainer.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);
            Intent i = new Intent(SettingsActivity.this, LivePredictionCountryActivity.class);
            i.putExtra("country", currentCheckedCountry);
            startActivity(i);
        } else {
            ProgressDialog dialog = createDialog(R.string.loading);
            dialog.show();
            get(new Listener() {
                @Override
                public void onResponse(String response) {
                    // Any exception while parsing the array or a date, or while building the
                    // views, is caught and printed; the loading dialog is already dismissed by
                    // then, so the user sees no dialog.
                    try {
                        dialog.dismiss();
                        JSONArray array = new JSONArray(response);
                        View v = LayoutInflater.from(SettingsActivity.this).inflate(R.layout.live_predictions_dialog, null);
                        LinearLayout datesContainer = v.findViewById(R.id.dates);
                        // Today, yesterday and the day before, formatted as yyyyMMdd so they
                        // compare as plain strings with each entry's reformatted date.
                        String[] requiredDates = new String[3];
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(System.currentTimeMillis());
                        requiredDates[0] = sdf.format(cal.getTimeInMillis());
                        cal.add(Calendar.DATE, -1);
                        requiredDates[1] = sdf.format(cal.getTimeInMillis());
                        cal.add(Calendar.DATE, -1);
                        requiredDates[2] = sdf.format(cal.getTimeInMillis());
                        for(int i=0; i<array.length(); i++) {
                            JSONObject jsonObj = array.getJSONObject(i);
                            // Each entry's date field is expected as yyyy-MM-dd and is turned into
                            // yyyyMMdd; a missing date becomes an empty string, which parse
                            // rejects, so the outer catch ends the whole loop.
                            String date = new SimpleDateFormat("yyyyMMdd").format(new SimpleDateFormat("yyyy-MM-dd").parse(getString(jsonObj, "date", "").trim()));
                            // The last three days are only listed for premium users
                            if(date.equals(requiredDates[0]) || date.equals(requiredDates[1]) || date.equals(requiredDates[2])) {
                                if(!Util.isPremium(SettingsActivity.this, currentCheckedCountry)) {
                                    continue;
                                }
                            }
                            // Each kept entry becomes a row showing its date and localized day
                            // name; tapping it opens PastPredictionCountryActivity with the
                            // country and the entry's nomor, hari and date values as extras.
                            View itemView = LayoutInflater.from(SettingsActivity.this).inflate(R.layout.past_prediction_item, null);
                            LinearLayout selectButton = itemView.findViewById(R.id.select);
                            TextView predictionView = itemView.findViewById(R.id.prediction);

                            predictionView.setText(Html.fromHtml("<font color='#FFFFFF'>" + getString(jsonObj, "date", "").trim() + " (" + Util.getDayNameInLocale(SettingsActivity.this, getString(jsonObj, "hari", "").trim()) + ")"));
                            selectButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent i = new Intent(SettingsActivity.this, PastPredictionCountryActivity.class);
                                    i.putExtra("country", currentCheckedCountry);
                                    i.putExtra("value", getString(jsonObj, "nomor", ""));
                                    i.putExtra("day", getString(jsonObj, "hari", ""));
                                    i.putExtra("date", getString(jsonObj, "date", ""));
                                    startActivity(i);
                                }
                            });
                            datesContainer.addView(itemView);
                        }
                        RelativeLayout closeButton = v.findViewById(R.id.close);
                        RelativeLayout freeButton = v.findViewById(R.id.free);
                        RelativeLayout subscribeButton = v.findViewById(R.id.subscribe);
                        AlertDialog dialog = new AlertDialog.Builder(SettingsActivity.this).setView(v).create();
                        // Kept in the field so the ad and purchase paths can dismiss it; the
                        // transparent drawable replaces the default dialog window background.
                        subscribeDialog = dialog;
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        // The free route closes the dialog, swaps the settings view for the
                        // subscribe container and shows the remaining-video count from the stored
                        // per-country total, e.g. 2 when none has been watched.
                        freeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                mainContainer.setVisibility(View.GONE);
                                subscribeContainer.setVisibility(View.VISIBLE);
                                int adsWatched = 0;
                                if(currentCheckedCountry.equals("cambodia")) {
                                    adsWatched = readEncrypted("total_cambodia_ads_watched", 0);
                                } else if(currentCheckedCountry.equals("china")) {
                                    adsWatched = readEncrypted("total_china_ads_watched", 0);
                                } else if(currentCheckedCountry.equals("japan")) {
                                    adsWatched = readEncrypted("total_japan_ads_watched", 0);
                                } else if(currentCheckedCountry.equals("taiwan")) {
                                    adsWatched = readEncrypted("total_taiwan_ads_watched", 0);
                                }
                                remainingVideosView.setText(Html.fromHtml("<font color='#FF0000'>" + (2-adsWatched) + "</font> " + getResources().getString(R.string.text20)));
                            }
                        });

                        // The paid route asks for GET_ACCOUNTS, then opens the account picker
                        // limited to the two listed account types; the chosen account comes back
                        // in onActivityResult under SELECT_EMAIL. A denied permission does
                        // nothing.
                        subscribeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                checkPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, new PermissionListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google", "com.google.android.legacyimap"}, false, null, null, null, null);
                                        startActivityForResult(intent, SELECT_EMAIL);
                                    }

                                    @Override
                                    public void onPermissionDenied() {

                                    }
                                });
                            }
                        });
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, "https://live-results.example/apps/live2d/public/" + currentCheckedCountry + "/prediksi/past/json");
        }
    }

    /**
     * Looks up the subscription product by SKU and launches the Play Billing flow for the first
     * match; the result arrives in the PurchasesUpdatedListener built in onCreate. A non-OK
     * response or an empty list ends after the response code is logged.
     */
    public void subscribe(String sku) {
        List<String> skuList = new ArrayList<> ();
        skuList.add(sku);
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.SUBS).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                log("Billing response code: "+billingResult.getResponseCode());
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if(list.size() > 0) {
                        SkuDetails skuDetails = list.get(0);
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                        billingClient.launchBillingFlow(SettingsActivity.this, flowParams);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result is handled; the account name is stored before the plan
        // menu appears, so selectedEmail is set when the purchase is later reported.
        if(resultCode == RESULT_OK && requestCode == SELECT_EMAIL) {
            selectedEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            log("Email: "+selectedEmail);
            // Menu positions map to SKUs: 0 monthly, 1 three months, 2 six months, 3 yearly.
            new AlertDialog.Builder(SettingsActivity.this).setItems(new String[]{"1 "+getResources().getString(R.string.month), "3 "+getResources().getString(R.string.months), "6 "+getResources().getString(R.string.months), "12 "+getResources().getString(R.string.months)}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if(i == 0) {
                        subscribe("live_prediction_monthly");
                    } else if(i == 1) {
                        subscribe("live_prediction_3months");
                    } else if(i == 2) {
                        subscribe("live_prediction_6months");
                    } else if(i == 3) {
                        subscribe("live_prediction_yearly");
                    }
                }
            }).create().show();
        }
    }

    @Override
    public void onBackPressed() {
        // While the subscribe container is showing, back returns to the settings view instead of
        // closing the activity.
        if(subscribeContainer.getVisibility() == View.VISIBLE) {
            mainContainer.setVisibility(View.VISIBLE);
            subscribeContainer.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The toolbar up arrow closes the activity; false is returned for every item, home
        // included.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return false;
    }
}
