/*
 * Stand-in for the Play Billing client (com.android.billingclient:billing), which no registry here
 * serves. It answers unpaid: it connects, knows the products asked for, has no purchase history
 * and never completes a purchase.
 */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
