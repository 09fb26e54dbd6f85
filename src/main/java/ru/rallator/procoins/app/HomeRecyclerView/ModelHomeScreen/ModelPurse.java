/*
 * Binds the purse entries of a home-screen page to item views. The shown balance is the stored
 * value plus the budget, and the ring tracks how much of the budget a negative value has used up.
 * The entry type picks a regular purse layout, an add tile, a shop tile with a full ring, or an
 * empty slot that is blanked and returns early. After the switch, the shared fields, oval icon
 * background, enabled state and SMS count badge are set, along with a touch listener and a
 * DragPurse listener for the position.
 */
package ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;

import java.util.List;

import ru.rallator.procoins.app.Classes.ColorClass;
import ru.rallator.procoins.app.Classes.Constants;
import ru.rallator.procoins.app.Components.CircularProgressDrawable;
import ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen.DragListener.DragPurse;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;

public class ModelPurse extends Model {

    final private int page;
    private Context context;
    private List<Item> data;

    public ModelPurse(Context context, List<Item> data, int page) {

        super(context, data, page);
        this.context = context;
        this.data = data;
        this.page = page;

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(final @NonNull ViewHolderItem holder, int position) {

        super.onBindViewHolder(holder, position);

        final Item entry = data.get(position);

        // Supplies the lighter second gradient stop of an enabled regular purse.
        ColorClass cc = new ColorClass(entry.getBg(), 0.12);

        final GradientDrawable gd;
        switch (entry.getTypeItem()) {
            case Item:
                // Formatted budget amount, placed after the percent prefix in the budget text.
                String value = getDoubleValue().setDouble(entry.getBudget()).setCurrency(entry.getCurrency()).build().getValueStringSeparator(false);

                // A zero budget hides the budget text, the separator and the ring, leaving only
                // the balance on the tile.
                if (entry.getBudget() == 0) {
                    holder.getBudget().setVisibility(View.INVISIBLE);
                    holder.getSeparator().setVisibility(View.INVISIBLE);
                    holder.getProgress().setVisibility(View.GONE);
                } else {
                    holder.getBudget().setVisibility(View.VISIBLE);
                    holder.getSeparator().setVisibility(View.VISIBLE);
                    holder.getProgress().setVisibility(View.VISIBLE);

                    // share of the budget used up by a negative balance
                    int progress = 0;
                    // Only a negative value yields a nonzero share. ost2 is the budget plus the
                    // value, ost_res is that remainder as a percent of the budget, and the share
                    // is 100 minus it. For example, a budget of 200 with a value of -50 leaves
                    // 150, which is 75%, so progress is 25.
                    if (entry.getValue() < 0) {
                        double ost = entry.getBudget();
                        double ost2 = entry.getBudget() - (Double) (entry.getValue() * -1);
                        double ost_res = ost2 / (ost / 100);
                        progress = (int) Math.round(ost_res);
                        progress = 100 - progress;
                    }

                    String percent = "";
                    if (progress!=0) {
                        {
                            // A positive share is shown in red. A negative budget with a negative
                            // value makes the share negative: a budget of -100 and a value of -50
                            // give -50, printed in grey as "-50% / ".
                            percent = progress>0 ? "<font color=\"#EA6248\">"+progress+"%</font> / " : progress+"% / ";
                        }
                    }
                    String budgetString = entry.getBudget() == 0 ? "" : percent + value;
                    holder.getBudget().setText(Html.fromHtml(budgetString));

                    // Unlike the expense and profit rings, this ring always uses the fill colour.
                    CircularProgressDrawable icon = new CircularProgressDrawable.Builder()
                            .setRingWidth(context.getResources().getDimensionPixelSize(R.dimen.dimens_3dp))
                            .setOutlineColor(getColorFill())
                            .setRingBGColor(getColorFill())
                            .setProgress(progress)
                            .create();
                    holder.getProgress().setImageDrawable(icon);

                    ValueAnimator animator = Voids.prepareStyle2Animation(context, icon, progress, getColorFill());
                    animator.start();
                }

                // The value field shows value plus budget, so the example above displays 150 in
                // short form.
                holder.getValue().setText(getDoubleValue().setDouble(entry.getValue()+entry.getBudget()).setCurrency(entry.getCurrency()).build().getValueStringShort());
                holder.getName().setText(entry.getName());

                gd = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{
                        entry.getBg(),
                        entry.isEnable() ? cc.getConvertColorLighter() : entry.getBg()});
                break;
            case Add:
                // Add tiles hide both the name and the separator with INVISIBLE, keeping their
                // space.
                holder.getName().setVisibility(View.INVISIBLE);
                holder.getSeparator().setVisibility(View.INVISIBLE);
                holder.getValue().setText(entry.getName());

                gd = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{
                        entry.getBg(),
                        entry.getBg()});
                break;
            // Empty slots clear their text and hide the icon, then return before the shared code
            // that needs a background.
            case Null:
                holder.getValue().setText("");
                holder.getName().setText("");
                holder.getCent().setText("");
                holder.getBudget().setVisibility(View.GONE);
                holder.getSeparator().setVisibility(View.GONE);
                holder.getCurrency().setText("");
                holder.getIcon().setVisibility(View.INVISIBLE);
                return;
            case Buy:
                holder.getName().setVisibility(View.INVISIBLE);
                holder.getSeparator().setVisibility(View.INVISIBLE);

                holder.getValue().setText(entry.getName());

                // Shop tiles get a full 2dp ring in the profit colour with the shop animation, and
                // like add tiles they hide the name and separator.
                CircularProgressDrawable icon = new CircularProgressDrawable.Builder()
                        .setRingWidth(context.getResources().getDimensionPixelSize(R.dimen.dimens_2dp))
                        .setOutlineColor(context.getResources().getColor(R.color.icon_profit_color))
                        .setProgress(100)
                        .create();
                holder.getProgress().setVisibility(View.VISIBLE);
                holder.getProgress().setImageDrawable(icon);

                ValueAnimator animator = Voids.prepareStyleShopAnimation(context, icon, 100);
                animator.start();

                gd = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{
                        entry.getBg(),
                        entry.getBg()});
                break;
            default:
                gd = null;
                break;
        }

        // Cents come from the same value-plus-budget sum as the balance, scaled by 100.
        String centValue = Voids.getCentValue(context, (entry.getValue() + entry.getBudget())*100, entry.getCurrency());
        gd.setShape(GradientDrawable.OVAL);

        holder.getIcon().setBackgroundDrawable(gd);
        holder.getIcon().setImageResource(context.getResources().getIdentifier(entry.getIcon(), "drawable", context.getPackageName()));
        holder.getCent().setText(centValue.equals("0") ? "" : centValue);
        holder.getCurrency().setText(CurrencyManager.getInstance().getSymbol(entry.getCurrency()));
        holder.getContent().setEnabled(entry.isEnable());

        // The SMS badge is shown with its count only when the entry has at least one message.
        if (entry.getCountSms()>0) {
            holder.getSms().setVisibility(View.VISIBLE);
            holder.getSmsCount().setText(String.valueOf(entry.getCountSms()));
        }

        // A touch listener typed as PURSE and a DragPurse listener are rebuilt on each bind with
        // this page, the position and the entry.
        holder.getContent().setOnTouchListener(new TouchListener(context, holder.getIcon(), page, position, Constants.categoryType.PURSE, entry));
        holder.getContent().setOnDragListener(new DragPurse(context, holder.getIcon(), page, position, data.get(position)));

    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
