/*
 * Holds the four strings shown in the header row; the adapter puts them into the text views
 * unchanged, and isSection returns true to mark this object as a section header.
 */
package ru.rallator.procoins.app.Unconfirmed.Adapter;

/**
 * Class: item holder for Planned Adapter
 */
public class ItemInfoHeader implements item{
    private final  String planned;
    private final  String fact;
    private final  String noPlanned;
    private final  String sum;

    public ItemInfoHeader(String planned, String fact, String noPlanned, String sum) {
        this.planned = planned;
        this.fact = fact;
        this.noPlanned = noPlanned;
        this.sum = sum;
    }

    public String getPlanned() {
        return planned;
    }

    public String getFact() {
        return fact;
    }

    public String getNoPlanned() {
        return noPlanned;
    }

    public String getSum() {
        return sum;
    }

    @Override
    public boolean isSection() {
        return true;
    }

}
