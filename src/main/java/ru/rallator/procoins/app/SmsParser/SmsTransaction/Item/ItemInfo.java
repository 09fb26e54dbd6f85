/*
 * Holds one transaction row as immutable public fields. The adapter shows name, price, detail,
 * date and idName as text, uses ivIcon as a drawable resource id and bg as a fill color, and sends
 * id as the uid in the delete update.
 */
package ru.rallator.procoins.app.SmsParser.SmsTransaction.Item;

public class ItemInfo implements item{

    public final String name;
    public final String price;
    public final String detail;
    public final String date;
    public final String id;
    public final String idName;
    public final String child;
    public final String iteration;
    public final String type;
    public final int ivIcon;
    public final int bg;
    public final boolean swipeOpen;

    public ItemInfo(String name,
                    String price,
                    String detail,
                    String date,
                    String id,
                    String idName,
                    String child,
                    String iteration,
                    String type,
                    int ivIcon,
                    int bg,
                    boolean swipeOpen
                    ) {
        this.name = name;
        this.price = price;
        this.detail = detail;
        this.date = date;
        this.id = id;
        this.idName = idName;
        this.child = child;
        this.iteration = iteration;
        this.type = type;
        this.ivIcon = ivIcon;
        this.bg = bg;
        this.swipeOpen = swipeOpen;
    }

    /**
     * Always false, marking this as a row; the adapter itself tells rows from separators with
     * instanceof.
     */
    @Override
    public boolean isSection() {
        return false;
    }
}
