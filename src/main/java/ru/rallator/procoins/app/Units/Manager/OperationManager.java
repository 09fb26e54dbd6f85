/*
 * Defines stored status codes for operations and decides which transaction type, if any, a move
 * between two category types produces.
 */
package ru.rallator.procoins.app.Units.Manager;

import javax.annotation.Nullable;

public class OperationManager {

    /**
     * Codes 1, 2 and 3 come from getStatus rather than from ordinal, so reordering the constants
     * keeps them.
     */
    public enum Status{
        NORMAL {
            @Override
            public int getStatus() {
                return 1;
            }
        },
        REPEAT{
            @Override
            public int getStatus() {
                return 2;
            }
        },
        TEMPLATE{
            @Override
            public int getStatus() {
                return 3;
            }
        };

        abstract public int getStatus();
    }

    // Maps a pair of category types to a transaction type; null where the pair is not allowed.
    @Nullable
    public static String getTypeTransaction(String typeB, String typeA) {
        // The argument order puts typeB first. An expense typeA is rejected whatever typeB is, and
        // a null typeA throws NullPointerException.
        if (typeA.equals("expense"))
        return null;
        // Tests run in order and the first match wins; contains also matches the done variants, so
        // typeA purse with typeB purse_done gives transfer.
        if ((typeA.contains("purse")) && (typeB.contains("purse")))
        return "transfer";
        if ((typeA.contains("purse")) && (typeB.equals("expense")))
        return "purse";
        if ((typeA.contains("purse")) && (typeB.equals("debt")))
        return "debt_purse";
        if ((typeA.contains("purse")) && (typeB.contains("target")))
        return "purse";
        if ((typeA.contains("purse")) && (typeB.equals("profit")))
        return null;
        if ((typeA.equals("profit")) && (typeB.contains("purse")))
        return "profit";
        if ((typeA.equals("profit")) && (typeB.equals("expense")))
        return null;
        if ((typeA.equals("profit")) && (typeB.equals("debt")))
        return null;
        if ((typeA.equals("profit")) && (typeB.contains("target")))
        return null;
        if ((typeA.contains("target")) && (typeB.equals("profit")))
        return null;
        if ((typeA.contains("target")) && (typeB.contains("purse")))
        return "profit";
        if ((typeA.contains("target")) && (typeB.equals("expense")))
        return null;
        if ((typeA.contains("target")) && (typeB.equals("debt")))
        return null;
        if ((typeA.equals("debt")) && (typeB.equals("profit")))
        return null;
        if ((typeA.equals("debt")) && (typeB.contains("purse")))
        return "debt_profit";
        if ((typeA.equals("debt")) && (typeB.equals("expense")))
        return null;
        if ((typeA.equals("debt")) && (typeB.contains("target")))
        return null;
        // Pairs that are not listed, such as debt with debt, profit with profit or unknown names,
        // return an empty string rather than null, so the two outcomes stay distinct.
        return "";
    }
}
