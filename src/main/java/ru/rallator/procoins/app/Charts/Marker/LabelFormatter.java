/*
 * Axis value formatter that turns an x position into a label from two parallel lists of ItemDays.
 * It joins both names with "/" when both lists have that index and the budget period setting is
 * not 0.
 */
package ru.rallator.procoins.app.Charts.Marker;

import android.content.Context;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;

import ru.rallator.procoins.app.Charts.Item.ItemDays;
import ru.rallator.procoins.app.Items.Settings.Settings;

public class LabelFormatter extends ValueFormatter {

    private final ArrayList<ItemDays> mLabels;
    private final ArrayList<ItemDays> mLabelsBack;
    private int period;
    private Context context;

    public LabelFormatter(Context context, ArrayList<ItemDays> labels, ArrayList<ItemDays> labelsBack, int period) {
        this.context=context;
        mLabels = labels;
        mLabelsBack = labelsBack;
        this.period=period;
    }

    @Override
    public String getFormattedValue(float value) {
        // With both lists empty, the library's default number text is used.
        if (mLabels.size()==0&mLabelsBack.size()==0){
           return super.getFormattedValue(value);
        }else {
            try {
                // The float is truncated to an index. With 5 items in mLabels and 3 in
                // mLabelsBack, value 4 fails this test and passes the next, so only the mLabels
                // name is shown; past both lists the get throws and the catch falls back to
                // default text.
                if ((int) value>mLabels.size()-1) {
                    return mLabelsBack.get((int) value).getName();
                } else if ((int) value>mLabelsBack.size()-1) {
                    return mLabels.get((int) value).getName();
                }else if (Settings.Companion.getInstance(context).getBudgetPeriod()==0){
                    return mLabelsBack.get((int) value).getName();
                } else {
                    // For period 1 or 2, only the first two characters of the mLabelsBack name are
                    // kept; a shorter name throws StringIndexOutOfBoundsException, which the
                    // IndexOutOfBoundsException catch turns into the default text.
                    return ((period==1)|(period==2))
                            ?(mLabelsBack.get((int) value).getName().substring(0,2)
                            +"/"+mLabels.get((int) value).getName())
                            :(mLabelsBack.get((int) value).getName()
                            + "/" + mLabels.get((int) value).getName());
                }
            }catch (IndexOutOfBoundsException ioobe){
                return super.getFormattedValue(value);
            }
        }
    }

}
