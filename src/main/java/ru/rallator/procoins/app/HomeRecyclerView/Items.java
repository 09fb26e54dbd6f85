/*
 * Collects widget Data entries under an Integer index read back through getI; the list starts
 * empty, and getItems returns the live list, so changes made through it show here.
 */
package ru.rallator.procoins.app.HomeRecyclerView;

import java.util.ArrayList;

import ru.rallator.procoins.app.Widget.WidgetInfo.Data;

public class Items
{
    private ArrayList<Data> items;
    private Integer        index;

    public Items(Integer index)
    {
        this.index = index;
        this.items = new ArrayList<>();
    }
    public ArrayList<Data> getItems()
    {
        return items;
    }

    public void addItems(Data data)
    {
        items.add(data);
    }

    public Integer getI()
    {
        return index;
    }
}
