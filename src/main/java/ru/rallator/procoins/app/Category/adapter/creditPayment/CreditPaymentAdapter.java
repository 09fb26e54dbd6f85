/*
 * RecyclerView adapter that lists payments as date and amount rows, built from pairs of a date
 * string and a Double. Each bind reformats the date with DateManager and formats the amount with
 * DoubleValue. remove and addItem change the list passed to the constructor, which is stored
 * without copying, so the caller sees the same edits.
 */
package ru.rallator.procoins.app.Category.adapter.creditPayment;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.Manager.DateManager;

public class CreditPaymentAdapter extends RecyclerView.Adapter<PaymentViewHolder> {
    private List<Pair<String, Double>> items;

    public CreditPaymentAdapter(List<Pair<String, Double>> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public PaymentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_name_value, parent, false);
        return new PaymentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentViewHolder holder, int position) {
        String date = DateManager.convertFormatByLocal(DateManager.dateFormatFullDateDisplay, items.get(position).first);
        // The amount is unboxed, so a pair with a null Double cannot be bound.
        String value = DoubleValue.newBuilder(holder.itemView.getContext(), items.get(position).second.doubleValue()).build().getValueStringSeparator(false);

        holder.getName().setText(date);
        holder.getValue().setText(value);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void remove(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void addItem(Pair<String, Double> item) {
        items.add(item);
        // The item is appended, so its position is the new size minus one.
        notifyItemInserted(items.size() - 1);
    }
}
