package ru.rallator.procoins.app.Units;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;

public class DoubleValue {
    /**
     * Raw amount. It is never rounded in place; rounding happens only in getValueRound.
     */
    private double value;
    /**
     * When true, formatting rounds to a whole number; when false, it truncates to scale digits.
     */
    private boolean round;
    /**
     * Maximum number of fraction digits shown, and the truncation scale when round is false.
     */
    private int scale;
    /**
     * Currency code passed to CurrencyManager.getSymbol and MyApplication.DoubleToString.
     */
    private String currency;
    private Context context;

    /**
     * An empty or unparseable string becomes 0 rather than throwing, so "abc" and "" both give 0.
     */
    private DoubleValue(Context context, String value, String currency) {
        double v = 0;
        this.context = context;
        this.currency = currency;
        this.scale = 2;

        if (TextUtils.isEmpty(value)) {
            this.value = 0;
        }
        try {
            if (!TextUtils.isEmpty(value)) v = Double.valueOf(value);
        } catch (NumberFormatException e) {
            v = 0;
        }
        this.value = v;

        // Runs last, so settings-driven defaults replace anything set earlier in the constructor.
        init();
    }

    private DoubleValue(Context context, double value, String currency) {
        this.context = context;
        this.value = value;
        this.currency = currency;

        init();
    }

    public static Builder newBuilder(Context context, String value, String currency) {
        // Builds the outer instance first, then binds a Builder to it with the inner-class new
        // syntax.
        return new DoubleValue(context, value, currency).new Builder();
    }

    public static Builder newBuilder(Context context, double value, String currency) {
        return new DoubleValue(context, value, currency).new Builder();
    }

    private DoubleValue(Context context, String value) {
        double v = 0;
        this.context = context;
        // The currency is the literal text "null", not a null reference, so later string use of it
        // does not fail on null.
        this.currency = "null";

        if (TextUtils.isEmpty(value)) {
            this.value = 0;
        }
        try {
            if (!TextUtils.isEmpty(value)) v = Double.valueOf(value);
        } catch (NumberFormatException e) {
            v = 0;
        }
        this.value = v;

        init();
    }

    private DoubleValue(Context context, double value) {
        this.context = context;
        this.value = value;
        this.currency = "null";

        init();
    }

    public static Builder newBuilder(Context context, String value) {
        return new DoubleValue(context, value).new Builder();
    }

    public static Builder newBuilder(Context context, double value) {
        return new DoubleValue(context, value).new Builder();
    }

    /**
     * Public and called again after formatting, so any setScale or setRound from the builder is
     * reset to scale 2 and the stored setting.
     */
    public void init() {
        this.scale = 2;
        this.round = Settings.Companion.getInstance(context).isRound();
    }

    /**
     * For rounding, the value is nudged 0.00001 away from zero before Math.round, which rounds
     * halves upward. So 2.5 becomes 2.50001 and gives 3, and -2.5 becomes -2.50001 and gives -3,
     * where Math.round(-2.5) alone gives -2. Without rounding, BigDecimal truncates toward zero:
     * 1.239 with scale 2 gives 1.23, and -1.239 gives -1.23.
     */
    private double getValueRound() {
        if (round) {
            double v;
            if (value < 0) v = value - 0.00001;
            else v = value + 0.00001;
            return Math.round(v);
        } else
            return BigDecimal.valueOf(value).setScale(scale, RoundingMode.DOWN).doubleValue();
    }

