/*
 * Holds two display strings, name and chr, fixed at construction, for one language row.
 */
package ru.rallator.procoins.app.Settings.Language;

public class ItemLang {
    public final String name;
    public final String chr;

    public ItemLang(String name, String chr) {
        this.name = name;
        this.chr = chr;
    }

}
