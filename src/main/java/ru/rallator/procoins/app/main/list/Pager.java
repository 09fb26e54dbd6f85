package ru.rallator.procoins.app.main.list;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.main.list.model.Item;

/**
 * One page of home-screen cells: its index and the items placed on it.
 */
public class Pager {

    private int index;
    private List<Item> items = new ArrayList<>();

    public Pager(int index) {
        this.index = index;
    }

    public void addItems(Item item) {
        items.add(item);
    }

    public List<Item> getItems() {
        return items;
    }
}
