/*
 * Keeps a list of ItemNotification rows for one notification type. generateItems replaces the
 * whole list with the rows the Notification table returns for that type, and addNotification
 * appends to whichever list is current at that moment. So entries added before a later
 * generateItems call are dropped, and until generateItems runs the list is the empty one made in
 * the constructor.
 */
package ru.rallator.procoins.app.Sms.SmsList.Units;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Items.ItemNotification;
import ru.rallator.procoins.app.Other.DB.Tables.Notification;

public class NotificationsTemplate {
    private Context context;
    private List<ItemNotification> notifications;

    public NotificationsTemplate(Context context) {
        this.context = context;
        notifications = new ArrayList<>();
    }

    /*------------------------------------------------
                      GENERATE
      ------------------------------------------------*/
    public void generateItems(String TypeSrc) {
        // Selects the seven listed columns, matching the type column against TypeSrc through a
        // bound "?" parameter, and swaps in the returned list in place of the old one.
        notifications = new Notification().select(context, new Notification.Field[]{Notification.Field.id, Notification.Field.type, Notification.Field.pack, Notification.Field.message, Notification.Field.date, Notification.Field.id_sms_template, Notification.Field.id_sms_parse},
                Notification.Field.type.name() + " = ?",
                new String[]{TypeSrc});
    }


    /*------------------------------------------------
                      GET
      ------------------------------------------------*/
    public List<ItemNotification> getNotifications() {
        return notifications;
    }

    /**
     * Appends to the current list, which is either the constructor's empty ArrayList or the list
     * that the last select call returned.
     */
    public void addNotification(ItemNotification notification){
        notifications.add(notification);
    }
}
