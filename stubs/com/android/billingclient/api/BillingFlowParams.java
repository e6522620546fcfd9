/*
 * Stand-in for the Play Billing client (com.android.billingclient:billing), which no registry here
 * serves. It answers unpaid: it connects, knows the products asked for, has no purchase history
 * and never completes a purchase.
 */
package com.android.billingclient.api;

public class BillingFlowParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
