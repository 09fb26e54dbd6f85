/*
 * Account for a subscription still within its buy_to date. It reports LIMITED, has encryption off
 * and returns 0 for every category count. It keeps the session and the guide, stock and referral
 * flags, which callers may change through setters.
 */
package ru.rallator.procoins.app.Items.User;

import ru.rallator.procoins.app.Items.ItemUser;

public class UserLimited implements Account {

    private Session session;
    private ItemUser user;
    private boolean guide;
    /**
     * Both flags start false explicitly and change only through setStock and setRefferals.
     */
    private boolean stock = false;
    private boolean refferals = false;

    public UserLimited(ItemUser user, Session session, boolean guide) {
        this.user = user;
        this.guide = guide;
        this.session=session;
    }

    @Override
    public Status isStatus() {
        return Status.LIMITED;
    }

    @Override
    public ItemUser getUser() {
        return user;
    }

    @Override
    public Session getSession() {
        return session;
    }

    @Override
    public boolean refferals() {
        return refferals;
    }

    @Override
    public boolean stock() {
        return stock;
    }

    @Override
    public void setRefferals(boolean refferals) {
        this.refferals=refferals;
    }

    @Override
    public void setStock(boolean stock) {
        this.stock=stock;
    }

    @Override
    public boolean guide() {
        return guide;
    }

    @Override
    public void setGuide(boolean guide) {
        this.guide=guide;
    }

    @Override
    public boolean encrypt() {
        return false;
    }

    /**
     * All five counts are constant 0, the same as UserUnimited and unlike UserLocal or
     * UserFinished.
     */
    @Override
    public int getCountProfit() {
        return 0;
    }

    @Override
    public int getCountExpense() {
        return 0;
    }

    @Override
    public int getCountDebt() {
        return 0;
    }

    @Override
    public int getCountPurse() {
        return 0;
    }

    @Override
    public int getCountTarget() {
        return 0;
    }
}
