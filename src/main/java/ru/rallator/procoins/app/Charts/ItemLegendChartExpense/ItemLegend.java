package ru.rallator.procoins.app.Charts.ItemLegendChartExpense;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;

/**
 * One legend group (a subcategory) of the expense chart: its total, its share in percent and the
 * day separators and operations under it.
 */
public class ItemLegend implements Parent<item> {
    private String id, name, currency;
    private double value_now, value_full;
    private int bg, icon, progress;
    private List<item> items;

    public ItemLegend(String id, String name, double value_now, double value_full, String currency,
                      int bg, int icon, int progress, List<item> items) {
        this.id = id;
        this.name = name;
        this.value_now = value_now;
        this.value_full = value_full;
        this.currency = currency;
        this.bg = bg;
        this.icon = icon;
        this.progress = progress;
        this.items = items;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getValue_now() {
        return value_now;
    }

    public double getValue_full() {
        return value_full;
    }

    public String getCurrency() {
        return currency;
    }

    public int getBg() {
        return bg;
    }

    public int getIcon() {
        return icon;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public List<item> getChildList() {
        return items;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
