/*
 * Holds the immutable data for one purchase row: display name, main amount, currency label, second
 * amount and drawable name. isType reports 0, the same number Adapter uses as the view type for
 * these rows.
 */
package ru.rallator.procoins.app.Shop.Adapter;

public class ItemBuy implements item{

    private String name;
    private double value;
    private String currency;
    /**
     * When equal to value, Adapter shows a single price and hides this one.
     */
    private double discount;
    /**
     * Resource name looked up among drawables at bind time, not a resource id.
     */
    private String image;

    public ItemBuy(final String name, final double value, final String currency, final double discount, final String image_arg){
        this.name=name;
        this.value=value;
        this.currency=currency;
        this.discount=discount;
        this.image=image_arg;
    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    public String getCurrency() {
        return currency;
    }

    public double getDiscount() {
        return discount;
    }

    public String getImage() {
        return image;
    }

    @Override
    public int isType() {
        return 0;
    }
}
