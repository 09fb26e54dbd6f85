/*
 * Integer codes for the app's screens, held as interface fields, which Java makes public static
 * final, so any class can read them directly.
 */
package ru.rallator.procoins.app.Classes;

public interface Activity {

    /**
     * Sits below every other code here; the others are all distinct and lie between 0 and 23.
     */
    int ACTIVITY_NONE = -1;

    int LENTA =  1;
    int CATEGORY_LIST_OPERATION =  0;
    int PLANNED =  3;
    int INFO_TRANSACTION_PERIOD =  4;
    int SETTINGS =  5;
    int STATISTICS =  6;
    int CHART =  7;
    int CHART_EXPENSE =  8;
    int CHART_PURSE =  9;
    int CHART_BALANCE = 20;

    int ACCOUNT_LOCAL = 15;



    int CHART_CATEGORIES =  17;
    int CHART_CATEGORY =  18;
    int CHART_TREND = 19;

    int NOTIFICATION_SMS = 21;
    int WIDGET_INFO = 22;
    int CATEGORY_MANAGER = 23;


    int BUDGET =  11;
    int TARGET =  12;
    int CATEGORY_DEBT_LIST_OPERATION =  13;
    int CATEGORY =  14;
    int SMS_LIST_OPERATIONS =  16;



}
