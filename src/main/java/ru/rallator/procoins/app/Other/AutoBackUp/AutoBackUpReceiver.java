/*
 * Prunes old backup files and then starts a new backup for the stored account. It needs
 * write-storage access from Access first. It then sorts the list from MyApplication.listBackUp()
 * oldest first and deletes from its start until fewer than 20 files remain. Next it reads the
 * account id from the Account table and passes it to Job.createBackUpFile. Voids.startedBackUp is
 * called both from that call's callback and directly afterwards, each time with a notification
 * time.
 */
package ru.rallator.procoins.app.Other.AutoBackUp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Collections;
import java.util.List;

import ru.rallator.procoins.app.Classes.Settings;
import ru.rallator.procoins.app.Items.ItemUser;
import ru.rallator.procoins.app.Modules.Access.Access;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.Tables.Account;
import ru.rallator.procoins.app.Other.Services.Voids;
import ru.rallator.procoins.app.Units.Job;

public class AutoBackUpReceiver extends BroadcastReceiver implements Settings {
    /**
     * Counts the files deleted by this receiver instance; the pruning loop compares it with the
     * list size to know when to stop.
     */
    private int delCount = 0;

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d("AutoBackUpReceiver", "onReceive");
        Log.d("AutoBackUpReceiver", Access.getInstance(context, 0).isWriteStorage() + "");
        // Without write-storage access nothing is pruned and no backup is started.
        if (!Access.getInstance(context, 0).isWriteStorage()) {
            return;
        }

        List<String[]> list = MyApplication.listBackUp();
        // oldest first, so that the oldest backups are the ones deleted
        Collections.sort(list, (a, b) -> Long.compare(new File(a[0]).lastModified(), new File(b[0]).lastModified()));
        int backupCount = list.size();
        // Keep fewer than 20 backup files by deleting from the start of the list
        if (backupCount >= 20) {
            for (String[] aList : list) {
                // Stops once 19 files would remain; for example, 23 backups lose the 4 oldest,
                // since after four deletions 23 - 4 = 19 < 20.
                if (backupCount - delCount < 20) {
                    break;
                }
                File file = new File(aList[0]);
                file.delete();
                delCount++;
            }
        }

        // Only the id column is requested; with no account row or an empty id, the receiver
        // returns before creating a backup.
        ItemUser user = (ItemUser) new Account().getElement(context, new Account.Field[]{Account.Field.id}, null, null, 0);
        if (user == null) {
            return;
        }
        String id = user.getId();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Job.createBackUpFile(o -> Voids.startedBackUp(context, ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).getNotificationTime()), context, id, true, false);
        Voids.startedBackUp(context, getNotificationTime(context));
    }

    private String getNotificationTime(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to "12:00" when the preference has never been saved.
        return sharedPreferences.getString("settings_notification_time", "12:00");
    }
}
