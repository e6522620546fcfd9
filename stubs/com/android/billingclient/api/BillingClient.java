/*
 * Stand-in for the Play Billing client (com.android.billingclient:billing), which no registry here
 * serves. It answers unpaid: it connects, knows the products asked for, has no purchase history
 * and never completes a purchase.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Reports OK on the next main-looper turn without connecting to anything, and never calls
     * onBillingServiceDisconnected. The real client binds to the Play Store service and can report
     * failures there.
     */
    public void startConnection(final BillingClientStateListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    /**
     * Makes one SkuDetails per requested id, whatever the type. The real client returns only
     * products set up in the store.
     */
    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                List<SkuDetails> details = new ArrayList<>();
                for (String sku : params.skus) {
                    details.add(new SkuDetails(sku));
                }
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK, ""),
                        new ArrayList<PurchaseHistoryRecord>());
            }
        });
    }

    /** No store is here to take the payment, so the flow never starts. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "No billing service here");
    }

    /** No purchase was ever made here, so no token is owned. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(
                        new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Unknown purchase token"));
            }
        });
    }

    public static class Builder {
        /**
         * The listener is dropped, so onPurchasesUpdated is never called. The real client calls it
         * when a purchase flow ends.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
