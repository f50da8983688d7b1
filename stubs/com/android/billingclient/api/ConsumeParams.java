// Stands in for Play Billing 4.0.0 (com.android.billingclient:billing): the members the app calls.
package com.android.billingclient.api;

public class ConsumeParams {

    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
