/*
 * Stand-in for Google Play Billing Library's SkuDetailsResponseListener: gets the answer of
 * BillingClient.querySkuDetailsAsync (OK, one SkuDetails per requested sku).
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
