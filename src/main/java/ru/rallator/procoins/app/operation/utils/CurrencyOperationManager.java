/*
 * Holds a process-wide, mutable map from currency code to rate, copied once from CurrencyManager's
 * rates when first requested. The calculator then overwrites entries here with put, and get reads
 * them back.
 */
package ru.rallator.procoins.app.operation.utils;

import java.util.HashMap;
import java.util.Map;

import ru.rallator.procoins.app.Units.Manager.CurrencyManager;

public class CurrencyOperationManager {

    private Map<String, Double> currencyValue;

    private static CurrencyOperationManager instance;

    private CurrencyOperationManager() {
        currencyValue = new HashMap<>();
        currencyValue.putAll(CurrencyManager.getInstance().getCurrencyValue());
    }

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls create only
     * one.
     */
    public static synchronized CurrencyOperationManager getInstance() {
        if (instance == null) {
            instance = new CurrencyOperationManager();
        }
        return instance;
    }

    public void put(String currency, double value) {
        currencyValue.put(currency, value);
    }

    public double get(String currency) {
        Double value = currencyValue.get(currency);

        // Unknown codes read as 1, so they behave as a neutral rate in the products and ratios
        // built on this value.
        return value == null ? 1 : value;
    }
}
