// Stand-in for the Play Billing library (the versions with these calls are not served). It answers
// unpaid: the connection succeeds, SKU details come from the price list below, no purchase is owned
// and every billing flow ends in USER_CANCELED. Only a test's own call to purchaseOnNextFlowForTest
// or ownForTest changes that. Callbacks are posted to the main thread, never made inside the call.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface SkuType {
        String SUBS = "subs";
    }

    /**
     * The app's subscriptions and their prices.
     */
    private static final Map<String, SkuDetails> PRICES = new HashMap<>();

    static {
        PRICES.put("weekly", new SkuDetails("weekly", 299000000L, "RUB"));
        PRICES.put("premium", new SkuDetails("premium", 1490000000L, "RUB"));
    }

    private static String nextFlowPurchase;
    private static List<String> ownedForTest = Collections.emptyList();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Purchase> bought = new ArrayList<>();
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only: the next billing flow ends in a purchase of this SKU.
     */
    public static void purchaseOnNextFlowForTest(String sku) {
        nextFlowPurchase = sku;
    }

    /**
     * For tests only: these SKUs are owned from before, as queryPurchases reports them; none clears it.
     */
    public static void ownForTest(String... skus) {
        ownedForTest = Arrays.asList(skus);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            if (SkuType.SUBS.equals(params.type) && PRICES.containsKey(sku)) {
                details.add(PRICES.get(sku));
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = nextFlowPurchase;
        nextFlowPurchase = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (sku == null) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "USER_CANCELED"), null);
                    return;
                }
                Purchase purchase = new Purchase(sku);
                bought.add(purchase);
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(Collections.singletonList(purchase)));
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener) {
        for (Purchase purchase : bought) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                ackListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : ownedForTest) {
            Purchase purchase = new Purchase(sku);
            purchase.acknowledged = true;
            purchases.add(purchase);
        }
        purchases.addAll(bought);
        return new Purchase.PurchasesResult(purchases);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
