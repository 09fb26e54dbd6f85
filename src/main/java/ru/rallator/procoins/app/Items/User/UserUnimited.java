/*
 * Account for a subscription that ItemUser.isUnlimPermium judges unlimited. It reports UNLIMITED,
 * with encryption off and zero category counts. It keeps a session plus stock and referral flags
 * that start false, and it has no guide: guide always returns false.
 */
package ru.rallator.procoins.app.Items.User;

import ru.rallator.procoins.app.Items.ItemUser;

public class UserUnimited implements Account {

    private Session session;
    private ItemUser user;
    private boolean refferals;
    private boolean stock;

    /**
     * Takes no guide flag, unlike the other session-holding kinds.
     */
    public UserUnimited(ItemUser user, Session session) {
        this.user = user;
        this.session=session;
    }

    @Override
    public Status isStatus() {
        return Status.UNLIMITED;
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
        return false;
    }

    /**
     * Ignores its argument, so guide cannot be turned on for this kind.
     */
    @Override
    public void setGuide(boolean guide) {

    }

    @Override
    public boolean encrypt() {
        return false;
    }

    /**
     * Counts are constant 0, matching UserLimited.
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
