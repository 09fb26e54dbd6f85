/*
 * Account for a non-local user whose subscription is neither unlimited nor current. It reports
 * FINISHED, turns encryption on and returns the same fixed category counts as UserLocal. It keeps
 * the session, and the guide, stock and referral flags given at construction or set later.
 */
package ru.rallator.procoins.app.Items.User;

import ru.rallator.procoins.app.Items.ItemUser;

public class UserFinished implements Account{

    private Session session;
    private ItemUser user;
    private boolean guide;
    /**
     * stock and refferals start false by field default until their setters are called.
     */
    private boolean stock;
    private boolean refferals;

    public UserFinished(ItemUser user, Session session, boolean guide) {
        this.user = user;
        this.guide = guide;
        this.session=session;
    }

    @Override
    public Status isStatus() {
        return Status.FINISHED;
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
    public boolean stock() {
        return stock;
    }

    @Override
    public boolean refferals() {
        return refferals;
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
        return true;
    }

    /**
     * Fixed counts are profit 1, expense 6, debt 4, purse 2 and target 2; unlike the paid kinds,
     * these are nonzero.
     */
    @Override
    public int getCountProfit() {
        return 1;
    }

    @Override
    public int getCountExpense() {
        return 6;
    }

    @Override
    public int getCountDebt() {
        return 4;
    }

    @Override
    public int getCountPurse() {
        return 2;
    }

    @Override
    public int getCountTarget() {
        return 2;
    }
}
