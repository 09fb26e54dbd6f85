/*
 * Single view of the current user, joining the record, a status kind, an optional session,
 * category counts and capability flags.
 */
package ru.rallator.procoins.app.Items.User;

import ru.rallator.procoins.app.Items.ItemUser;

public interface Account extends CategoryCount, Access {

    public enum Status{LOCAL,UNLIMITED,LIMITED,FINISHED}

    ItemUser getUser();
    Account.Status isStatus();
    Session getSession();
    void setRefferals(boolean refferals);
    void setStock(boolean stock);
    void setGuide(boolean guide);

}
