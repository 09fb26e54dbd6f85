/*
 * Immutable list-row model that carries five display strings and two int values (ivIcon and bg)
 * for one entry, all fixed by the constructor.
 */
package ru.rallator.procoins.app.InfoTransaction.Item;

public class ItemInfoDebtChild implements item {

    public final String name;
    public final String value;
    public final String date;
    public final String id;
    public final String currency;
    public final int ivIcon;
    public final int bg;

    // Конструктор
    public ItemInfoDebtChild(String name, String value,
                             String date, String id,
                             String currency,
                             int ivIcon, int bg) {

        this.name = name;
        this.value = value;
        this.date = date;
        this.id = id;
        this.currency = currency;
        this.ivIcon = ivIcon;
        this.bg = bg;
    }

    /**
     * Always answers false, so any code that branches on isSection treats this object as an
     * ordinary row and never as a header.
     */
    @Override
    public boolean isSection() {
        return false;
    }
}
