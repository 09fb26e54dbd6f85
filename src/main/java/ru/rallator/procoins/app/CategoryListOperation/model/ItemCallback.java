/*
 * Carries one page result from CategoryListPresenter.getItems: the list rows plus the paging state
 * (running balance, operation count, next offset, last date header, more-button flag) that the
 * paging loadItems overload takes back as arguments. The lists are kept as the references passed
 * in, so date and value are the same objects the presenter filled; nothing is copied or checked.
 */
package ru.rallator.procoins.app.CategoryListOperation.model;

import java.util.List;

import ru.rallator.procoins.app.CategoryListOperation.Adapter.Item;

public class ItemCallback {
    private boolean buttonShow;
    private String oldDate;
    private int offset;
    private double changeBalance;
    private int countOperation;

    /**
     * Parallel with value: date[i] is a day and value[i] its running total; a day cut by a page
     * boundary appears more than once.
     */
    private List<String> date;
    private List<Item> items;
    private List<Double> value;

    public ItemCallback(List<Item> items, double changeBalance, int countOperation, int offset, String oldDate, boolean buttonShow, List<String> date, List<Double> value){
        this.date = date;
        this.items = items;
        this.value = value;
        this.offset = offset;
        this.oldDate = oldDate;
        this.buttonShow = buttonShow;
        this.changeBalance = changeBalance;
        this.countOperation = countOperation;
    }

    public boolean isButtonShow(){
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

    public List<Item> getItems(){
        return items;
    }

    public int getCountOperation(){
        return countOperation;
    }

    public double getChangeBalance(){
        return changeBalance;
    }
}
