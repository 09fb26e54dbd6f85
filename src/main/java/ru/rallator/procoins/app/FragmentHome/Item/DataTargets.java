/*
 * Holds the display values for one target entry: text fields, price strings, budget, currency, a
 * date and day, icon and background integers, progress and an enabled flag. Each field is public
 * and set unchanged by the constructor.
 */
package ru.rallator.procoins.app.FragmentHome.Item;

public class DataTargets
{
    public String id;
    public String type;
    public String text;
    public String price;
    public String priceP;
    public String budget;
    public String currency;
    public String date;
    public String day;
    public int icon;
    public int bg;
    public int progress;
    public boolean enable;

    /**
     * date_last is stored in date. The day field needs this because the parameter of the same name
     * hides it.
     */
    public DataTargets(String data_id, String data_type, String data_text, String data_price, String data_pricep, String data_budget, String data_currency, String date_last, String day, int data_icon, int data_bg, int data_progress, boolean data_enable){
        id = data_id;
        type = data_type;
        text = data_text;
        price = data_price;
        priceP = data_pricep;
        budget = data_budget;
        currency = data_currency;
        date = date_last;
        this.day = day;
        icon = data_icon;
        bg = data_bg;
        progress = data_progress;
        enable = data_enable;
    }
}
