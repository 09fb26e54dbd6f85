package ru.rallator.procoins.app.Category.adapter.creditPayment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

/**
 * One credit payment row of item_name_value: date and amount.
 */
public class PaymentViewHolder extends RecyclerView.ViewHolder {
    private TextView name;
    private TextView value;

    PaymentViewHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.tv_name);
        value = itemView.findViewById(R.id.tv_value);
    }

    public TextView getName() {
        return name;
    }

    public TextView getValue() {
        return value;
    }
}
