/*
 * Binds a list of budget rows to a RecyclerView using two row kinds: section headers and budget
 * entries. getItemViewType chooses the kind from isSection, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder dispatches to the binder for that kind. The list passed to
 * the constructor is kept as is and shared: addItems and addItem change it in place, and
 * getArrayList hands it to the activity for click lookups.
 */
package ru.rallator.procoins.app.Budget.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.rallator.procoins.app.Dialog.DialogSmsSettings.Adapter.ItemSeperator;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;

public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int SEPERATOR = 0;
    private final int ITEM = 1;
    private List<item> arrayList;
    private Context context;
    private DoubleValue.Builder doubleValue;
    /**
     * Fill color for rows whose progress passes 100.
     */
    private int colorFull;

    public Adapter(Context context, List<item> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
        // One builder is reused for every formatted amount of every row.
        this.doubleValue = DoubleValue.newBuilder(this.context, 0.0);
        this.colorFull = ContextCompat.getColor(this.context, R.color.red);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        item object = arrayList.get(position);

        if (!object.isSection()) {
            return ITEM;
        } else {
            return SEPERATOR;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // The default branch serves ITEM and any unexpected type, so only SEPERATOR gets the
        // header layout.
        switch (viewType) {
            default:
                view = inflater.inflate(R.layout.item_budget, parent, false);
                return new ViewHolderItem(view);
            case SEPERATOR:
                view = inflater.inflate(R.layout.item_subcategory_seperator, parent, false);
                return new ViewHolderSeperator(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //Вытаскиваем тип текущей карточки, на которой должен отобразиться результат нашей функции
        int type = holder.getItemViewType();

        //В зависимости от типа будет вызвана нужная операция
        switch (type) {
            case SEPERATOR:
                configureViewHolder1((ViewHolderSeperator) holder, position);
                break;
            case ITEM:
                configureViewHolder2((ViewHolderItem) holder, position);
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void configureViewHolder1(ViewHolderSeperator holder, int position) {
        // Header rows must be ItemSeperator instances, or this cast fails.
        ItemSeperator vh1 = (ItemSeperator) arrayList.get(position);

        holder.getName().setText(vh1.getName());
    }

    @SuppressLint("ResourceType")
    private void configureViewHolder2(ViewHolderItem holder, int position) {
        ItemInfo vh2 = (ItemInfo) arrayList.get(position);
        // This percent feeds only the text, while bar length, color and label use the precomputed
        // progress field. For 300 of 400 the text reads 75 %.
        double percent = vh2.value_now / vh2.value_full * 100;
        String sum_value_now = doubleValue.setDouble(vh2.value_now).setCurrency(vh2.currency).build().getValueStringSeparator(false);
        String of = context.getResources().getString(R.string.of);
        String sum_value_full = doubleValue.setDouble(vh2.value_full).setCurrency(vh2.currency).build().getValueStringSeparator(true);
        String sum_percent = doubleValue.setDouble(percent).build().getValueString();

        holder.getName().setText(vh2.name);
        holder.getValueLeft().setText(doubleValue.setDouble(vh2.value_left).setCurrency(vh2.currency).build().getValueStringSeparator(true));
        holder.getValueNow().setText(Html.fromHtml("<b>" + sum_value_now + "</b> " + of + " "
                + sum_value_full + " (" + sum_percent + " %)"));
        holder.getIcon().setImageResource(vh2.icon);


        // A corner radius of 200 rounds the icon background into a circle or pill in the row's own
        // color.
        GradientDrawable shapeDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{vh2.bg, vh2.bg});
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setCornerRadius(200f);

        holder.getIcon().setBackgroundDrawable(shapeDrawable);

        // Track in the row color at alpha 100 of 255, a lighter shade than the fill.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{vh2.bg, vh2.bg});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setAlpha(100);
        gradientDrawable.setCornerRadius(20f);

        holder.getProgressBar().setBackgroundDrawable(gradientDrawable);

        float[] outerR = new float[]{10,10, 10,10, 10,10, 10,10};

        ShapeDrawable pgDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        // Overspent rows fill in red, and all others in the row color.
        pgDrawable.getPaint().setColor(vh2.progress > 100 ? colorFull : vh2.bg);
        ClipDrawable progress = new ClipDrawable(pgDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        holder.getProgressBar().setProgressDrawable(progress);

        // Overspent bars are drawn fully opaque and labeled as residue, while the rest are
        // slightly faded.
        if (vh2.progress > 100) {
            holder.getLeftLabel().setText(context.getResources().getString(R.string.statistics_residue));
            holder.getProgressBar().setAlpha(1.0f);
        }
        else {
            holder.getLeftLabel().setText(context.getResources().getString(R.string.activity_left));
            holder.getProgressBar().setAlpha(0.7f);
        }

        // Values past the bar's maximum are clamped by ProgressBar.
        holder.getProgressBar().setProgress(vh2.progress);
    }

    /**
     * Appends to the shared list and redraws every row.
     */
    public void addItems(List<item> array){
        arrayList.addAll(array);
        notifyDataSetChanged();
    }

    /**
     * The index must lie between 0 and the list size, or List.add throws
     * IndexOutOfBoundsException.
     */
    public void addItem(int index, item mItem) {
        arrayList.add(index, mItem);
        notifyItemInserted(index);
    }

    /**
     * Returns the live list, not a copy, so changes made through it bypass the notify calls.
     */
    public List<item> getArrayList() {
        return arrayList;
    }

}
