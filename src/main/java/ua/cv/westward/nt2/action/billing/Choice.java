/*
 * Holds restore results in a mutable map; Billing.restorePurchases posts one that is empty.
 */
package ua.cv.westward.nt2.action.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases that a restore found, keyed by product id.
 */
public final class Choice {

    public final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
}
