/*
 * Enum types for kinds of operations and categories, the days of the week each with a display
 * color, and whether a category is being created or edited.
 */
package ru.rallator.procoins.app.Classes;

public class Constants {
    public enum operationType {
        NORMAL,         //Обычная операция
        TEMPLATE,
        DEBT,
        SMS_undistributed,
        REPEAT,
    }
    public enum categorySubtype {
        PURSE,
        CASH,        // Наличные
        BANK_CARD,        // Банковская карта
        CREDIT_CARD,        // Кредитная карта
    }
    /**
     * A separate type from categorySubtype, so its PURSE is a different constant from
     * categorySubtype.PURSE despite the shared name.
     */
    public enum categoryType {
        PURSE,
        PURSE_DONE,
        EXPENSE,        // Расходы
        PROFIT,         //Доходы
        DEBT,           //Долг
        TARGET,
        TARGET_DONE,
    }

    /**
     * Declaration order fixes ordinal() and values(): monday is 0 and sunday is 6.
     */
    public static enum DayWeek {

        monday {
            @Override
            public String getColorHex() {
                return "#f1f1f1";
            }
        },
        tuesday {
            @Override
            public String getColorHex() {
                return "#CB3838";
            }
        },
        wednesday {
            @Override
            public String getColorHex() {
                return "#64A24D";
            }
        },
        thursday {
            @Override
            public String getColorHex() {
                return "#FFD55E";
            }
        },
        friday {
            @Override
            public String getColorHex() {
                return "#1479C7";
            }
        },
        saturday {
            @Override
            public String getColorHex() {
                return "#2f3640";
            }
        },
        sunday {
            @Override
            public String getColorHex() {
                return "#ff9f43";
            }
        };
        /**
         * Every constant supplies its own body, so a day added without one fails to compile; each
         * returns a "#RRGGBB" string in the form Color.parseColor accepts.
         */
        public abstract String getColorHex();

    }
    public enum ActivityCreateCategoryType {
        CREATE,
        EDIT
    }

}
