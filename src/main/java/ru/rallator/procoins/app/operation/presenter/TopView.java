/*
 * Declares what a category-selection view offers: filling two category adapters, clearing and
 * adding subcategory views, marking a pair valid or invalid, opening the subcategory dialog,
 * setting a course value and showing duplicate or empty subcategory toasts.
 */
package ru.rallator.procoins.app.operation.presenter;

import android.view.View;
import android.view.ViewGroup;

import ru.rallator.procoins.app.operation.callback.CategoryCallback;
import ru.rallator.procoins.app.operation.model.category.ItemSpinner;

public interface TopView {
    void setAdapterFromcategory(CategoryCallback callback);

    void setAdapterCategory(CategoryCallback callback);

    void visibleSubcategoryContent(boolean isComplete);

    void removeSubcategory();

    void addSubcategory(View view, ViewGroup.LayoutParams params);

    void setSubcategory(String key);

    void showValidCategorySelect();

    void showInvalidCategorySelect();

    void showDialogSubcategory(String id, ItemSpinner categoryFrom, ItemSpinner categoryTo, String categoryId);

    void setCourse(double course);

    void showToastSubcategoryDuplicate();

    void showToastSubcategoryEmpty();
}
