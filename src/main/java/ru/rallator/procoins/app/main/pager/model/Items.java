/*
 * Holds an integer id together with an ordered list of Data entries that callers append one at a
 * time; getI returns the id.
 */
package ru.rallator.procoins.app.main.pager.model;

import java.util.ArrayList;

import ru.rallator.procoins.app.Widget.WidgetInfo.Data;

public class Items {

    private Integer id;
    private ArrayList<Data> items;

    public Items(Integer id) {
        this.id = id;
        this.items = new ArrayList<>();
    }

    public ArrayList<Data> getItems() {
        return items;
    }

    public void addItems(Data items) {
        this.items.add(items);
    }

    public Integer getI() {
        return id;
    }
}
