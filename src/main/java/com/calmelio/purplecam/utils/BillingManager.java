/*
 * Wraps the Play Billing client for two subscription products and reports results through a
 * BuyListener. The constructor starts the connection. When setup succeeds, it notifies the
 * listener, fetches product details into mSkuDetailsMap and loads existing subscriptions into
 * alreadyPurchased. It reconnects whenever the service disconnects. launchBilling needs those
 * details to be fetched first. New purchases arrive in onPurchasesUpdated, where they are
 * recorded, reported and acknowledged. isSubscribed answers only from the purchases recorded so
 * far.
 */
package com.calmelio.purplecam.utils;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class BillingManager implements PurchasesUpdatedListener,BillingClientStateListener,SkuDetailsResponseListener {
    public BillingClient billingClient;

    public static final String PRODUCT_IN_REVIEW = "weekly";
    public static final String PRODUCT_SUBSCRIBE = "premium";
    /**
     * Keyed by SKU id. Only a successful detail query fills it, so lookups return null before
     * that.
     */
    public Map<String,SkuDetails> mSkuDetailsMap = new HashMap<>();
    private BuyListener listener;
    /**
     * Purchases known in this session. queryPurchases replaces the list, and onPurchasesUpdated
     * adds to it.
     */
    private List<Purchase> alreadyPurchased = new ArrayList<>();

    public BillingManager(Context context, BuyListener listener) {

        this.listener = listener;
        // Registers this object for purchase updates. Pending purchases must be enabled before
        // build().
        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        if (!billingClient.isReady()) {
            Timber.d("BillingClient: Start connection...");
            billingClient.startConnection(this);
        }
    }

    /**
     * Matches the exact SKU string. Returns false until a purchase with that id has been loaded or
     * made.
     */
    public boolean isSubscribed(String id){
        for (Purchase p : alreadyPurchased) {
           if( p.getSku().equals(id)) return true;
        }

        return false;
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        Timber.d("onBillingSetupFinished: %s %s", responseCode, debugMessage);

        // 0 is BillingResponseCode.OK. The listener is told before details and purchases are
        // queried, so inside onBillingInitialized, isSubscribed can still return false and
        // getProductDetails can still return null.
        if(responseCode ==0) {
            listener.onBillingInitialized();

            querySkuDetails();
            queryPurchases();

            return;
        }

        listener.onBillingError(responseCode, debugMessage);
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Reconnects right away with this object as the listener, so a successful reconnect runs
        // onBillingSetupFinished again and repeats the queries.
        billingClient.startConnection(this);
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if(null==billingResult){
            Timber.wtf("onPurchasesUpdated: null BillingResult");
            listener.onBillingError(0, "null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        Timber.d("onPurchasesUpdated responseCode= %d debugMessage= %s", responseCode, debugMessage);

        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:{
                Timber.d("purchases : %d %s", purchases.size(), purchases.toString());
                for (Purchase p : purchases) {

                    // Each purchase is recorded so that isSubscribed sees it at once, then
                    // reported to the listener by its SKU.
                    alreadyPurchased.add(p);


                    listener.onProductPurchased(p.getSku(), p);
                }



                // Acknowledges only after every purchase has been reported.
                acknowledgePurchases(purchases);
                break;
            }

            case BillingClient.BillingResponseCode.USER_CANCELED: {
                Timber.d("onPurchasesUpdated: User canceled the purchase");
                // Cancellation is reported with code 1, which is the value of USER_CANCELED.
                listener.onBillingError(1, "USER_CANCELED");
                break;
            }


            // Already-owned items and developer errors are only logged. Any other response code
            // falls through without calling the listener.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Timber.d("onPurchasesUpdated: The user already owns this item");
                break;

            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Timber.d("onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
        }

    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

        if(null==billingResult){
            Timber.d("onSkuDetailsResponse: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        switch (responseCode) {
            case 0:
                // Clearing first means SKUs missing from this response leave no stale details from
                // an earlier query.
                mSkuDetailsMap.clear();
                for (SkuDetails skuDetails : skuDetailsList) {
                    mSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
                }
                Timber.d("onSkuDetailsResponse: count %d", mSkuDetailsMap.size());
                break;

            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                // Each of these failures is passed on to the listener with the original code and
                // message.
                listener.onBillingError(responseCode,debugMessage);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                listener.onBillingError(responseCode,debugMessage);
                break;
            default:
                Timber.e("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        }
    }

    /**
     * Both ids are requested as subscriptions. The result arrives asynchronously in
     * onSkuDetailsResponse.
     */
    public void querySkuDetails() {

        Timber.d("querySkuDetails");
        List<String> skuList = new ArrayList<>();
        skuList.add(PRODUCT_SUBSCRIBE);
        skuList.add(PRODUCT_IN_REVIEW);

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.SUBS)
                .setSkusList(skuList)
                .build();

        Timber.d("querySkuDetailsAsync");
        billingClient.querySkuDetailsAsync(params, this);
    }

    /**
     * Uses the cached details for skuId, so querySkuDetails must have completed with that id
     * first. The outcome of the purchase flow arrives in onPurchasesUpdated.
     */
    public void launchBilling(Activity activity, String skuId) throws Exception{

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(mSkuDetailsMap.get(skuId))
                .build();
        billingClient.launchBillingFlow(activity, flowParams);
    }

    public SkuDetails getProductDetails(String sku) {
        return mSkuDetailsMap.get(sku);
    }

    /**
     * A null list is ignored.
     */
    private void acknowledgePurchases(List<Purchase> purchases) {
        if(null==purchases) return;

        for(Purchase p:purchases){
            acknowledgePurchaseOne(p);
        }

    }

    public void acknowledgePurchaseOne(Purchase p) {
        // Purchases that are already acknowledged are skipped. The acknowledgement result is only
        // logged.
        if(p.isAcknowledged()) return;

        String purchaseToken = p.getPurchaseToken();
        Timber.d("acknowledgePurchase %s", purchaseToken);
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                Timber.d("acknowledgePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            }
        });
    }

    public void queryPurchases() {
        // When the client is not ready this is only logged and the query still runs.
        if(!billingClient.isReady()){
            Timber.e("queryPurchases: BillingClient is not ready");
        }
        Timber.d("queryPurchases: SUBS");
        // Returns the subscriptions directly rather than through a callback.
        Purchase.PurchasesResult result= billingClient.queryPurchases(BillingClient.SkuType.SUBS);



        if(null== result.getPurchasesList()){
            Timber.d("queryPurchases: null purchase list");
        }else {
            // Replaces the session list with the returned purchases, notifies the listener, then
            // acknowledges any that are not yet acknowledged.
            alreadyPurchased = result.getPurchasesList();
            Timber.d("alreadyPurchased %s", alreadyPurchased);
            listener.onPurchaseHistoryRestored();
            acknowledgePurchases(alreadyPurchased);
        }


    }

    /**
     * Callbacks through which BillingManager reports setup, purchases, restored history and
     * errors.
     */
    public interface BuyListener{
        void onBillingInitialized();
        void onProductPurchased(String productId, Purchase details);
        void onPurchaseHistoryRestored();
        void onBillingError(int errorCode, String message);
    }

}
