/*
 * Keeps one process-wide Account and decides which account kind to build from the stored user
 * record. getInstance(context) loads lazily under the class lock, and clear drops the cached value
 * so the next call reloads. The context-free getInstance only returns what is cached, which may be
 * null.
 */
package ru.rallator.procoins.app.Items.User;

import android.content.Context;

import ru.rallator.procoins.app.Items.ItemUser;
import ru.rallator.procoins.app.MyApplication;

public class User {

    private static Account account;

    /**
     * When getUser returns null, account stays null, so every later call reads the database again.
     */
    public static synchronized Account getInstance(Context context) {
        if (account == null) {
            account = getUser(context);
        }
        return account;
    }

    public static Account getInstance() {
        return account;
    }

    public static void clear() {
        account = null;
    }

    public static void setAccount(Account account) {
        User.account = account;
    }

    /**
     * Returns null when no record is stored, and UserLocal for a local record. Otherwise the
     * unlimited check comes first. A nonzero subscription with today on or before buy_to then
     * gives limited, for example subscription 1, today 10, buy_to 15. Anything else, including
     * subscription 0, is finished.
     */
    public static Account getUser(Context context){
        ItemUser itemUser = (ItemUser) new ru.rallator.procoins.app.Other.DB.Tables.Account().getElement(context,new ru.rallator.procoins.app.Other.DB.Tables.Account.Field[]{ru.rallator.procoins.app.Other.DB.Tables.Account.Field.ALL},null,null,0);
        if(itemUser==null){
            return null;
        }else {
            if(itemUser.isLocal()){//Local
                return new UserLocal(itemUser, false);
            }else {
                int today=MyApplication.getDateInt(MyApplication.get_TODAY());
                int buy_to=MyApplication.getDateInt(itemUser.getBuy_to());
                if(itemUser.isUnlimPermium()){//Permium
                    return new UserUnimited(itemUser, new Session(MyApplication.get_SSPC(),MyApplication.get_SSID(),MyApplication.isSSIDnull()));
                }else if(itemUser.getSubscription() != 0 & today<=buy_to){//Limited
                    return new UserLimited(itemUser, new Session(MyApplication.get_SSPC(),MyApplication.get_SSID(),MyApplication.isSSIDnull()), false);
                }else{//Finished
                    return new UserFinished(itemUser, new Session(MyApplication.get_SSPC(),MyApplication.get_SSID(),MyApplication.isSSIDnull()),false);
                }
            }
        }
    }

}
