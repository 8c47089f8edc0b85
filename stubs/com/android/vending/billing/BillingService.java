/*
 * Stand-in for the store's in-app billing service (Google Play), which no package registry serves.
 * Billing asks it which products are purchased. It answers "unpaid": it knows no purchase unless a
 * test records one with setPurchased. No setting, start or date changes that.
 */
package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

public final class BillingService {

    private static final Set<String> purchased = new HashSet<String>();

    private BillingService() {
    }

    public static synchronized boolean isPurchased(String sku) {
        return purchased.contains(sku);
    }

    /**
     * Only tests call this: records (or withdraws) a purchase of the product.
     */
    public static synchronized void setPurchased(String sku, boolean paid) {
        if (paid) {
            purchased.add(sku);
        } else {
            purchased.remove(sku);
        }
    }
}
