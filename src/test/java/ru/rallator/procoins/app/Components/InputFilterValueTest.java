package ru.rallator.procoins.app.Components;

import android.app.Application;
import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The amount fields' limit on whole and decimal digits. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputFilterValueTest {

    private EditText field(int before, int after) {
        EditText et = new EditText(RuntimeEnvironment.getApplication());
        et.setFilters(new InputFilter[]{new InputFilterValue(before, after)});
        return et;
    }

    @Test
    public void amountKeepsItsDigitLimitsAndIgnoresGroupingSpaces() {
        EditText et = field(11, 2);
        et.getText().append("1 234 567 890");
        et.getText().append("1");
        et.getText().append("2");
        assertEquals("1 234 567 8901", et.getText().toString());
        et.getText().append(",5");
        et.getText().append("6");
        et.getText().append("7");
        assertEquals("1 234 567 8901,56", et.getText().toString());
    }

    @Test
    public void wholeNumberFieldRefusesADecimalPoint() {
        EditText et = field(3, 0);
        et.getText().append("1");
        et.getText().append("2");
        et.getText().append(".");
        assertEquals("12", et.getText().toString());
    }
}
