/*
 * Looks up the four text views of the header layout once, when the holder is created, so binding
 * only has to set their text. The setters replace the stored references and leave the layout
 * untouched. findViewById returns null for any id the inflated layout lacks.
 */
package ru.rallator.procoins.app.Unconfirmed.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

/**
 * Class: viewHolder for header view in Planned Adapter
 */
public class ViewHolderHeader extends RecyclerView.ViewHolder {
    private TextView valuePlanned, valueFact, valueNoPlanned, valueSum;

    public ViewHolderHeader(View v) {
        // super must run first; it stores the root view as itemView for RecyclerView.
        super(v);
        valuePlanned = (TextView) v.findViewById(R.id.tv_planned);
        valueFact = (TextView) v.findViewById(R.id.tv_fact);
        valueNoPlanned = (TextView) v.findViewById(R.id.tv_no_planned);
        valueSum = (TextView) v.findViewById(R.id.tv_sum);

    }

    public TextView getValuePlanned() {
        return valuePlanned;
    }

    public void setValuePlanned(TextView valuePlanned) {
        this.valuePlanned = valuePlanned;
    }

    public TextView getValueFact() {
        return valueFact;
    }

    public void setValueFact(TextView valueFact) {
        this.valueFact = valueFact;
    }

    public TextView getValueNoPlanned() {
        return valueNoPlanned;
    }

    public void setValueNoPlanned(TextView valueNoPlanned) {
        this.valueNoPlanned = valueNoPlanned;
    }

    public TextView getValueSum() {
        return valueSum;
    }

    public void setValueSum(TextView valueSum) {
        this.valueSum = valueSum;
    }
}
