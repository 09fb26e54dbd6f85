/*
 * Plain holder for one user's preferences: display toggles, sound, budget, notification and sync
 * switches, a period number, and language, currency and budget date as strings. Values come in
 * through the constructor and can be changed one at a time with setters; nothing is validated or
 * persisted here. It is a different class from the Items.Settings.Settings singleton that
 * ItemsMenu reads.
 */
package ru.rallator.procoins.app.Items.User;

public class Settings {

    /**
     * Stored as given with no range check, so 0 or negative values pass through.
     */
    private int period;
    private boolean round;
    private boolean sound;
    private boolean budget;
    private boolean easy_show;
    private boolean debt_show;
    private boolean profit_show;
    private boolean notification;
    private boolean synchronization;
    private String language;
    private String currency;
    /**
     * Kept as raw text with no parsing here, so its format is whatever the caller supplies.
     */
    private String budget_date;

    /**
     * Takes twelve positional arguments, eight of them adjacent booleans. The compiler cannot
     * catch two swapped flags, so call sites must keep the exact order: round, sound, budget,
     * easy_show, debt_show, profit_show, notification, synchronization.
     */
    public Settings(int period, boolean round, boolean sound, boolean budget, boolean easy_show, boolean debt_show, boolean profit_show, boolean notification, boolean synchronization, String language, String currency, String budget_date) {
        this.period = period;
        this.round = round;
        this.sound = sound;
        this.budget = budget;
        this.easy_show = easy_show;
        this.debt_show = debt_show;
        this.profit_show = profit_show;
        this.notification = notification;
        this.synchronization = synchronization;
        this.language = language;
        this.currency = currency;
        this.budget_date = budget_date;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public boolean isRound() {
        return round;
    }

    public void setRound(boolean round) {
        this.round = round;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean isBudget() {
        return budget;
    }

    public void setBudget(boolean budget) {
        this.budget = budget;
    }

    /**
     * The snake_case fields are exposed through camelCase accessors such as isEasyShow and
     * setBudgetDate.
     */
    public boolean isEasyShow() {
        return easy_show;
    }

    public void setEasyShow(boolean easy_show) {
        this.easy_show = easy_show;
    }

    public boolean isDebtShow() {
        return debt_show;
    }

    public void setDebtShow(boolean debt_show) {
        this.debt_show = debt_show;
    }

    public boolean isProfitShow() {
        return profit_show;
    }

    public void setProfitShow(boolean profit_show) {
        this.profit_show = profit_show;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public boolean isSynchronization() {
        return synchronization;
    }

    public void setSynchronization(boolean synchronization) {
        this.synchronization = synchronization;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getBudgetDate() {
        return budget_date;
    }

    public void setBudgetDate(String budget_date) {
        this.budget_date = budget_date;
    }
}
