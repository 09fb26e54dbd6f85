/*
 * Binds one page of TARGET items into ViewHolderItem slots on the home grid, using Model helpers
 * such as getColorFill() and getDoubleValue(). Each bind first resets the progress ring and icon,
 * then fills the text and ring according to the item's Type. It then gives the icon an oval
 * background where one was built and attaches a TouchListener tagged TARGET plus a DragTarget, so
 * the slot can both start and receive drags. Add and Buy slots show the removal_category_target
 * string as their name.
 */
package ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.List;

import ru.rallator.procoins.app.Classes.ColorClass;
import ru.rallator.procoins.app.Classes.Constants;
import ru.rallator.procoins.app.Components.CircularProgressDrawable;
import ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen.DragListener.DragTarget;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;

public class ModelTarget extends Model {

    private Context context;
    private List<Item> items;
    /**
     * Label loaded once in the constructor and shown as the name of Add and Buy slots.
     */
    private String target;
    /**
     * Page index handed to both listeners, so a touch or drop can report which page the slot is
     * on.
     */
    private final int page;

    public ModelTarget(Context context, List<Item> items, int page) {
        super(context, items, page);
        this.context = context;
        this.items = items;
        this.page = page;
        target = context.getResources().getString(R.string.removal_category_target);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(@NonNull ViewHolderItem holder, int position) {

        final Item i = items.get(position);
        GradientDrawable gd;
        // ColorClass derives, from the item's bg and 0.12, the lighter colour used for the Item
        // ring and background.
        ColorClass bg = new ColorClass(i.getBg(), 0.12);
        // Holders are recycled, so the ring is hidden and the icon shown first; each Type branch
        // then turns back on what it needs.
        holder.getProgress().setVisibility(View.GONE);
        holder.getIcon().setVisibility(View.VISIBLE);

        // The value is scaled by 100 before Voids.getCentValue, so 12.34 becomes about 1234; a
        // cent result of "0" is later shown as an empty field.
        double doubleValue = 100 * i.getValue();
        final String centValue = Voids.getCentValue(context, doubleValue, i.getCurrency());

        // Null has no break, so it falls into default and leaves gd null; default also covers any
        // Type not listed.
        switch (i.getTypeItem()) {
            case Null:
                holder.getValue().setText("");
                holder.getName().setText("");
                holder.getCent().setText("");
                holder.getBudget().setVisibility(View.GONE);
                holder.getSeparator().setVisibility(View.GONE);
                holder.getCurrency().setText("");
                // INVISIBLE rather than GONE keeps the empty slot's icon space in the layout.
                holder.getIcon().setVisibility(View.INVISIBLE);
            default:
                gd = null;
                break;

            case Add:
                holder.getName().setText(target);
                holder.getValue().setVisibility(View.GONE);
                holder.getCurrency().setVisibility(View.GONE);
                holder.getBudget().setVisibility(View.GONE);
                holder.getSeparator().setVisibility(View.GONE);

                // Two equal colours make the gradient a solid fill of the item's bg.
                gd = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{i.getBg(), i.getBg()});
                break;

            case Buy:
                holder.getName().setText(target);
                holder.getValue().setVisibility(View.GONE);
                holder.getCurrency().setVisibility(View.GONE);
                holder.getBudget().setVisibility(View.GONE);
                holder.getSeparator().setVisibility(View.GONE);

                // A full ring at 100 in the profit icon colour, animated by
                // Voids.prepareStyleShopAnimation.
                if (i.getTypeItem() == Item.Type.Buy) {
                    CircularProgressDrawable.Builder builderNew = new CircularProgressDrawable
                            .Builder()
                            .setRingWidth(context.getResources().getDimensionPixelSize(R.dimen.dimens_2dp))
                            .setOutlineColor(context.getResources().getColor(R.color.icon_profit_color))
                            .setProgress(100);
                    CircularProgressDrawable progresNew = builderNew.create();
                    holder.getProgress().setImageDrawable(progresNew);
                    holder.getProgress().setVisibility(View.VISIBLE);
                    Voids.prepareStyleShopAnimation(context, progresNew, 100).start();
                }

                gd = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{i.getBg(), i.getBg()});
                break;

            case Item:

                int progress;
                // A negative value gives 0; otherwise the progress is value/budget as a truncated
                // percent, so 30 of 120 gives 25 and 150 of 120 gives 125. With a budget of 0, the
                // double division gives Infinity or NaN, and the int cast turns these into
                // Integer.MAX_VALUE or 0.
                if (i.getValue() < 0)
                    progress = 0;
                else
                    progress = (int) ((i.getValue() / i.getBudget()) * 100);

                //circular progess bar
                CircularProgressDrawable.Builder builderNew = new CircularProgressDrawable
                        .Builder()
                        .setRingWidth(context.getResources().getDimensionPixelSize(R.dimen.dimens_3dp))
                        .setOutlineColor(progress == 100 ? getColorFill() : bg.getConvertColorLighter())
                        .setRingBGColor(progress == 100 ? getColorFill() : bg.getConvertColorLighter())
                        .setProgress(progress);
                // Only an exact 100 switches the ring colours and the animation to getColorFill();
                // an over-budget 125 keeps the lighter colour.
                final CircularProgressDrawable progresNew = builderNew.create();
                holder.getProgress().setImageDrawable(progresNew);
                holder.getProgress().setVisibility(View.VISIBLE);
                Voids.prepareStyle2Animation(context, progresNew, progress, progress == 100 ? getColorFill() : i.getBg()).start();

                // A cent text of exactly "0" is blanked.
                holder.getCent().setText(centValue.equals("0") ? "" : centValue);
                // The separator shows only when the budget setting is on and the item's budget is
                // non-zero; otherwise INVISIBLE keeps its space.
                holder.getSeparator().setVisibility(Settings.getInstance(context).build().isBudget() & i.getBudget() != 0 ? View.VISIBLE : View.INVISIBLE);
                holder.getBudget().setVisibility(View.VISIBLE);
                holder.getValue().setVisibility(View.VISIBLE);
                holder.getCurrency().setVisibility(View.VISIBLE);
                holder.getBudget().setText(getDoubleValue().setDouble(i.getBudget()).setCurrency(i.getCurrency()).build().getValueStringSeparator(false));
                holder.getValue().setText(getDoubleValue().setDouble(i.getValue()).setCurrency(i.getCurrency()).build().getValueStringShort());
                holder.getName().setText(i.getName());
                holder.getCurrency().setText(CurrencyManager.getInstance().getSymbol(i.getCurrency()));
                gd = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{bg.getConvertColorLighter(), bg.getConvertColorLighter()});
                break;
        }

        // empty slots have no background
        if (gd != null) {
            // OVAL turns the solid fill into a circle behind the icon.
            gd.setShape(GradientDrawable.OVAL);
        }

        // The icon is looked up by name for every Type; getIdentifier returns 0 for a name it
        // cannot find.
        holder.getIcon().setImageResource(context.getResources().getIdentifier(i.getIcon(), "drawable", context.getPackageName()));
        holder.getIcon().setBackgroundDrawable(gd);
        holder.getIcon().setEnabled(i.isEnable());
        // New listeners are built on each bind so they capture this position and item; the TARGET
        // tag is what drop targets read to tell where a drag came from.
        holder.getContent().setOnTouchListener(new TouchListener(context, holder.getIcon(), page, position, Constants.categoryType.TARGET, i));
        holder.getContent().setOnDragListener(new DragTarget(context, holder.getIcon(), page, position, i));
    }

    @Override
    public int getItemCount() {
        // Counts Null and Add slots too, since they are entries in the same list.
        return items.size();
    }
}
