/*
 * A header entry in the spinner list. Returning 0 from isSection sends it to the separator layout.
 */
package ru.rallator.procoins.app.Lenta.Spinner.Item;

public class ItemSeperator implements item {
    private String name;

    public ItemSeperator(String name){
        this.name = name;
    }
    public String getName() {
        return name;
    }
    @Override
    public int isSection() {
        return 0;
    }
}
