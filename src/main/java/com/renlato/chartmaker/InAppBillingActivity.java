/*
 * Sells and restores the single full-version in-app product through the Play Billing library.
 * onCreate builds the BillingClient and starts a connection. Once setup succeeds, product details
 * are queried and then the purchase history, and the purchase button is enabled only after the
 * details arrive. A click launches the billing flow, and onPurchasesUpdated acknowledges each
 * completed purchase. Both a successful acknowledgment and a matching history record save the
 * purchased flag through PreferenceManager, while Firebase Analytics logs clicks, cancellations
 * and completed purchases.
 */
package com.renlato.chartmaker;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renlato.chartmaker.database.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class InAppBillingActivity extends Activity implements PurchaseHistoryResponseListener, PurchasesUpdatedListener {

    private static final String TAG = "InAppBilling";

    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

    private final String itemId="com.renlato.knittingchart.full";
    private Button purchaseBtn;

    private LinearLayout promoLl;
    private LinearLayout doneLl;
    /**
     * Holds just itemId and is built in onCreate before makeInAppConnection, because
     * queryInventoryAsync reads it after setup.
     */
    private List<String> productIdsList = null;

    /**
     * Starts from the stored flag; onPurchaseClicked does nothing once it is true.
     */
    private boolean isPurchased=false;

    private BillingClient billingClient;
    /**
     * The last details entry returned for productIdsList; while it is null, purchase launching and
     * history matching stay inactive.
     */
    private SkuDetails skuDetails;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * The connection is asynchronous: only an OK setup result leads to the product query, and a
     * disconnect does nothing, so no query runs until the activity is created again.
     */
    void makeInAppConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryInventoryAsync();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }

    private void loadProducts(){

        // Results arrive at this activity's onPurchaseHistoryResponse.
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, this );
    }
    private void queryInventoryAsync() {

        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();

        builder.setSkusList(productIdsList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    if(skuDetailsList != null){
                        // With one requested id the loop keeps the single result; with several,
                        // the last one wins.
                        for(SkuDetails skuDetails: skuDetailsList){
                            InAppBillingActivity.this.skuDetails = skuDetails;
                        }
                        // History is loaded only after skuDetails is set, because
                        // onPurchaseHistoryResponse matches records against its sku.
                        if(InAppBillingActivity.this.skuDetails != null) {
                            loadProducts();
                            purchaseBtn.setEnabled(true);
                        }
                    }
                }

            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_purchase);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // A stored purchase read here makes onPurchaseClicked skip the purchase flow, even while
        // billing is still connecting.
        isPurchased = PreferenceManager.getInstance(this).isPurchased();

        //google inapp billing
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        productIdsList = new ArrayList<>(1);
        productIdsList.add(itemId);

        makeInAppConnection();


        promoLl = findViewById(R.id.purchasePromoLinearLayout);
        doneLl  = findViewById(R.id.purchaseDoneLinearLayout);
        // The promo panel shows at start and the done panel stays hidden.
        doneLl.setVisibility(View.GONE);
        promoLl.setVisibility(View.VISIBLE);

        Button notBtn = findViewById(R.id.notNowButtonId);
        notBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        purchaseBtn = findViewById(R.id.purcahseButtonId);
        purchaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logAnalyticsEvent("purchasebuttonclicked","PurchaseButtonClicked");
                onPurchaseClicked();
            }
        });

        // Stays disabled until product details load in queryInventoryAsync.
        purchaseBtn.setEnabled(false);

        Button doneBtn = findViewById(R.id.purchaseDoneButtonId);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });





    }

    /**
     * Acknowledges a purchase by its token. On OK it shows a success toast, sets isPurchased, logs
     * the purchase event and saves the flag; any other result leaves state unchanged.
     */
    private void acknowledgePurchase(String purchaseToken) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    String debugMessage = billingResult.getDebugMessage();
                    Toast.makeText(InAppBillingActivity.this , R.string.purchase_success_msg,
                            Toast.LENGTH_LONG).show();

                    isPurchased = true;

                    logAnalyticsEvent("purchasedone","PurchaseDone");
                    PreferenceManager.getInstance(getParent()).setIsPurchased(isPurchased);

                }

            }
        });
    }
    /**
     * Does nothing when the item is already purchased or skuDetails is still null; otherwise the
     * library shows its purchase screen and reports back through onPurchasesUpdated.
     */
    private void onPurchaseClicked() {
        if(!isPurchased){ //item not purchased
            if(skuDetails != null) {
                //launch purchase flow
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
                BillingResult billingResult = billingClient.launchBillingFlow(InAppBillingActivity.this, billingFlowParams);
            }

        }

    }

    /**
     * Restores an earlier purchase: a history record whose sku equals the loaded product and whose
     * token is non-empty marks the item purchased, saves the flag and shows a toast.
     */
    @Override
    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            if(purchasesList != null){
                for(PurchaseHistoryRecord purchase: purchasesList){

                    if(skuDetails != null && skuDetails.getSku().equals(purchase.getSku()) ){
                        if(!TextUtils.isEmpty(purchase.getPurchaseToken())) {
                            //user has purchased the product
                            isPurchased = true;
                            PreferenceManager.getInstance(InAppBillingActivity.this).setIsPurchased(isPurchased);
                            Toast.makeText(this, R.string.purchase_restored,
                                    Toast.LENGTH_LONG).show();

                        }
                    }

                }
            }
        }
    }

    /**
     * An OK result acknowledges each returned purchase, a user cancel is only logged, and other
     * codes are ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){

            for(Purchase purchase: purchases){
                acknowledgePurchase(purchase.getPurchaseToken());
            }
        }else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
            logAnalyticsEvent("purchasecanclebuttonclicked","PurchaseCancleButtonClicked");
        }
    }


    /**
     * Logs eventName with a group_id parameter set to groupId.
     */
    private void logAnalyticsEvent(String groupId, String eventName) {
        Bundle bundle = new Bundle();
        bundle.putString("group_id",groupId);
        mFirebaseAnalytics.logEvent(eventName,bundle);
    }

}
