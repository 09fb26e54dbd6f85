/*
 * Holds an id, a text, an icon and a background integer and an enabled flag, each stored unchanged
 * by the constructor.
 */
package ru.rallator.procoins.app.FragmentHome.Item;

public class Data2
{
    public String id;
    public String text;
    public int icon;
    public int bg;
    public boolean enable;

    public Data2(String data_id, String data_text, int data_icon, int data_bg, boolean data_enable){
        id = data_id;
        text = data_text;
        icon = data_icon;
        bg = data_bg;
        enable = data_enable;
    }
}
