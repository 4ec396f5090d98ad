/*
 * Stand-in for Google Play Billing Library's PurchasesUpdatedListener: told the outcome of
 * BillingClient.launchBillingFlow (USER_CANCELED and an empty list unless a test handed in a purchase).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
