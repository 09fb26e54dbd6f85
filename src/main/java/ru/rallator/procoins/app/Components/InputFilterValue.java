package ru.rallator.procoins.app.Components;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Amount field filter: at most {@code digitsBefore} digits in the whole part and
 * {@code digitsAfter} after the decimal point ("." or ","). Spaces of the grouped display are
 * not counted. An edit that would break the limits is refused.
 */
public class InputFilterValue implements InputFilter {

    private final Pattern pattern;

    public InputFilterValue(int digitsBefore, int digitsAfter) {
        String fraction = digitsAfter > 0 ? "([.,][0-9]{0," + digitsAfter + "})?" : "";
        pattern = Pattern.compile("[0-9]{0," + digitsBefore + "}" + fraction);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        result = result.replaceAll("[\\s\\u00A0\\u202F]", "");
        return pattern.matcher(result).matches() ? null : "";
    }
}
