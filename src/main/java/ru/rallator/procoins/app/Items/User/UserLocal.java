/*
 * Account for a record flagged local. It has no session, so getSession returns null, and stock and
 * referrals stay false because their setters ignore the value. Only guide is stored and
 * changeable; encryption is on and the category counts are fixed.
 */
package ru.rallator.procoins.app.Items.User;

import ru.rallator.procoins.app.Items.ItemUser;

public class UserLocal implements Account {

    private ItemUser user;
    private boolean guide;

    public UserLocal(ItemUser user, boolean guide) {
        this.user = user;
        this.guide = guide;
    }

    @Override
    public Status isStatus() {
        return Status.LOCAL;
    }

    @Override
    public ItemUser getUser() {
        return user;
    }

    /**
     * Callers need a null check before using the session of this kind.
     */
    @Override
    public Session getSession() {
        return null;
    }

    @Override
    public boolean refferals() {
        return false;
    }

    @Override
    public boolean stock() {
        return false;
    }

    @Override
    public void setRefferals(boolean refferals) {

    }

    @Override
    public void setStock(boolean stock) {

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
     * Same fixed counts as UserFinished: 1, 6, 4, 2 and 2.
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
