/*
 * Stand-in for Google Play Billing Library's SkuDetails: the details of one product; here it
 * only holds the product's sku. Made by BillingClient.querySkuDetailsAsync.
 */
package com.android.billingclient.api;

public class SkuDetails {

    final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }
}
