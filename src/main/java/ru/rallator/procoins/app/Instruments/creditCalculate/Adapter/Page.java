/*
 * Pairs a tab title with its rows; the row list is held by reference, so adds made through
 * AdapterList change it.
 */
package ru.rallator.procoins.app.Instruments.CreditCalculate.Adapter;

import java.util.List;

public class Page {
    private String title;
    private List<ItemPage> itemPages;

    public String getTitle() { return title; }
    public List<ItemPage> getItemPages() { return itemPages; }

    public Page(String title, List<ItemPage> items) {
        this.title = title;
        this.itemPages = items;
    }
}
