package ru.rallator.procoins.app.operation.model.pager;

/**
 * The repeat of one operation page: the tb_job id, the period and the days of the week.
 */
public class Repeat {
    private String id;
    private int period;
    private String weekOfDay;

    public Repeat(String id, int period, String weekOfDay) {
        this.id = id;
        this.period = period;
        this.weekOfDay = weekOfDay;
    }

    public String getId() {
        return id;
    }

    public int getPeriod() {
        return period;
    }

    public String getWeekOfDay() {
        return weekOfDay;
    }
}
