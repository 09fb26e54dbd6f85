/*
 * Keeps an SMS-list Item and its position in static fields, shared by every instance; the
 * two-argument getInstance overwrites them, and both getInstance methods return the same holder
 * instance for reading them back.
 */
package ru.rallator.procoins.app.Dialog.DialogSmsSettings;

import android.annotation.SuppressLint;

import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.Item;

public class IntentPutInfo {

    private static int position;
    private static Item item;

    public static IntentPutInfo getInstance() {
        return  IntentPutInfoHolder.HOLDER_INSTANCE;
    }

    public static IntentPutInfo getInstance(Item item, int position) {

        IntentPutInfo.item = item;
        IntentPutInfo.position = position;
        return  IntentPutInfoHolder.HOLDER_INSTANCE;
    }

    public Item getItem() {
        return item;
    }

    public int getPosition() {
        return position;
    }

    /**
     * The holder class creates the single instance when HOLDER_INSTANCE is first accessed.
     */
    public static class IntentPutInfoHolder {
        @SuppressLint("StaticFieldLeak")
        static final IntentPutInfo HOLDER_INSTANCE = new IntentPutInfo();
    }
}
