// Stands in for Play Billing 4.0.0 (com.android.billingclient:billing): the members the app calls.
package com.android.billingclient.api;


public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
