/*
 * Holds one debt row as a read-only record: every field is set once in the constructor and has
 * only a getter. BottomSheetDebtList builds these from transaction rows, AdapterDebtList displays
 * them, and the filter selects rows by type.
 */
package ru.rallator.procoins.app.Dialog.DebtToRepayList.Adapter;

public class Items {
    private String uid;
    private String name;
    private String currency;
    private String description;
    private String image;
    /**
     * Remaining unpaid amount: the full amount minus what child transactions have repaid.
     */
    private double value;
    /**
     * Full amount of the original debt operation, before repayments.
     */
    private double value_full;
    private int color;
    /**
     * Transaction type string; the filter keeps "debt_profit" and "purse" rows for one list kind
     * and all other rows for the other.
     */
    private String type;

    public Items(String uid, String name, double value, double value_full, String currency, String description, String image, int color, String type) {
        this.uid = uid;
        this.name = name;
        this.value = value;
        this.value_full = value_full;
        this.currency = currency;
        this.description = description;
        this.image = image;
        this.color = color;
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    public double getValueFull() {
        return value_full;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public int getColor() {
        return color;
    }

    public String getType() {
        return type;
    }
}
