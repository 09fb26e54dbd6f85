/*
 * Callback that reports a credit type choice as one boolean flag named percent.
 */
package ru.rallator.procoins.app.Category.listener;

public interface SelectionCreditListener {
    void selectCreditType(boolean percent);
}
