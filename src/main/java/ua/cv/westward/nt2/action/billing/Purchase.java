/*
 * Immutable product id and item type; Billing attaches one to the Verification posted for a
 * purchase.
 */
package ua.cv.westward.nt2.action.billing;

/**
 * A purchase request: the product and its item type ("inapp" for a one-time product).
 */
public final class Purchase {

    public final String sku;
    public final String itemType;

    public Purchase(String sku, String itemType) {
        this.sku = sku;
        this.itemType = itemType;
    }
}