    public static int getScale(String account, String symbol) {
        return getDigits(account, symbol);
    }
    /**
     * Missing rates count as 1. Empty account or symbol gives the default 2. For example, a symbol
     * rate of 0.00005 over an account rate of 1 gives a course of 0.00005, which first matches the
     * 0.0001 bound and returns 6. Courses above 0.1 up to 1000 give 2, and anything larger gives
     * 1.
     */
    private static int getDigits(String account, String symbol) {
        int result = 2;
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(symbol)) {
            double c1;
            double c2;

            Double c1Double = CurrencyManager.getInstance().getCurrencyValue().get(symbol);
            if (c1Double == null) {
                c1 = 1;
            } else {
                c1 = c1Double.doubleValue();
            }

            Double c2Double = CurrencyManager.getInstance().getCurrencyValue().get(account);
            if (c2Double == null) {
                c2 = 1;
            } else {
                c2 = c2Double.doubleValue();
            }

            // The ratio's rates are the symbol's over the account's. The smaller the ratio, the
            // more digits it needs, so the thresholds go up by powers of ten.
            double course = c1 / c2;

            if (course <= 0.000001d) {
                result = 8;
            } else if (course <= 0.00001d) {
                result = 7;
            } else if (course <= 0.0001d) {
                result = 6;
            } else if (course <= 0.001d) {
                result = 5;
            } else if (course <= 0.01d) {
                result = 4;
            } else if (course <= 0.1d) {
                result = 3;
            } else if (course <= 1) {
                result = 2;
            } else if (course <= 10) {
                result = 2;
            } else if (course <= 100) {
                result = 2;
            } else if (course <= 1000) {
                result = 2;
            } else result = 1;
        }
        return result;
    }

    /**
     * Builds a pattern such as "#0.00" for scale 2. It formats with the default-locale
     * DecimalFormat, then turns commas into dots so Double.valueOf can parse output from locales
     * that use a comma as the decimal mark.
     */
    private double scaleDouble(double n, int scale) {
        StringBuilder formatString = new StringBuilder();
        formatString.append("#0");
        if (scale > 0) formatString.append(".");
        for (int i=1; i<=scale; i++) formatString.append("0");
        return Double.valueOf(new DecimalFormat(formatString.toString()).format(n).replaceAll(",", "."));
    }

    public double toDouble() {
        return value;
    }

    public BigDecimal toBigDecimal() {
        return BigDecimal.valueOf(value);
    }

    /**
     * Produces a machine-readable string with a '.' decimal mark and up to 12 integer digits.
     * Whitespace and commas are stripped so no grouping survives. For example, 1234.567 with round
     * off and scale 2 gives "1234.56".
     */
    public String getValueString() {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');

        DecimalFormat format = new DecimalFormat("", otherSymbols);
        format.setMinimumIntegerDigits(1);
        format.setMaximumIntegerDigits(12);
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(scale);
        return format.format(getValueRound())
                .replaceAll("\\s", "")
                .replaceAll(",", "");
    }

    public String getValueStringSeparator(boolean currency) {
        // Infinite and NaN values print as "0" instead of the format's own symbols.
        if (value == Double.POSITIVE_INFINITY | value == Double.NEGATIVE_INFINITY | Double.valueOf(value).isNaN()) {
            return "0";
        }
        // Uses the default locale, so grouping and decimal marks follow the device; the text is
        // meant for display, not parsing.
        DecimalFormat format = new DecimalFormat();
        format.setMinimumFractionDigits(0);
        format.setMinimumIntegerDigits(1);
        format.setMaximumIntegerDigits(12);
        format.setGroupingSize(3);
        format.setMaximumFractionDigits(scale);

        StringBuilder result = new StringBuilder();
        result.append(format.format(getValueRound()));
        if (currency) {
            result.append(" ");
            result.append(CurrencyManager.getInstance().getSymbol(this.currency));
        }
        // Restores scale and round from settings after this one-off formatting.
        init();

        return result.toString();
    }

    public String getValueStringShort() {
        StringBuilder result = new StringBuilder();
        // scaleDouble keeps two decimals, then the long cast drops them toward zero, so 12345678.9
        // becomes 12345678. The sign is split off into a prefix so the range checks below only see
        // magnitudes.
        long l = (long) scaleDouble(getValueRound(), 2);
        String prefix = "";

        if (getValueRound() < 0) {
            l = l * (-1);
            prefix = "-";
        }
        double doubleValue = l;

        result.append(prefix);

        // From one million upward, the amount is shown in millions with an "m" suffix, or in
        // billions with "b". For example, 12345678 passes 12.345678 with 3 digits, followed by
        // "m". Below one million, whole units pass with 2 digits.
        if (doubleValue >= 1000000 & doubleValue < 10000000) {
            result.append(MyApplication.DoubleToString(doubleValue / 1000000, 3, currency));
            result.append("m");
        } else if (doubleValue >= 10000000 & doubleValue < 100000000) {
            result.append(MyApplication.DoubleToString(doubleValue / 1000000, 3, currency));
            result.append("m");
        } else if (doubleValue >= 100000000 & doubleValue < 1000000000) {
            result.append(MyApplication.DoubleToString(doubleValue / 1000000, 2, currency));
            result.append("m");
        } else if (doubleValue >= 1000000000) {
            result.append(MyApplication.DoubleToString(doubleValue / 1000000000, 3, currency));
            result.append("b");
        } else {
            result.append(MyApplication.DoubleToString(doubleValue, 2, currency));
        }
        init();

        return result.toString();
    }

    public static String StringToDouble(String value, String symbol) {
        // Either empty argument gives "0". Otherwise the value must parse, since Double.valueOf
        // throws NumberFormatException on bad input.
        if (TextUtils.isEmpty(value) | TextUtils.isEmpty(symbol)) return "0";
        double val = Double.valueOf(value);
        return MyApplication.DoubleToStr(val, 2, symbol);
    }

    public class Builder {
        private Builder(){}

        /**
         * Magnitudes below 1e-8 are stored as 0, so floating residue such as 1e-12 does not print
         * as a tiny signed amount.
         */
        public Builder setDouble(double value) {
            if (Math.abs(value) < 0.00000001d) {
                value = 0;
            }
            DoubleValue.this.value = value;
            return this;
        }

        /**
         * Empty or unparseable text stores 0, and the same 1e-8 threshold as the double overload
         * applies.
         */
        public Builder setDouble(String value) {
            if (TextUtils.isEmpty(value)) {
                DoubleValue.this.value = 0;
                return this;
            }
            try {
                if (Math.abs(Double.valueOf(value)) < 0.00000001d) {
                    DoubleValue.this.value = 0;
                } else {
                    DoubleValue.this.value = Double.valueOf(value);
                }
            } catch (NumberFormatException e) {
                DoubleValue.this.value = 0;
            }
            return this;
        }

        public Builder setScale(int scale) {
            DoubleValue.this.scale = scale;
            return this;
        }

        public Builder setRound(boolean round) {
            DoubleValue.this.round = round;
            return this;
        }

        public Builder setCurrency(String currency) {
            DoubleValue.this.currency = currency;
            return this;
        }

        public DoubleValue build() {
            // Returns the outer instance itself, not a copy, so later calls on this builder still
            // change the built object.
            return DoubleValue.this;
        }
    }
}
