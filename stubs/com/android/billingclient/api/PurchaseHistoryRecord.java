/*
 * Stand-in for the Play Billing client (com.android.billingclient:billing), which no registry here
 * serves. It answers unpaid: it connects, knows the products asked for, has no purchase history
 * and never completes a purchase.
 */
package com.android.billingclient.api;

/** Never created here: the stand-in's purchase history is empty. */
public class PurchaseHistoryRecord {

    private String sku;
    private String purchaseToken;

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
