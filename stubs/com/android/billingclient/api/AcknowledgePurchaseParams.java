// Stands in for Play Billing 4.0.0 (com.android.billingclient:billing): the members the app calls.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {

    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
