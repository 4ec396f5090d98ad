/*
 * Stand-in for Google Play Billing Library's BillingClient (com.android.billingclient:billing).
 * Behaviour: there is no Play Store here. startConnection answers onBillingSetupFinished(OK);
 * querySkuDetailsAsync answers OK with one SkuDetails per requested sku; launchBillingFlow
 * answers as if the user backed out: the PurchasesUpdatedListener gets USER_CANCELED and an
 * empty list, so nothing is bought. Only a test may hand in a purchase, through
 * handPurchaseForTest(Purchase): the next launchBillingFlow (of any client) delivers it as
 * onPurchasesUpdated(OK, [purchase]) once, and queryPurchases lists every purchase handed in
 * (none by default) until resetForTest(). All callbacks are posted on the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    private static final List<Purchase> owned = new ArrayList<>();
    private static Purchase nextPurchase;

    /** Test hook: the next launchBillingFlow delivers this purchase; queryPurchases lists it from now on. */
    public static synchronized void handPurchaseForTest(Purchase purchase) {
        nextPurchase = purchase;
        owned.add(purchase);
    }

    /** Test hook: forgets every purchase handed in. */
    public static synchronized void resetForTest() {
        nextPurchase = null;
        owned.clear();
    }

    private static synchronized Purchase takeNextPurchase() {
        Purchase p = nextPurchase;
        nextPurchase = null;
        return p;
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(new ArrayList<>(owned));
        }
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase = takeNextPurchase();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (purchase != null) {
                    listener.onPurchasesUpdated(result(BillingResponseCode.OK), new ArrayList<>(Collections.singletonList(purchase)));
                } else {
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), new ArrayList<Purchase>());
                }
            }
        });
        return result(BillingResponseCode.OK);
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }
}
