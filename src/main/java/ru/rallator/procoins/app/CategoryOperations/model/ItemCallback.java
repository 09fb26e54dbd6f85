/*
 * Bundles one batch of list rows with its paging and summary values: offset, operation count,
 * balance change, oldDate, whether a button shows, and separate date and value lists. All are
 * stored and returned by reference, with no copying or checks.
 */
package ru.rallator.procoins.app.CategoryOperations.model;

import java.util.List;

import ru.rallator.procoins.app.CategoryOperations.Adapter.model.Item;

public class ItemCallback {
    private List<String> date;
    private List<Item> items;
    private List<Double> value;
    private int offset;
    private int countOperation;
    private double changeBalance;
    private String oldDate;
    private boolean buttonShow;

    /**
     * Parameter order differs from field order (items, changeBalance, countOperation, offset,
     * oldDate, buttonShow, then date and value), so callers must match this signature exactly.
     */
    public ItemCallback(List<Item> items, double changeBalance, int countOperation, int offset, String oldDate, boolean buttonShow, List<String> date, List<Double> value) {
        this.date = date;
        this.items = items;
        this.value = value;
        this.offset = offset;
        this.oldDate = oldDate;
        this.buttonShow = buttonShow;
        this.changeBalance = changeBalance;
        this.countOperation = countOperation;
    }

    public boolean isButtonShow() {
        return buttonShow;
    }

    public int getOffset() {
        return offset;
    }

    public String getOldDate() {
        return oldDate;
    }

    public List<Double> getValue() {
        return value;
    }

    public List<String> getDate() {
        return date;
    }

    public List<Item> getItems() {
        return items;
    }

    public int getCountOperation() {
        return countOperation;
    }

    public double getChangeBalance() {
        return changeBalance;
    }
}
