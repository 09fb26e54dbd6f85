/*
 * Callback with no arguments, fired when the subcategory changes.
 */
package ru.rallator.procoins.app.operation.listenner;

/**
 * @package ru.rallator.procoins.app.operation.listenner
 */
public interface OnChangeSubcategoryListener {

    void onChangeSubcategory();
}
