/*
 * Holds the figures for one summary row: purse, profit, left and a percentage progress for the
 * main set, plus the same four for the comparison set marked Back and progress2. All are assigned
 * once in the constructor, and isSection returns true.
 */
package ru.rallator.procoins.app.Menu.Statistics.Item;

public class ItemInfoSeperator implements item {
    public final double purse;
    public final double profit;
    public final double left;
    /**
     * The adapter shows progress as "n %", gives 100 - progress to the paired label, and animates
     * a progress bar up to it.
     */
    public final int progress;

    public final double purseBack;
    public final double profitBack;
    public final double leftBack;
    public final int progress2;

    public ItemInfoSeperator(double purse, double profit, double left, int progress, double purseBack, double profitBack, double leftBack, int progress2) {
        this.purse = purse;
        this.profit = profit;
        this.left = left;
        this.progress = progress;

        this.purseBack = purseBack;
        this.profitBack = profitBack;
        this.leftBack = leftBack;
        this.progress2 = progress2;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
