/*
 * Callbacks that report a new category or a new fromcategory as a string.
 */
package ru.rallator.procoins.app.operation.listenner;

/**
 * @package ru.rallator.procoins.app.operation.listenner
 */
public interface OnChangeCategoryListener {

    void onChangeCategory(String category);

    void onChangeFromcategory(String fromcategory);
}
