/*
 * Stand-in for the Play Billing client (com.android.billingclient:billing), which no registry here
 * serves. It answers unpaid: it connects, knows the products asked for, has no purchase history
 * and never completes a purchase.
 */
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
