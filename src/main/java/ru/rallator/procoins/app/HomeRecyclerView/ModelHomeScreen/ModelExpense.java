/*
 * Binds the expense entries of a home-screen page to item views, on top of what the base Model
 * binding sets up. The type of each position's Item picks one of four layouts. A regular expense
 * gets an animated budget ring and a percentage label, an add tile shows only its name, and a shop
 * tile gets a full ring. An empty slot is blanked and the method returns early. For every other
 * type, the shared text, currency symbol, icon, oval background and a DragExpense listener are set
 * after the switch, using the same list that getItemCount counts.
 */
package ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;

import java.util.List;

import ru.rallator.procoins.app.Classes.ColorClass;
import ru.rallator.procoins.app.Components.CircularProgressDrawable;
import ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen.DragListener.DragExpense;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;

public class ModelExpense extends Model {

    /**
     * Page index of this grid, passed on to each DragExpense created during binding.
     */
    final private int page;
    private Context context;
    /**
     * The same list is handed to the base class, and adapter positions index into it directly.
     */
    private List<Item> data;

    public ModelExpense(Context context, List<Item> data, int page) {

        super(context, data, page);
        this.context = context;
        this.data = data;
        this.page = page;

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(final @NonNull ViewHolderItem holder, int position) {

        // The base binding runs first, so every setting below overrides whatever it put on the
        // shared holder.
        super.onBindViewHolder(holder, position);

        final Item entry = data.get(position);
        // Tint helper built from the entry colour with factor 0.12; only its lighter colour is
        // used, as the second gradient stop of an enabled regular item.
        final ColorClass cc = new ColorClass(entry.getBg(), 0.12);

        // The value is scaled by 100 before the currency-aware cent formatting; the result is
        // shown after the switch unless it equals "0".
        final String centValue = Voids.getCentValue(context, entry.getValue()*100, entry.getCurrency());
        final String budgetValueString = getDoubleValue().setDouble(entry.getBudget()).setCurrency(entry.getCurrency()).build().getValueStringSeparator(false);

        final GradientDrawable gd;
        switch (entry.getTypeItem()) {
            case Item:
                String value = budgetValueString;

                // The int cast truncates the ratio, so 59 of 60 gives 98, not 98.33; a zero value
                // over a zero budget is NaN, which casts to 0.
                int progress = (int) (entry.getValue() / entry.getBudget() * 100);
                // Taken before clamping so the label can still show overspending. For example, 90
                // of 60 prints a red 150% while the ring stays at 100. A negative ratio is
                // labelled as 100%, and so is an infinite one.
                final int percentProgress;
                if (progress < 0 | Double.isInfinite(entry.getValue() / entry.getBudget())) {
                    percentProgress = 100;
                } else {
                    percentProgress = progress;
                }
                // & binds tighter than |, so the last test reads "zero budget and a budget plan";
                // any one of the four conditions fills the ring to 100.
                if (progress > 100 | progress < 0 | entry.getBudget() < 0 | entry.getBudget()==0&entry.isBudgetPlan()) {
                    progress = 100;
                }
                // A zero budget without a plan leaves the ring empty; this runs after the clamp
                // and overrides it.
                if (entry.getBudget()==0&!entry.isBudgetPlan()) {
                    progress = 0;
                }

                // With budgets switched off in settings every ring is empty, which also suppresses
                // the percent label below.
                if (!Settings.getInstance(context).build().isBudget()) {
                    progress = 0;
                }

                // A full ring switches both outline and background to the fill colour; a partial
                // ring uses the entry colour.
                CircularProgressDrawable icon = new CircularProgressDrawable.Builder()
                        .setRingWidth(context.getResources().getDimensionPixelSize(R.dimen.dimens_3dp))
                        .setOutlineColor(progress==100 ? getColorFill() : entry.getBg())
                        .setRingBGColor(progress==100 ? getColorFill() : entry.getBg())
                        .setProgress(progress)
                        .create();
                holder.getProgress().setImageDrawable(icon);

                // The animator gets the same progress and colour choice as the drawable it drives.
                ValueAnimator animator = Voids.prepareStyle2Animation(context, icon, progress,
                        progress == 100 ? getColorFill() : entry.getBg());
                animator.start();

                String percent = "";
                // The label is built only for a non-empty ring; 30 of 60 gives "50% / " before the
                // budget amount, and any percentage above 100 is wrapped in red.
                if (progress!=0) {
                    {
                        percent = percentProgress>100 ? "<font color=\"#EA6248\">"+percentProgress+"%</font> / " : percentProgress+"% / ";
                    }
                }
                // A zero budget without a plan shows no budget text; every other case puts the
                // label in front of the formatted budget.
                if (entry.getBudget() == 0) {
                    if (!entry.isBudgetPlan()) {
                        value = "";
                    } else {
                        value = percent + budgetValueString;
                    }
                } else {
                    value = percent + budgetValueString;
                }
                // Negative budgets render in red and all others in grey; Html.fromHtml turns the
                // nested font tags into styled text.
                String budgetString = (entry.getBudget() < 0 ? "<font color=\"#EA6248\">" : "<font color=\"#999999\">")+value+"</font>";
                holder.getBudget().setText(Html.fromHtml(budgetString));

                // The ring is hidden when budgets are off or the budget is zero.
                holder.getProgress().setVisibility(Settings.getInstance(context).build().isBudget() & entry.getBudget() != 0 ? View.VISIBLE : View.GONE);

                holder.getValue().setText(getDoubleValue().setDouble(entry.getValue()).setCurrency(entry.getCurrency()).build().getValueStringShort());
                holder.getName().setText(entry.getName());

                gd = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{
                        entry.getBg(),
                        entry.isEnable() ? cc.getConvertColorLighter() : entry.getBg()});
                break;
            case Add:
                // Add tiles show their name in the value field and hide the name line with
                // INVISIBLE, which keeps its space.
                holder.getValue().setText(entry.getName());
                holder.getName().setVisibility(View.INVISIBLE);

                gd = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{
                        entry.getBg(),
                        entry.getBg()});

                break;
            // Empty slots clear every text and hide the icon, then return before the shared code,
            // which needs a background drawable this branch never builds.
            case Null:
                holder.getValue().setText("");
                holder.getName().setText("");
                holder.getCent().setText("");
                holder.getBudget().setVisibility(View.GONE);
                holder.getSeparator().setVisibility(View.GONE);
                holder.getCurrency().setText("");
                holder.getIcon().setVisibility(View.INVISIBLE);
                return;
            // Shop tiles get a thinner 2dp ring in the profit colour, fixed at 100 and animated in
            // the shop style.
            case Buy:
                holder.getValue().setText(entry.getName());
                holder.getName().setText("");

                CircularProgressDrawable icon2 = new CircularProgressDrawable.Builder()
                        .setRingWidth(context.getResources().getDimensionPixelSize(R.dimen.dimens_2dp))
                        .setOutlineColor(ContextCompat.getColor(context, R.color.icon_profit_color))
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

        holder.getCent().setText(centValue.equals("0") ? "" : centValue);
        holder.getBudget().setVisibility(Settings.getInstance(context).build().isBudget() ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the separator's space in the layout when there is no
        // budget line.
        holder.getSeparator().setVisibility(Settings.getInstance(context).build().isBudget() & entry.getBudget() != 0 ? View.VISIBLE : View.INVISIBLE);
        holder.getCurrency().setText(CurrencyManager.getInstance().getSymbol(entry.getCurrency()));

        // The icon field holds a drawable resource name that is looked up at bind time;
        // getIdentifier returns 0 for an unknown name.
        holder.getIcon().setImageResource(context.getResources().getIdentifier(entry.getIcon(), "drawable", context.getPackageName()));
        gd.setShape(GradientDrawable.OVAL);
        holder.getIcon().setBackgroundDrawable(gd);

        holder.getIcon().setEnabled(entry.isEnable());

        // A fresh DragExpense is attached on each bind, carrying this page, the position and the
        // entry.
        holder.getContent().setOnDragListener(new DragExpense(context, holder.getIcon(), page, position, data.get(position)));

    }

    @Override
    public int getItemCount() {
        // The count covers every slot in the list, including add, empty and shop slots.
        return data.size();
    }
}
