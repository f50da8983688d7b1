// Stands in for Play Billing 4.0.0 (com.android.billingclient:billing): the members the app calls.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {

    private final String originalJson;
    private final String signature;

    public PurchaseHistoryRecord(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
