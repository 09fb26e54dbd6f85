package ru.rallator.procoins.app.Sms.NotificationReadSms;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;

/**
 * The app's notification listener. Answers the push tab's "list" command
 * (NOTIFICATION_LISTENER_SERVICE_EXAMPLE) with the active notifications of other apps, and tells
 * the tab (FRAGMENT_PUSH) when notification access is granted or withdrawn.
 */
public class NLService extends NotificationListenerService {

    public static final String TagAction = "ru.rallator.procoins.app.NOTIFICATION_LISTENER_SERVICE_EXAMPLE";
    private static final String TagFragment = "ru.rallator.procoins.app.FRAGMENT_PUSH";

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("list".equals(intent.getStringExtra("command")))
                sendList(intent.getIntExtra("position", -1));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(TagAction);
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        sendAccess(true);
    }

    @Override
    public void onListenerDisconnected() {
        sendAccess(false);
    }

    private void sendAccess(boolean access) {
        Intent intent = new Intent(TagFragment);
        intent.putExtra("command", "access");
        intent.putExtra("access", access);
        sendBroadcast(intent);
    }

    private void sendList(int position) {
        StatusBarNotification[] active;
        try {
            active = getActiveNotifications();
        } catch (SecurityException e) { // not bound: no notification access
            sendAccess(false);
            return;
        }
        ArrayList<NotificationItem> items = new ArrayList<>();
        if (active != null) {
            for (StatusBarNotification sbn : active) {
                if (sbn.getPackageName().equals(getPackageName())) continue;
                CharSequence text = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
                if (text == null) text = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
                if (text == null) continue;
                items.add(new NotificationItem(sbn.getKey(), sbn.getPackageName(),
                        getAppName(sbn.getPackageName()), text.toString(), sbn.getPostTime()));
            }
        }
        Intent intent = new Intent(TagFragment);
        intent.putExtra("command", "list");
        intent.putExtra("position", position);
        intent.putParcelableArrayListExtra("items", items);
        sendBroadcast(intent);
    }

    private String getAppName(String pack) {
        PackageManager pm = getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(pack, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return pack;
        }
    }
}
