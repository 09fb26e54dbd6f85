package ru.rallator.procoins.app.Shop.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The products the store reports as owned, by SKU.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
