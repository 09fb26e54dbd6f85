/*
 * Result of a category or subcategory load: the spinner rows and the index of the row to
 * preselect, built only by loaders in this package.
 */
package ru.rallator.procoins.app.Dialog.DialogSmsSettings.Loader;

import java.util.List;

import ru.rallator.procoins.app.Dialog.DialogSmsSettings.Adapter.spinnerItem;

public class CategoryCallback {

    private List<spinnerItem> items;
    private int selection;

    CategoryCallback(List<spinnerItem> items, int selection) {
        this.items = items;
        this.selection = selection;
    }

    public List<spinnerItem> getItems() {
        return items;
    }

    public int getSelection() {
        return selection;
    }
}
