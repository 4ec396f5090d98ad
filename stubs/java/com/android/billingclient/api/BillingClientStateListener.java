/*
 * Stand-in for Google Play Billing Library's BillingClientStateListener: told when
 * BillingClient.startConnection has finished (the stand-in always answers OK).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
