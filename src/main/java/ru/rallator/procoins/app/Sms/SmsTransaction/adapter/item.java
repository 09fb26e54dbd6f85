package ru.rallator.procoins.app.Sms.SmsTransaction.adapter;

/**
 * The adapter casts section entries to ItemSeperator and all others to ItemInfo, so
 * implementations must follow that split.
 */
public interface item {
    /**
     * Whether this entry is a section separator
     */
    boolean isSection();
}
