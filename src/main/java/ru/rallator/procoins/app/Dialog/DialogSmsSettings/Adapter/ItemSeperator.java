package ru.rallator.procoins.app.Dialog.DialogSmsSettings.Adapter;

/**
 * Group header row. The adapter casts to this type whenever isSelection() is true; the budget list
 * uses it as its section header too.
 */
public class ItemSeperator implements spinnerItem, ru.rallator.procoins.app.Budget.Adapter.item {

    private String name;

    public ItemSeperator(String name){
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean isSelection() {
        return true;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
