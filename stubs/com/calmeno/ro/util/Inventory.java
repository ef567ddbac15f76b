package com.calmeno.ro.util;

import java.util.List;

/**
 * Billing stand-in (see IabHelper): the purchases that are owned and not yet consumed.
 */
public class Inventory {
    private final List<Purchase> purchases;

    Inventory(List<Purchase> purchases) {
        this.purchases = purchases;
    }

    public List<Purchase> getAllPurchases() {
        return purchases;
    }
}
