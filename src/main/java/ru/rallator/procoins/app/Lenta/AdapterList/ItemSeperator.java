/*
 * Model for one header group: a date, a running total, a currency and the list of child
 * operations. It serves as the expandable parent in Adapter and also implements the chart legend
 * item type. Totals only grow through setItemOperations or are changed by setValue from
 * Adapter.insertDateList. Groups report themselves as sections and start collapsed.
 */
package ru.rallator.procoins.app.Lenta.AdapterList;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;

import ru.rallator.procoins.app.Charts.ItemLegendChartExpense.item;

public class ItemSeperator implements Parent<ItemOperation>, item {
    private double value;
    private String date;
    private String dateStart;

    private String currency;
    private List<ItemOperation> itemOperations;

    /**
     * dateStart and date are stored separately; Adapter binds and searches by date only.
     */
    public ItemSeperator(String dateStart, String date, double value, String currency, List<ItemOperation> itemOperations) {
        this.dateStart = dateStart;
        this.date = date;
        this.value = value;
        this.currency = currency;
        this.itemOperations = itemOperations;
    }

    /**
     * A day separator among the operations of a chart legend group.
     */
    public ItemSeperator(String date, double value, String currency) {
        // The child list stays null, so getChildList returns null until setItemOperations is
        // called.
        this(date, date, value, currency, null);
    }

    public String getDateStart() {
        return dateStart;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Adds to the current total rather than resetting it, so calling this twice counts the same
     * operations twice. Non-transfers always count, and transfers count only when select_type is
     * 3; minus entries are subtracted. For example, starting at 0 with +100 profit, -30 purse and
     * a +50 transfer, the total is 70 with select_type 1 and 120 with select_type 3.
     */
    public void setItemOperations(List<ItemOperation> itemOperations, int select_type) {
        //высчитывает значение дохода/расхода на эту дату и отображаем ее в сепараторе
        this.itemOperations=itemOperations;
        for (ItemOperation item : itemOperations) {
            if (!item.getType().equals("transfer"))//если не перемещения вычисляется
                if (!item.getMinus())
                    value += item.getValue();
                else
                    value -= item.getValue();
            else //если все транзакции
                if (select_type == 3) {
                    if (!item.getMinus())
                        value += item.getValue();
                    else
                        value -= item.getValue();
                }
        }
    }

    @Override
    public List<ItemOperation> getChildList() {
        return itemOperations;
    }

    @Override
    public boolean isSection() {
        return true;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Groups start collapsed; Adapter expands them explicitly, for example after
        // insertDateList.
        return false;
    }
}
