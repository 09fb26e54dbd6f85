/*
 * Holds the figures for one summary header: five amounts and a percentage, each with a Back twin.
 * isSection returns true, which makes the adapter cast the row to this class and use the header
 * layout.
 */
package ru.rallator.procoins.app.Menu.Statistics.Item;

public class ItemSeperator implements item {

    public final double purse;
    public final double purseAVG;
    public final double profit;
    public final double profitAVG;
    public final double left;
    /**
     * progress and progress2 are read as percentages, and the adapter shows 100 minus each as the
     * complementary share.
     */
    public final int progress;
    public final double purseBack;
    public final double purseAvgBack;
    public final double profitBack;
    public final double profitAvgBack;
    public final double leftBack;
    public final int progress2;

    public ItemSeperator(double purse, double purseAVG, double profit, double profitAVG, double left, int progress, double purseBack, double purseAvgBack, double profitBack, double profitAvgBack, double leftBack, int progress2) {
        this.purse = purse;
        this.purseAVG = purseAVG;
        this.profit = profit;
        this.profitAVG = profitAVG;
        this.left = left;
        this.progress = progress;
        this.purseBack = purseBack;
        this.purseAvgBack = purseAvgBack;
        this.profitBack = profitBack;
        this.profitAvgBack = profitAvgBack;
        this.leftBack = leftBack;
        this.progress2 = progress2;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
