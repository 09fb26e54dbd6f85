/*
 * Formats a day count as its integer part followed by a lowercased localized word chosen from the
 * last digit.
 */
package ru.rallator.procoins.app.Units;

import android.content.Context;

import ru.rallator.procoins.app.R;

public class Unit {

    public static String getDayString(Context c, double values){
        int number = (int) values;
        String num = String.valueOf(number);
        // Positive infinity is checked separately and shown as 0 days, since casting it to int
        // gives Integer.MAX_VALUE.
        if (values == Double.POSITIVE_INFINITY)
            return "0 " + c.getResources().getString(R.string.days5_0).toLowerCase();
        // Only the last digit decides the word: 1 and 21 use days1, 2 to 4 and 22 use days2_4, and
        // 0 and 5 to 9 use days5_0.
        switch (num.substring(num.length()-1)){
            case "0": case "5": case "6": case "7": case "8":  case "9":
                return number + " " + c.getResources().getString(R.string.days5_0).toLowerCase();
            case "1":
                return number + " " + c.getResources().getString(R.string.days1).toLowerCase();
            case "2": case "3": case "4":
                return number + " " + c.getResources().getString(R.string.days2_4).toLowerCase();
            default:
                return String.valueOf(number);
        }
    }
}
