/*
 * Holds one category row for the statistics list: its id, name, amount, percentage, bar progress,
 * icon resource and colour, plus Back counterparts. isSection returns false, so the adapter shows
 * it with the category layout.
 */
package ru.rallator.procoins.app.Menu.Statistics.Item;

public class ItemInfo implements item {

    public final String id;
    public final String name;
    public final double value;
    public final String currency;
    /**
     * The Back values and both percentages stay mutable; the adapter rewrites percent and
     * percentBack to replace NaN with 0.
     */
    public double valueBack;
    public double percent;
    public double percentBack;
    public int progressBack;
    public final int progress;
    public final int ivIcon;
    public final int bg;

    /**
     * The parameter order differs from the field order: progressBack comes last.
     */
    public ItemInfo(String id, String name, String currency, double value, double valueBack, double percent, double percentBack, int progress, int ivIcon, int bg, int progressBack) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.currency = currency;
        this.valueBack = valueBack;
        this.percent = percent;
        this.percentBack = percentBack;
        this.progressBack = progressBack;
        this.progress = progress;
        this.ivIcon = ivIcon;
        this.bg = bg;
    }

    public void setPercent(double value) {
        this.percent = value;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercentBack(double value) {
        this.percentBack = value;
    }

    public double getPercentBack() {
        return percentBack;
    }

    public void setProgressBack(int value) {
        this.progressBack = value;
    }

    public void setValueBack(double value) {
        this.valueBack = value;
    }

    @Override
    public boolean isSection() {
        return false;
    }

}
