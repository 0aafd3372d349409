// Stand-in for the Play Billing library (the versions with these calls are not served).
package com.android.billingclient.api;

import java.util.List;
import java.util.UUID;

public class Purchase {

    private final String sku;
    private final String purchaseToken = UUID.randomUUID().toString();
    boolean acknowledged;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * The stand-in signs nothing.
     */
    public String getSignature() {
        return "";
    }

    public String getOrderId() {
        return "order-" + purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
