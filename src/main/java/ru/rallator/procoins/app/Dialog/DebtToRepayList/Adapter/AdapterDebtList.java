/*
 * Shows one row per Items entry in a RecyclerView, inflating item_bottomsheet_debt_list and
 * filling it through ViewHolderItemHeader. The adapter keeps the caller's list by reference rather
 * than copying it, and getItems and addItem hand out and grow that same list. So whoever changes
 * the list through them, as the bottom sheet's filter does, must call notifyDataSetChanged
 * afterwards.
 */
package ru.rallator.procoins.app.Dialog.DebtToRepayList.Adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;

public class AdapterDebtList extends RecyclerView.Adapter<ViewHolderItemHeader> {
    private List<Items> mData;
    private Context context;

    public AdapterDebtList(Context context, List<Items> data) {
        this.context = context;
        mData = data;
    }

    @NonNull
    @Override
    public ViewHolderItemHeader onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottomsheet_debt_list, parent, false);
        return new ViewHolderItemHeader(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolderItemHeader holder, final int position) {
        configureViewHolder(holder, position);
    }


    /**
     * Binds the row from the item at position. The first amount line shows the full amount and the
     * second shows the remaining amount, each formatted to 2 decimals with the currency symbol
     * appended; when the remaining amount is exactly 0, the second line shows the debt_list2
     * string instead.
     */
    private void configureViewHolder(ViewHolderItemHeader holder, int position) {

        final Items item = mData.get(position);
        holder.getName().setText(item.getName());
        holder.getValue().setText(MyApplication.DoubleToString(item.getValueFull(), 2, item.getCurrency()) + " " + CurrencyManager.getInstance().getSymbol(item.getCurrency()));
        holder.getDetail().setText(item.getDescription());
        // Detail collapses (GONE, not INVISIBLE) when the description is null or empty, so rows
        // without text take no extra height.
        holder.getDetail().setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);
        holder.getValueLeft().setText(item.getValue() == 0 ? context.getResources().getString(R.string.debt_list2) : MyApplication.DoubleToString(item.getValue(), 2, item.getCurrency()) + " " + CurrencyManager.getInstance().getSymbol(item.getCurrency()));
        // The icon is looked up at runtime by the item's image name among the app's drawables;
        // getIdentifier returns 0 when no drawable has that name.
        holder.getIcon().setImageResource(context.getResources().getIdentifier(item.getImage(), "drawable", "ru.rallator.procoins.app"));

        // A gradient whose two stops share one color is a solid fill, and radius 200 rounds the
        // icon's background into a circle or pill shape.
        GradientDrawable drawable2 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{item.getColor(), item.getColor()});
        drawable2.setShape(GradientDrawable.RECTANGLE);
        drawable2.setCornerRadius(200f);
        holder.getIcon().setBackgroundDrawable(drawable2);

        GradientDrawable shapeDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{item.getColor(), item.getColor()});
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top-left corner is rounded. Alpha 200 of 255 makes the strip slightly translucent.
        shapeDrawable.setCornerRadii(new float[]{4, 4, 0, 0, 0, 0, 0, 0});
        shapeDrawable.setAlpha(200);
        holder.getShapeLeft().setBackgroundDrawable(shapeDrawable);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<Items> getItems() {
        return mData;
    }

    /**
     * Appends without notifying the RecyclerView; the caller triggers the refresh.
     */
    public void addItem(Items item) {
        mData.add(item);
    }

}
