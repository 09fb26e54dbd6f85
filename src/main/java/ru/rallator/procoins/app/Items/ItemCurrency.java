/*
 * Holds one currency entry as immutable values, with no Gson annotations and no methods beyond the
 * constructor.
 */
package ru.rallator.procoins.app.Items;

public class ItemCurrency {

    public final String order;
    public final String charCode;
    public final int position;
    public final double value;
    public final int type;


    /**
     * The parameter order (charCode, position, value, type, order) differs from the declaration
     * order, where order comes first.
     */
    public ItemCurrency(String charCode, int position, double value, int type, String order) {
        this.charCode = charCode;
        this.position = position;
        this.value = value;
        this.type = type;
        this.order = order;
    }

}
