/*
 * Fills an account slot with only a display name, and always reports Type.Ignore.
 */
package ru.rallator.procoins.app.Sms.SmsList.Adapter.List;

import ru.rallator.procoins.app.Sms.SmsList.Adapter.ItemCategories;

public class ItemIgnore implements ItemCategories {

    private String name;

    public ItemIgnore(String name){
        this.name=name;
    }

    public String getName(){
        return name;
    }

    @Override
    public Type getType() {
        return Type.Ignore;
    }
}
