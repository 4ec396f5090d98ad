/*
 * Runs start-up work once and then hands off to SplashActivity. It sets up crash reporting and the
 * notification channel, then matches Firebase topic subscriptions to stored preferences and
 * premium status. It applies the saved language, starts the ads SDK, opens SplashActivity and
 * finishes itself. Preferences come through readEncrypted and writeEncrypted, and premium checks
 * come through Util.isPremium. A Play Billing connection runs alongside; when it finds an active
 * subscription it sets Constants.IS_SUBSCRIBING and adds premium topics, and because that callback
 * is asynchronous it can run after the rest of init.
 */
package com.syrevan.live4dresult.prediksi;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.balsikandar.crashreporter.CrashReporter;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

public class MainActivity extends BaseActivity {

    int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All the work happens in init, and init ends with finish, so this activity closes as soon
        // as start-up is done.
        init();
    }

    // Looks for an odd two-digit number that does not appear in arr in either digit order, logging each candidate
    public void test(){
        String[] arr = new String[]{
                "92", "94", "96", "98",
                "62", "71", "73", "75", "77", "75", "11", "13", "15", "17", "94", "26", "64", "66", "68", "98"
        };
        int start = 1;
        // Worked case: arr holds "26", which is 62 reversed, so 62 is rejected and 01 becomes the
        // candidate. No "01" or "10" is in arr, so the search ends with 01.
        String correctNumber = "62";

        for(int i = 0; i < arr.length; i++){
            String number = arr[i];
            if(number == correctNumber)
                continue;
            // A match in either digit order rejects the candidate, so "26" rejects 62 just as "62"
            // would.
            if((number.charAt(0) == correctNumber.charAt(0) && number.charAt(1) == correctNumber.charAt(1)) ||
                    (number.charAt(0) == correctNumber.charAt(1) && number.charAt(1) == correctNumber.charAt(0))){

                // The post-increment formats the current start, and the second increment below
                // adds one more, so the candidates go 01, 03, 05 and so on.
                correctNumber = String.format("%02d",start++);
                log("CURRENT NUMBER: "+correctNumber);
                start++;
                // Setting i to -1 restarts the scan at index 0 after the loop's i++, so every new
                // candidate is checked against the whole array.
                i = -1;
            }
        }
        log("CORRECT NUMBER: "+correctNumber);
    }

    public void init(){

        test();

        CrashReporter.initialize(this);

        // NotificationChannel exists only from API 26. Creating a channel again with an existing
        // ID is allowed and updates its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(Constants.NOTIFICATION_CHANNEL_ID,
                    getAppName()+" "+getResources().getString(R.string.notifications), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(getResources().getString(R.string.text17)+" "+getAppName());
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

        }

        final BillingClient billingClient = BillingClient.newBuilder(this).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

            }
        }).enablePendingPurchases().build();

        // startConnection returns at once, so the code after this call runs without waiting for
        // billing setup to finish.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                Purchase.PurchasesResult purchases = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                if (purchases != null) {
                    List<Purchase> purchaseList = purchases.getPurchasesList();
                    if (purchaseList != null && purchaseList.size() > 0) {
                        for (int i = 0; i < purchaseList.size(); i++) {
                            Purchase purchase = purchaseList.get(i);
                            // Purchases that are pending or in any other state are skipped. Only
                            // PURCHASED ones with one of the four listed product IDs count.
                            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                                continue;
                            }
                            if (purchase.getSku().equals("live_prediction_monthly") || purchase.getSku().equals("live_prediction_3months") || purchase.getSku().equals("live_prediction_6months") || purchase.getSku().equals("live_prediction_yearly")) {
                                Constants.IS_SUBSCRIBING = true;

                                // For each country, a premium topic is added only if its stored
                                // checked flag is true. The flag defaults to false.
                                if(readEncrypted("cambodia_checked",false)){
                                    FirebaseMessaging.getInstance().subscribeToTopic("/topics/cambodia_premium");
                                }
                                if(readEncrypted("china_checked",false)){
                                    FirebaseMessaging.getInstance().subscribeToTopic("/topics/china_premium");
                                }
                                if(readEncrypted("japan_checked",false)){
                                    FirebaseMessaging.getInstance().subscribeToTopic("/topics/japan_premium");
                                }
                                if(readEncrypted("taiwan_checked",false)){
                                    FirebaseMessaging.getInstance().subscribeToTopic("/topics/taiwan_premium");
                                }

                            }
                        }
                    }
                }

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

        // The result topics default to subscribed, while the prediction topics below default to
        // off.
        if(readEncrypted("cambodia_new_result",true)){
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/cambodia_4d");
        }
        if(readEncrypted("china_new_result",true)){
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/china_4d");
        }
        if(readEncrypted("japan_new_result",true)){
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/japan_4d");
        }
        if(readEncrypted("taiwan_new_result",true)){
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/taiwan_4d");
        }

        if(readEncrypted("cambodia_prediction",false)){
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/Prediction_cambodia");
        }

        if(readEncrypted("china_prediction",false)){
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/Prediction_china");
        }

        if(readEncrypted("japan_prediction",false)){
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/Prediction_japan");
        }
        if(readEncrypted("taiwan_prediction",false)){
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/Prediction_taiwan");
        }

        // When Util.isPremium is false for a country, its premium topic is dropped and its stored
        // prediction flag is set to false. From the next launch, the prediction check above no
        // longer subscribes that topic. The billing callback can still subscribe the premium topic
        // again if it runs later.
        if(Util.isPremium(this,"cambodia")){
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/cambodia_premium");
        }else{
            FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/cambodia_premium");
            writeEncrypted("cambodia_prediction",false);
        }
        if(Util.isPremium(this,"china")){
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/china_premium");
        }else{
            FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/china_premium");
            writeEncrypted("china_prediction",false);
        }
        if(Util.isPremium(this,"japan")){
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/japan_premium");
        }else{
            FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/japan_premium");
            writeEncrypted("japan_prediction",false);
        }
        if(Util.isPremium(this,"taiwan")){
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/taiwan_premium");
        }else{
            FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/taiwan_premium");
            writeEncrypted("taiwan_prediction",false);
        }

        // The language falls back to "en" when none is stored. It is applied before SplashActivity
        // starts.
        Util.changeLanguage(MainActivity.this, Util.readEncrypted(this,"language","en"));
        MobileAds.initialize(MainActivity.this, getResources().getString(R.string.admob_app_id));
        // finish after starting SplashActivity removes this activity from the back stack, so
        // pressing back on the splash screen does not return here.
        startActivity(new Intent(MainActivity.this, SplashActivity.class));
        finish();

    }

}
