/*
 * Named integer constants used as identifiers, in three blocks: dialog and list ids from 14 to 20,
 * activity and background task ids from 25 to 32, and sync ids from 100 to 111. Every value is
 * distinct, so any two can be used side by side without clashing.
 */
package ru.rallator.procoins.app.Units;

public class LoadersID {
    /**
     * New ids must avoid every existing value; the gap between 32 and 100 leaves room before the
     * sync block.
     */
    public static final int DialogSmsSettings_purse = 14;
    public static final int DialogSmsSettings_other = 15;
    public static final int DialogSmsSettings_subcategory = 16;
    public static final int CategoryListOperation_items = 20;
    // Activity
    public static final int BudgetActivity = 25;
    public static final int CurrencyActivity = 26;
    public static final int LentaActivity = 27;
    public static final int StatisticsActivity = 28;
    public static final int ReceiverBackUp = 30;
    public static final int CurrencyAPI = 31;
    public static final int XLSBackUp = 32;
    // Sync
    public static final int SyncCategory = 100;
    public static final int SyncSubcategory = 101;
    public static final int SyncTransaction = 102;
    public static final int SyncTemplate = 103;
    public static final int SyncJob = 104;
    public static final int SyncPercent = 105;
    public static final int SyncSmsTemplate = 106;
    public static final int SyncSmsParse = 107;
    public static final int SyncBudget = 108;
    public static final int SyncDeviceSettings = 109;
    public static final int SyncTags = 110;
    public static final int SyncTagsLink = 111;
}
