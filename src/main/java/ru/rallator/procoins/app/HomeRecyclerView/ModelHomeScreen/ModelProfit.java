/*
 * Binds the profit entries of a home-screen page to item views with the same four-way switch on
 * the entry type, but the percentages are rounded. A regular item gets a budget ring and a
 * "percent / budget" label. Add and shop tiles get a plain icon or a full-ring icon. An empty slot
 * is blanked and the method returns early. After the switch, the shared fields, icon background
 * and enabled state are set, along with a touch listener typed as PROFIT and a DragProfit listener
 * for the position.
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
import ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen.DragListener.DragProfit;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;

public class ModelProfit extends Model {

    /**
     * Page index handed on to each touch and drag listener created during binding.
     */
    final private int page;
    private Context context;
    private List<Item> data;

    public ModelProfit(Context context, List<Item> data, int page) {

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
        final ColorClass cc = new ColorClass(entry.getBg(), 0.12);

        // The ring starts hidden on every bind and only the regular and shop branches show it
        // again, so add and empty slots on a reused holder never keep an old ring.
        holder.getProgress().setVisibility(View.GONE);

        final GradientDrawable gd;
        // The value times 100 is formatted for the entry's currency; after the switch it is shown
        // in the cent field unless it is "0".
        final String centValue = Voids.getCentValue(context, entry.getValue()*100, entry.getCurrency());
        switch (entry.getTypeItem()) {
            case Item:
                String value;
                final String budgetValueString = getDoubleValue().setDouble(entry.getBudget()).setCurrency(entry.getCurrency()).build().getValueStringSeparator(false);

                // The ratio is rounded rather than truncated, so 40 of 60 gives 66.67 and then 67.
                // Math.round yields a long: a positive infinite ratio becomes Long.MAX_VALUE,
                // whose int cast is -1, and a NaN ratio becomes 0.
                int progress = (int) Math.round(entry.getValue() / entry.getBudget() * 100);
                final int percentProgress;
                // The unclamped figure is kept for the label, so 90 of 60 still reads 150% in red;
                // a negative result, including the -1 above, is labelled 100%.
                if (progress < 0) {
                    percentProgress = 100;
                } else {
                    percentProgress = progress;
                }
                // Any of these conditions fills the ring: overspending, a negative ratio, a
                // negative budget, or a zero budget with a plan.
                if (progress > 100 | progress < 0 | entry.getBudget() < 0 | (entry.getBudget()==0&entry.isBudgetPlan())) {
                    progress = 100;
                }
                // A zero budget without a plan empties the ring after the clamp, and budgets
                // switched off in settings empty it as well.
                if (entry.getBudget()==0&!entry.isBudgetPlan()) {
                    progress = 0;
                }

                if (!Settings.getInstance(context).build().isBudget()) {
                    progress = 0;
                }

                // The fill colour marks a full ring; partial rings use the entry colour for
                // outline and background.
                CircularProgressDrawable icon = new CircularProgressDrawable.Builder()
                        .setRingWidth(context.getResources().getDimensionPixelSize(R.dimen.dimens_3dp))
                        .setOutlineColor(progress==100 ? getColorFill() : entry.getBg())
                        .setRingBGColor(progress==100 ? getColorFill() : entry.getBg())
                        .setProgress(progress)
                        .create();
                holder.getProgress().setImageDrawable(icon);

                ValueAnimator animator = Voids.prepareStyle2Animation(context, icon, progress,
                        progress == 100 ? getColorFill() : entry.getBg());
                animator.start();

                String percent = "";
                // The percent prefix exists only for a non-empty ring and turns red above 100%.
                if (progress!=0) {
                    {
                        percent = percentProgress>100 ? "<font color=\"#EA6248\">"+percentProgress+"%</font> / " : percentProgress+"% / ";
                    }
                }
                // The budget text is blank for a zero budget without a plan; otherwise it is the
                // prefix plus the formatted budget, such as "50% / " and then the amount.
                if (entry.getBudget() == 0) {
                    if (!entry.isBudgetPlan()) {
                        value = "";
                    } else {
                        value = percent + budgetValueString;
                    }
                } else {
                    value = percent + budgetValueString;
                }

                // Negative budgets are red and all others grey; fromHtml turns the font tags into
                // styled text.
                String budgetString = (entry.getBudget() < 0 ? "<font color=\"#EA6248\">" : "<font color=\"#999999\">")+value+"</font>";
                holder.getBudget().setText(Html.fromHtml(budgetString));

                // The ring is shown only when budgets are on and the budget is nonzero, undoing
                // the hide at the top.
                holder.getProgress().setVisibility(Settings.getInstance(context).build().isBudget() & entry.getBudget() != 0 ? View.VISIBLE : View.GONE);
                holder.getProgress().setImageDrawable(icon);

                holder.getValue().setText(getDoubleValue().setDouble(entry.getValue()).setCurrency(entry.getCurrency()).build().getValueStringShort());
                holder.getName().setText(entry.getName());

                gd = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{
                        entry.getBg(),
                        entry.isEnable() ? cc.getConvertColorLighter() : entry.getBg()});
                break;
            // Add tiles put their name in the value field and blank the name line.
            case Add:
                holder.getValue().setText(entry.getName());
                holder.getName().setText("");

                gd = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{
                        entry.getBg(),
                        entry.getBg()});
                break;
            // Empty slots clear all text and hide the icon, returning before the shared code that
            // needs the background drawable.
            case Null:
                holder.getValue().setText("");
                holder.getName().setText("");
                holder.getCent().setText("");
                holder.getBudget().setVisibility(View.GONE);
                holder.getSeparator().setVisibility(View.GONE);
                holder.getCurrency().setText("");
                holder.getIcon().setVisibility(View.INVISIBLE);
                return;
            // Shop tiles show a full 2dp ring in the profit colour with the shop animation,
            // visible whatever the settings say.
            case Buy:
                holder.getValue().setText(entry.getName());
                holder.getName().setText("");

                CircularProgressDrawable icon2 = new CircularProgressDrawable.Builder()
                        .setRingWidth(context.getResources().getDimensionPixelSize(R.dimen.dimens_2dp))
                        .setOutlineColor(context.getResources().getColor(R.color.icon_profit_color))
                        .setProgress(100)
                        .create();
                holder.getProgress().setImageDrawable(icon2);

                ValueAnimator animator2 = Voids.prepareStyleShopAnimation(context, icon2, 100);
                animator2.start();
                holder.getProgress().setVisibility(View.VISIBLE);
                holder.getProgress().setImageDrawable(icon2);

                gd = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{
                        entry.getBg(),
                        entry.getBg()});
                break;
            default:
                gd = null;
                break;
        }

        // Every tile that reaches this point gets an oval gradient; an enabled regular item fades
        // from the entry colour to its lighter tint.
        gd.setShape(GradientDrawable.OVAL);

        holder.getCent().setText(centValue.equals("0") ? "" : centValue);
        holder.getIcon().setImageResource(context.getResources().getIdentifier(entry.getIcon(), "drawable", context.getPackageName()));
        holder.getIcon().setBackgroundDrawable(gd);
        holder.getBudget().setVisibility(Settings.getInstance(context).build().isBudget() ? View.VISIBLE : View.GONE);
        // The enabled state is set on the whole content view, not only on the icon.
        holder.getContent().setEnabled(entry.isEnable());

        holder.getCurrency().setText(CurrencyManager.getInstance().getSymbol(entry.getCurrency()));

        // INVISIBLE keeps the separator's space when there is no budget line.
        holder.getSeparator().setVisibility(Settings.getInstance(context).build().isBudget() &
                (entry.getBudget() != 0) ? View.VISIBLE : View.INVISIBLE);

        // Both listeners are rebuilt on every bind with this page, the position and the entry.
        holder.getContent().setOnTouchListener(new TouchListener(context, holder.getIcon(), page, position, Constants.categoryType.PROFIT, entry));
        holder.getContent().setOnDragListener(new DragProfit(context, holder.getIcon(), page, position, data.get(position)));

    }

    @Override
    public int getItemCount() {
        // Counts every slot in the list, whatever its type.
        return data.size();
    }
}
