package ru.rallator.procoins.app.Dialog.DialogSmsSettings.Adapter;

/**
 * Group header row. The adapter casts to this type whenever isSelection() is true.
 */
public class ItemSeperator implements spinnerItem{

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
}
