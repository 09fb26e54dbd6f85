/*
 * Holds a name string paired with a boolean add flag, both set once in the constructor.
 */
package ru.rallator.procoins.app.Create.ItemSubcategory;

public class Data {

    public String name;
    public boolean add;

    public Data(String name, boolean add) {
        this.name = name;
        this.add = add;
    }
}
