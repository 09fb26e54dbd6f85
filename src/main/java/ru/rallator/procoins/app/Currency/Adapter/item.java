package ru.rallator.procoins.app.Currency.Adapter;

/**
 * Элемент списка валют
 */
public interface item extends java.io.Serializable {
    /**
     * 0 for separators, 1 for currency rows. The adapter picks view types by class.
     */
    int isSection();
}
