/*
 * Shows purse categories as editable rows. Each row binds the category's name, currency symbol,
 * formatted amount and a round gradient icon, and typing in the amount field parses the text into
 * the item's VALUE. The list is kept by reference, so edits land in the caller's objects, which
 * ActivitySecondStart later saves. Each holder keeps its own TextWatcher so that a rebind can
 * detach the previous one before setting new text.
 */
package ru.rallator.procoins.app.Welcom.SecondStart.Adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Classes.ColorClass;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;

public class AdapterList extends RecyclerView.Adapter<AdapterList.ViewHolder> {

    private List<ItemCategory> items = new ArrayList<>();
    private Context context;

    /**
     * Outer card margin in pixels, taken from the 4dp dimension.
     */
    private float margin;

    public AdapterList(Context context, List<ItemCategory> items) {
        this.items = items;
        this.context = context;
        margin = this.context.getResources().getDimension(R.dimen.dimens_4dp);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView icon;
        EditText value;
        TextView currency;
        CardView cardView;
        View dividerView;
        /**
         * Remembered so the next bind of this holder can remove it.
         */
        TextWatcher watcher;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_title);
            icon = itemView.findViewById(R.id.iv_icon);
            value = itemView.findViewById(R.id.et_value);
            currency = itemView.findViewById(R.id.tv_currency);
            cardView = itemView.findViewById(R.id.card_view);
            dividerView = itemView.findViewById(R.id.dividerView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_second_start, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        ColorClass colorClass = new ColorClass(items.get(holder.getAdapterPosition()).COLOR, 0.12);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The first row gets top and side margins and shows its divider, and the last row gets
        // bottom and side margins without one, so the two rows the activity passes read as one
        // block. Any rows in between keep zero margins.
        if (position == 0) {
            params.setMargins((int) margin, (int) margin, (int) margin, 0);
            holder.dividerView.setVisibility(View.VISIBLE);
        } else if (position == items.size() - 1) {
            params.setMargins((int) margin, 0, (int) margin, (int) margin);
            holder.dividerView.setVisibility(View.GONE);
        }
        holder.cardView.setLayoutParams(params);

        holder.name.setText(items.get(holder.getAdapterPosition()).NAME);
        holder.currency.setText(CurrencyManager.getInstance().getSymbol(items.get(holder.getAdapterPosition()).CURRENCY));
        // Removes the previous binding's watcher so the setText below does not fire it, and so a
        // recycled holder never writes into the item it showed before.
        if (holder.watcher != null) {
            holder.value.removeTextChangedListener(holder.watcher);
        }

        // Zero shows as an empty field; any other amount is formatted with 2 decimals for the
        // item's currency.
        holder.value.setText(items.get(holder.getAdapterPosition()).VALUE == 0 ? "" : MyApplication.DoubleToStr(items.get(holder.getAdapterPosition()).VALUE, 2, items.get(holder.getAdapterPosition()).CURRENCY));
        // ICON is a drawable resource name looked up at run time; an unknown name yields id 0.
        holder.icon.setImageResource(context.getResources().getIdentifier(items.get(holder.getAdapterPosition()).ICON, "drawable", "ru.rallator.procoins.app"));
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{items.get(holder.getAdapterPosition()).COLOR, colorClass.getConvertColorLighter()});
        gradientDrawable.setShape(GradientDrawable.OVAL);
        holder.icon.setBackgroundDrawable(gradientDrawable);

        // Tapping the icon moves focus into the amount field and asks the input method to show the
        // keyboard.
        holder.icon.setOnClickListener(v -> {
            holder.value.setFocusableInTouchMode(true);
            holder.value.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(holder.value, InputMethodManager.SHOW_IMPLICIT);
        });

        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone sign or decimal separator is a partial entry; returning here keeps the
                // previous VALUE until a number forms.
                if (s.toString().equals("-") | s.toString().equals(".") | s.toString().equals(",")) {
                    return;
                }
                try {
                    // Commas become dots, so "12,5" parses to 12.5, and an empty field stores 0.
                    // The position is read at edit time, not at bind time.
                    items.get(holder.getAdapterPosition()).VALUE = TextUtils.isEmpty(s.toString()) ? 0 : Double.valueOf(s.toString().replace(',', '.'));
                } catch (NumberFormatException e) {
                    // Input that is not yet a number keeps the previous VALUE.
                }
            }
        };
        // Attached after setText so the programmatic text is not parsed back into VALUE.
        holder.value.addTextChangedListener(holder.watcher);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
