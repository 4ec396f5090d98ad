/*
 * Lets the user pick one of four countries and either opens that country's live predictions or, if
 * the user is not premium, shows a dialog of past prediction dates with ways to unlock access.
 * Access can be unlocked in two ways: watching two rewarded videos for a country, which writes a
 * premium end time 24 hours ahead and resets that country's counter, or buying a subscription
 * through the Play Billing client after picking a Google account, after which the purchase is
 * reported to the server. The fields selectedCountry, selectedEmail and subscribeDialog are shared
 * by these callbacks, along with the two containers that are swapped between the main and watch-ad
 * screens. openDialog has to run first, because it sets selectedCountry, and every later reward or
 * purchase applies to that country. The options menu adds unsubscribing, settings, home and the
 * navigation drawer.
 */
package com.syrevan.live4dresult.prediksi;

import android.Manifest;
import android.accounts.AccountManager;
import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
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
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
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

public class LivePredictionActivity extends BaseNavigationActivity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this object, so
     * destroying an older instance cannot null out a newer one.
     */
    public static LivePredictionActivity instance;

    /**
     * mainContainer and subscribeContainer are toggled as a pair so only one is visible;
     * subscribeContainer holds the watch-ad screen that shows the remaining-videos count.
     */
    RelativeLayout button1, button2, button3, button4, mainContainer, subscribeContainer;
    TextView remainingVideosView;

    BillingClient billingClient;
    /**
     * Request code passed to the account picker and matched in onActivityResult to tell its result
     * apart from others.
     */
    private final int SELECT_EMAIL = 1;

    /**
     * Set by openDialog before anything else and read later by the reward callbacks, the free
     * button and the purchase callback; it stays empty until a country button finishes its
     * animation.
     */
    String selectedCountry = "";
    /**
     * Holds the most recent past-predictions dialog, so any unlock path (purchase, free button,
     * rewarded video) can close it before opening the country screen.
     */
    AlertDialog subscribeDialog = null;
    /**
     * Filled from the account picker result and sent with the purchase report; if the picker is
     * cancelled it keeps its previous value.
     */
    String selectedEmail = "";
    /**
     * These two are set only by a completed purchase in this activity instance, so after a restart
     * they are empty again and the unsubscribe confirmation does nothing.
     */
    String currentSubscription = "";
    String currentSubscriptionToken = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        setContentView(R.layout.activity_live_prediction);
        setTitle(R.string.live_predictions);

        // Show back button on the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_bg_04));

        button1 = findViewById(R.id.button_1);
        button2 = findViewById(R.id.button_2);
        button3 = findViewById(R.id.button_3);
        button4 = findViewById(R.id.button_4);

        mainContainer = findViewById(R.id.main_container);
        subscribeContainer = findViewById(R.id.subscribe_container);

        remainingVideosView = findViewById(R.id.remaining_videos);

        TemplateView nativeAds = findViewById(R.id.ad);
        // Loads a native ad into the template view through the shared Util helper, independently
        // of the custom ad requested further down.
        Util.loadNativeAds(LivePredictionActivity.this, nativeAds);

        // The purchases listener registered here receives the result of every billing flow started
        // by subscribe(). The library requires enablePendingPurchases before build, which is why
        // pending purchases reach this listener and are filtered out below.
        billingClient = BillingClient.newBuilder(this)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        log("PURCHASE UPDATED, RESULT: " + billingResult.getResponseCode());
                        // Proceeds only when the response is OK and the list holds at least one
                        // purchase, and only the first purchase in the list is handled.
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                                purchases.size() > 0) {
                            Purchase purchase = purchases.get(0);

                            // Pending purchases are not paid yet and grant no access
                            if(purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                                return;
                            }

                            // These will be used for later when canceling our subscription
                            currentSubscription = purchase.getSku();
                            currentSubscriptionToken = purchase.getPurchaseToken();

                            if(purchase.getSku().equals("live_prediction_monthly")) {

                            }

                            else if(purchase.getSku().equals("live_prediction_3months")) {

                            }

                            else if(purchase.getSku().equals("live_prediction_6months")) {

                            }

                            else if(purchase.getSku().equals("live_prediction_yearly")) {

                            }

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            String date = sdf.format(System.currentTimeMillis());

                            // Create progress dialog
                            ProgressDialog dialog = createDialog(R.string.purchasing);
                            // Keeps a progress dialog on screen until the server answers the
                            // purchase report; the body of the reply is not inspected.
                            dialog.show();

                            // Send purchase details to server
                            get(new Listener() {
                                @Override
                                public void onResponse(String response) {
                                    // Any reply counts as success: the dialogs close, the main
                                    // container returns, the subscribing flag is set and the user
                                    // is taken to the country screen.
                                    dialog.dismiss();

                                    try {
                                        // Hide subscribe dialog
                                        if(subscribeDialog != null && subscribeDialog.isShowing()) {
                                            subscribeDialog.dismiss();
                                        }
                                    } catch(Exception e) {
                                        e.printStackTrace();
                                    }

                                    subscribeContainer.setVisibility(View.GONE);
                                    mainContainer.setVisibility(View.VISIBLE);

                                    Constants.IS_SUBSCRIBING = true;
                                    // The topic is built from the selected country, so choosing
                                    // "japan" subscribes to "/topics/japan_premium".
                                    FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + selectedCountry + "_premium");

                                    startActivity(new Intent(
                                            LivePredictionActivity.this, LivePredictionCountryActivity.class).putExtra("country", selectedCountry));
                                }
                            }, "https://backend.example/apps/live2d/public/subscribe?email=" + selectedEmail +
                                    "&order_id=" + purchase.getOrderId() +
                                    "&product_id=" + purchase.getSku() +
                                    "&purchase_time=" + purchase.getPurchaseTime() +
                                    "&dev_payload=" + purchase.getDeveloperPayload() +
                                    "&token=" + purchase.getPurchaseToken());
                        }
                    }
                })
                .enablePendingPurchases()
                .build();

        // Opens the connection that subscribe() later relies on for querySkuDetailsAsync and
        // launchBillingFlow; the setup and disconnect results are not acted on here.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

        get(new Listener() {
            @Override
            public void onResponse(String response) {
                try {
                    // Reads the custom ad as a JSON object, with "gambar" as the image address and
                    // "url" as the click target; each falls back to an empty string when missing.
                    JSONObject iklan = new JSONObject(response);
                    String image = getString(iklan, "gambar", "").trim();
                    String url = getString(iklan, "url", "").trim();

                    ImageView ad = findViewById(R.id.custom_ad);
                    ad.setClickable(true);

                    // Addresses ending in ".gif" go through asGif so the animation plays, and any
                    // other address is loaded as a static image.
                    DrawableTypeRequest<Uri> req = Glide.with(getApplicationContext()).load(Uri.parse(image));
                    if(image.endsWith(".gif")) {
                        req.asGif().into(ad);
                    } else {
                        req.into(ad);
                    }

                    ad.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If no click target was supplied the image is still shown, but
                            // tapping it does nothing.
                            if (url.isEmpty())
                                return;
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        }
                    });
                } catch(Exception e) {
                    // Any parsing or loading error is only printed, which leaves the ad view
                    // without an image.
                    e.printStackTrace();
                }
            }
        }, "https://billing.backend.example/api/getIklan/66");
    }

    /**
     * Plays a 700 ms rubber-band animation on button1, and only when the animation ends does it
     * start an interstitial and open the dialog for "cambodia"; the other three handlers differ
     * only in the button and the country string.
     */
    public void openPrediction1(View view) {
        YoYo.with(Techniques.RubberBand)
                .duration(700)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        // showAd only starts loading the ad, so openDialog runs at once and the
                        // interstitial appears whenever loading finishes, possibly over the dialog
                        // or the next screen.
                        showAd();
                        openDialog("cambodia");
                    }
                })
                .playOn(button1);
    }

    /**
     * Same sequence as openPrediction1, applied to button2 and "china".
     */
    public void openPrediction2(View view) {
        YoYo.with(Techniques.RubberBand)
                .duration(700)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        showAd();
                        openDialog("china");
                    }
                })
                .playOn(button2);
    }

    /**
     * Same sequence as openPrediction1, applied to button3 and "japan".
     */
    public void openPrediction3(View view) {
        YoYo.with(Techniques.RubberBand)
                .duration(700)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        showAd();
                        openDialog("japan");
                    }
                })
                .playOn(button3);
    }

    /**
     * Same sequence as openPrediction1, applied to button4 and "taiwan".
     */
    public void openPrediction4(View view) {
        YoYo.with(Techniques.RubberBand)
                .duration(700)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        showAd();
                        openDialog("taiwan");
                    }
                })
                .playOn(button4);
    }

    /**
     * Creates a fresh interstitial on each call and shows it as soon as it loads; only onAdLoaded
     * is handled, so a failed load shows nothing.
     */
    public void showAd() {
        final InterstitialAd ad = new InterstitialAd(LivePredictionActivity.this);
        ad.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ad.show();
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }

    public void openDialog(final String countryName) {
        // The country is recorded before the premium check, so reward and purchase callbacks use
        // it even if loading the dialog later fails.
        selectedCountry = countryName;
        // A premium user skips the past-predictions dialog entirely, and any dialog still open
        // from an earlier tap is closed first.
        if(Util.isPremium(LivePredictionActivity.this, countryName)) {
            try {
                // Hide subscribe dialog
                if(subscribeDialog != null && subscribeDialog.isShowing()) {
                    subscribeDialog.dismiss();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

            subscribeContainer.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);

            LivePredictionActivity.this.startActivity(
                    new Intent(LivePredictionActivity.this, LivePredictionCountryActivity.class).putExtra("country", countryName));
        } else {
            // Create progress dialog
            final ProgressDialog dialog = createDialog(R.string.loading);
            dialog.show();

            // Load past predictions from server
            get(new Listener() {
                @Override
                public void onResponse(String response) {
                    try {
                        dialog.dismiss();

                        // The response is expected to be a JSON array of objects carrying "date",
                        // "hari", "nomor" and "table_type"; anything else throws and falls through
                        // to the catch below.
                        final JSONArray pastPredictions = new JSONArray(response);

                        // Create dialog
                        View view = LayoutInflater.from(LivePredictionActivity.this).inflate(R.layout.live_predictions_dialog, null);
                        LinearLayout dates = view.findViewById(R.id.dates);

                        // Builds today, yesterday and the day before in yyyyMMdd form, so that for
                        // a current day D the entries dated D, D-1 and D-2 can be hidden.
                        String[] excludeDate = new String[3];
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        excludeDate[0] = new SimpleDateFormat("yyyyMMdd").format(calendar.getTimeInMillis());
                        calendar.add(Calendar.DATE, -1);
                        excludeDate[1] = new SimpleDateFormat("yyyyMMdd").format(calendar.getTimeInMillis());
                        calendar.add(Calendar.DATE, -1);
                        excludeDate[2] = new SimpleDateFormat("yyyyMMdd").format(calendar.getTimeInMillis());

                        for(int i = 0; i < pastPredictions.length(); i++) {
                            final JSONObject prediction = pastPredictions.getJSONObject(i);

                            // Reformats each yyyy-MM-dd date as yyyyMMdd so it can be compared
                            // with the strings built above; a missing or malformed date throws
                            // ParseException and aborts the whole dialog.
                            String date = new SimpleDateFormat("yyyyMMdd").format(new SimpleDateFormat("yyyy-MM-dd").parse(
                                    getString(prediction, "date", "").trim()));
                            if((date.equals(excludeDate[0]) || date.equals(excludeDate[1]) ||
                                    date.equals(excludeDate[2])) &&
                                    !Util.isPremium(LivePredictionActivity.this, selectedCountry)) {
                                // Recent dates are only listed for premium users
                            } else {
                                // Add to dialog
                                View pastPredictionView = LayoutInflater.from(LivePredictionActivity.this).inflate(R.layout.past_prediction_item, null);
                                LinearLayout select = pastPredictionView.findViewById(R.id.select);
                                TextView predictionView = pastPredictionView.findViewById(R.id.prediction);
                                // The row label is the raw date followed by the day name from
                                // "hari", converted to the device locale by
                                // Util.getDayNameInLocale, for example "date (day)".
                                predictionView.setText(Html.fromHtml("<font color='#FFFFFF'>" + getString(prediction, "date", "").trim() + " (" + Util.getDayNameInLocale(LivePredictionActivity.this, getString(prediction, "hari", "").trim()) + ")"));
                                select.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Each listener captures its own final prediction object,
                                        // so tapping a row opens that entry's number, day, date
                                        // and table type.
                                        startActivity(new Intent(
                                                LivePredictionActivity.this, PastPredictionCountryActivity.class)
                                                .putExtra("country", countryName)
                                                .putExtra("value", getString(prediction, "nomor", ""))
                                                .putExtra("day", getString(prediction, "hari", ""))
                                                .putExtra("date", getString(prediction, "date", ""))
                                                .putExtra("table_type", getString(prediction, "table_type", ""))
                                        );
                                    }
                                });
                                // Rows are appended in the order the server returned them, and
                                // hidden recent dates leave no gap.
                                dates.addView(pastPredictionView);
                            }
                        }

                        RelativeLayout close = view.findViewById(R.id.close);
                        RelativeLayout free = view.findViewById(R.id.free);
                        RelativeLayout subscribe = view.findViewById(R.id.subscribe);

                        // This AlertDialog shadows the progress dialog of the same name, which was
                        // already dismissed above. Storing it in subscribeDialog lets the unlock
                        // paths close it, and the transparent window background lets the inflated
                        // layout's own shape show through.
                        final AlertDialog dialog = new AlertDialog.Builder(LivePredictionActivity.this).setView(view).create();
                        subscribeDialog = dialog;
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        // The free option switches to the watch-ad screen and reads how many
                        // rewarded videos have been counted for this country.
                        free.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                mainContainer.setVisibility(View.GONE);
                                subscribeContainer.setVisibility(View.VISIBLE);

                                // A country outside the four known names keeps a count of 0 and
                                // therefore never unlocks through this path.
                                int adsWatched = 0;
                                if(selectedCountry.equals("cambodia")) {
                                    adsWatched = readEncrypted("live_prediction_cambodia_ads_watched", 0);

                                } else if(selectedCountry.equals("china")) {
                                    adsWatched = readEncrypted("live_prediction_china_ads_watched", 0);

                                } else if(selectedCountry.equals("japan")) {
                                    adsWatched = readEncrypted("live_prediction_japan_ads_watched", 0);

                                } else if(selectedCountry.equals("taiwan")) {
                                    adsWatched = readEncrypted("live_prediction_taiwan_ads_watched", 0);

                                }

                                // With two or more videos already counted, access is granted at
                                // once: the premium end becomes now plus 86,400,000 ms (24 hours)
                                // and the counter resets to 0.
                                if(adsWatched >= 2) {
                                    if(selectedCountry.equals("cambodia")) {
                                        writeEncrypted("cambodia_premium_end", System.currentTimeMillis() + 86400000);
                                        writeEncrypted("live_prediction_cambodia_ads_watched", 0);

                                    } else if(selectedCountry.equals("china")) {
                                        writeEncrypted("china_premium_end", System.currentTimeMillis() + 86400000);
                                        writeEncrypted("live_prediction_china_ads_watched", 0);

                                    } else if(selectedCountry.equals("japan")) {
                                        writeEncrypted("japan_premium_end", System.currentTimeMillis() + 86400000);
                                        writeEncrypted("live_prediction_japan_ads_watched", 0);

                                    } else if(selectedCountry.equals("taiwan")) {
                                        writeEncrypted("taiwan_premium_end", System.currentTimeMillis() + 86400000);
                                        writeEncrypted("live_prediction_taiwan_ads_watched", 0);

                                    }

                                    try {
                                        // Hide subscribe dialog
                                        if(subscribeDialog != null && subscribeDialog.isShowing()) {
                                            subscribeDialog.dismiss();
                                        }
                                    } catch(Exception e) {
                                        e.printStackTrace();
                                    }

                                    subscribeContainer.setVisibility(View.GONE);
                                    mainContainer.setVisibility(View.VISIBLE);

                                    // Open live prediction for the selected country
                                    startActivity(
                                            new Intent(LivePredictionActivity.this, LivePredictionCountryActivity.class).putExtra("country", selectedCountry));
                                } else {
                                    // Shows how many videos are still needed in red; a stored
                                    // count of 1 shows "1" followed by text20.
                                    remainingVideosView.setText(Html.fromHtml("<font color='#FF0000'>" + (2 - adsWatched) + "</font> " + getResources().getString(R.string.text20)));
                                }
                            }
                        });

                        // Subscribing first requires GET_ACCOUNTS, then lets the user pick a
                        // Google account. The result arrives in onActivityResult under
                        // SELECT_EMAIL, and a denied permission does nothing.
                        subscribe.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Check if user has provided permission for reading accounts
                                checkPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, new PermissionListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        // Create account picker
                                        startActivityForResult(
                                                AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google", "com.google.android.legacyimap"},
                                                        false, null, null, null, null), SELECT_EMAIL);
                                    }

                                    @Override
                                    public void onPermissionDenied() {

                                    }
                                });
                            }
                        });

                        // The dialog is shown only after every row and listener has been set up,
                        // so a failure partway through leaves no half-built dialog on screen.
                        dialog.show();
                    } catch(Exception e) {
                        e.printStackTrace();
                        // Any failure while parsing or building rows shows the load_failed
                        // message; the progress dialog has already been dismissed by then.
                        show(R.string.load_failed);
                    }
                }
            }, "https://backend.example/apps/live2d/public/" + countryName + "/prediksi/past/json");
        }
    }

    /**
     * Set true only by onRewarded and checked when the video closes. It is cleared when watchAd
     * starts and again when the video starts, so a reward from an earlier view cannot count twice.
     */
    boolean adRewarded = false;

    /**
     * Uses the shared rewarded-video instance and replaces its listener on every call. The
     * progress dialog stays up until the ad either loads or fails.
     */
    @Override
    public void watchAd(View v) {
        adRewarded = false;
        final ProgressDialog dialog = createDialog(R.string.text14);
        dialog.show();

        final RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance(this);
        ad.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                dialog.dismiss();
                // The video is shown as soon as it finishes loading, without waiting for a further
                // tap.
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
                // Closing a video without earning the reward leaves the counter unchanged.
                if(adRewarded) {
                    int adsWatched = 0;
                    if(selectedCountry.equals("cambodia")) {
                        adsWatched = readEncrypted("live_prediction_cambodia_ads_watched", 0);

                    } else if(selectedCountry.equals("china")) {
                        adsWatched = readEncrypted("live_prediction_china_ads_watched", 0);

                    } else if(selectedCountry.equals("japan")) {
                        adsWatched = readEncrypted("live_prediction_japan_ads_watched", 0);

                    } else if(selectedCountry.equals("taiwan")) {
                        adsWatched = readEncrypted("live_prediction_taiwan_ads_watched", 0);

                    }

                    // Adds one to this country's stored count; for example, a stored 1 becomes 2,
                    // which is then written back and triggers the unlock below.
                    adsWatched += 1;

                    if(selectedCountry.equals("cambodia")) {
                        writeEncrypted("live_prediction_cambodia_ads_watched", adsWatched);

                    } else if(selectedCountry.equals("china")) {
                        writeEncrypted("live_prediction_china_ads_watched", adsWatched);

                    } else if(selectedCountry.equals("japan")) {
                        writeEncrypted("live_prediction_japan_ads_watched", adsWatched);

                    } else if(selectedCountry.equals("taiwan")) {
                        writeEncrypted("live_prediction_taiwan_ads_watched", adsWatched);

                    }

                    // The label is updated before the unlock check, so reaching 2 briefly shows 0
                    // before the country screen opens.
                    remainingVideosView.setText(Html.fromHtml("<font color='#FF0000'>" + (2 - adsWatched) + "</font> " + getResources().getString(R.string.text20)));

                    // Reaching two videos grants 24 hours of access through the country's
                    // premium_end key and resets the counter to 0, so the next unlock needs two
                    // new videos.
                    if(adsWatched >= 2) {
                        if(selectedCountry.equals("cambodia")) {
                            writeEncrypted("cambodia_premium_end", System.currentTimeMillis() + 86400000);
                            writeEncrypted("live_prediction_cambodia_ads_watched", 0);

                        } else if(selectedCountry.equals("china")) {
                            writeEncrypted("china_premium_end", System.currentTimeMillis() + 86400000);
                            writeEncrypted("live_prediction_china_ads_watched", 0);

                        } else if(selectedCountry.equals("japan")) {
                            writeEncrypted("japan_premium_end", System.currentTimeMillis() + 86400000);
                            writeEncrypted("live_prediction_japan_ads_watched", 0);

                        } else if(selectedCountry.equals("taiwan")) {
                            writeEncrypted("taiwan_premium_end", System.currentTimeMillis() + 86400000);
                            writeEncrypted("live_prediction_taiwan_ads_watched", 0);

                        }

                        try {
                            // Hide subscribe dialog
                            if(subscribeDialog != null && subscribeDialog.isShowing()) {
                                subscribeDialog.dismiss();
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }

                        subscribeContainer.setVisibility(View.GONE);
                        mainContainer.setVisibility(View.VISIBLE);

                        // Open live prediction for the selected country
                        startActivity(
                                new Intent(LivePredictionActivity.this, LivePredictionCountryActivity.class).putExtra("country", selectedCountry));
                    }
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                adRewarded = true;
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // A failed load only closes the progress dialog and shows no message, so the user
                // can simply try again.
                dialog.dismiss();
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
        // Loading starts only after the listener is attached, so the load callbacks cannot be
        // missed.
        ad.loadAd(getResources().getString(R.string.rewarded_video_ad_id),
                new AdRequest.Builder().build());
    }

    /**
     * Looks up one subscription product and starts the purchase flow for the first result; the
     * outcome is delivered to the purchases listener set in onCreate. When the response is not OK
     * or no details come back, only the response code is logged.
     */
    @Override
    public void subscribe(String id) {
        List<String> skuList = new ArrayList<> ();
        skuList.add(id);

        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.SUBS).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
                log("Billing response code: " + billingResult.getResponseCode());
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                        skuDetails.size() > 0) {
                    SkuDetails details = skuDetails.get(0);
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(details).build();
                    billingClient.launchBillingFlow(LivePredictionActivity.this, flowParams);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful account pick continues; a cancelled picker returns without offering
        // any plans.
        if (resultCode == RESULT_OK && requestCode == SELECT_EMAIL) {
            selectedEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            log("Email: " + selectedEmail);

            // The list positions map to products: 0 is live_prediction_monthly, 1 is
            // live_prediction_3months, 2 is live_prediction_6months and 3 is
            // live_prediction_yearly.
            String[] items = new String[] {"1 " + getResources().getString(R.string.month),
                    "3 " + getResources().getString(R.string.months), "6 " + getResources().getString(R.string.months),
                    "12 " + getResources().getString(R.string.months)};

            new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which == 0) {
                        subscribe("live_prediction_monthly");

                    } else if(which == 1) {
                        subscribe("live_prediction_3months");

                    } else if(which == 2) {
                        subscribe("live_prediction_6months");

                    } else if(which == 3) {
                        subscribe("live_prediction_yearly");

                    }
                }
            }).create().show();
        }
    }

    @Override
    public void onBackPressed() {
        // While the watch-ad screen is showing, Back returns to the country buttons instead of
        // closing the activity.
        if(subscribeContainer.getVisibility() == View.VISIBLE) {
            mainContainer.setVisibility(View.VISIBLE);
            subscribeContainer.setVisibility(View.GONE);

        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.live_prediction, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Handle action buttons
        if(id == android.R.id.home) {
            finish();

        } else if(id == R.id.more) {
            // The popup is anchored to the view of the "more" action item and offers only the
            // unsubscribe entry.
            PopupMenu popupMenu = new PopupMenu(LivePredictionActivity.this, findViewById(R.id.more));
            popupMenu.inflate(R.menu.unsubscribe);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if(item.getItemId() == R.id.unsubscribe) {
                        AlertDialog dialog = new AlertDialog.Builder(LivePredictionActivity.this).setMessage(R.string.confirmation_1)
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Does anything only when a purchase completed in this activity
                                // instance; otherwise choosing Yes just closes the confirmation.
                                if(currentSubscription != null && !currentSubscription.trim().equals("")) {
                                    // Create progress dialog
                                    final ProgressDialog dialog = createDialog(R.string.unsubscribing);
                                    dialog.show();

                                    // Cancel subscription
                                    get(new Listener() {
                                        @Override
                                        public void onResponse(String response) {
                                            dialog.dismiss();

                                            show(R.string.text23);

                                            startActivity(new Intent(LivePredictionActivity.this, MainActivity.class));
                                            finishAffinity();
                                        }
                                    }, "https://androidpublisher.googleapis.com/androidpublisher/v3/applications/" + getPackageName() + "/purchases/subscriptions/" + currentSubscription + "/tokens/" + currentSubscriptionToken + ":cancel");
                                }
                            }
                        }).setNegativeButton(R.string.no, null).create();
                        dialog.show();
                    }
                    // Returns false once the item has been handled, in the same way as
                    // onOptionsItemSelected below.
                    return false;
                }
            });
            popupMenu.show();

        } else if(id == R.id.settings) {
            startActivity(new Intent(LivePredictionActivity.this, SettingsActivity.class));

        } else if(id == R.id.menu) {
            openDrawer();

        }
        // Returns false for every item, including the ones handled above.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps an older instance being destroyed from clearing the static
        // reference to a newer one.
        if (instance == this)
            instance = null;
    }
}
