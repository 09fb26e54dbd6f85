/*
 * Feeds a ViewPager with one card per ItemPager. The type string given at construction picks each
 * card's content layouts, labels and which amounts show. instantiateItem builds and fills a card.
 * For the two target types it hands the card to initTargetStatistics, which fills per-day,
 * per-week, per-month and per-year figures once getLastValue's average arrives on the main thread.
 * Tapping a target card calls selectContent, which cycles three panels and stores the shown one in
 * the shared page field, so cards built later open on that panel. One DoubleValue.Builder is
 * reused for every amount, and the currency stays from the previous call unless set again.
 */
package ru.rallator.procoins.app.CategoryListOperation.Pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.transition.TransitionManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.text.StrBuilder;

import ru.rallator.procoins.app.Category.ActivityCategory;
import ru.rallator.procoins.app.Charts.Voids;
import ru.rallator.procoins.app.Classes.ColorClass;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.SubtypeArray;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.Expense;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.Units.Profit;
import ru.rallator.procoins.app.Units.Unit;

public class AdapterPager extends PagerAdapter {

    /**
     * Used to inflate layouts, read resources and start the edit screen; the edit click casts it
     * to Activity and finishes it, so it must be an Activity.
     */
    private Context context;
    /**
     * Positions passed to instantiateItem index this list directly; getPagers hands out the same
     * list, so changes to it need notifyDataSetChanged.
     */
    private List<ItemPager> pagers;
    /**
     * Expected values are profit, expense, purse, purse_done, target and target_done; any other
     * value adds no content layout and leaves labels at their layout defaults.
     */
    private String type;
    /**
     * Starts at 0.0 and is reused; each amount is set before build, so results from earlier calls
     * never leak into a later value.
     */
    private DoubleValue.Builder doubleValue;
    /**
     * Panel index 0, 1 or 2 that new target cards open on; the starting value 2 makes them open on
     * the third panel labelled 3/3, and selectContent rewrites it on each tap.
     */
    private int page = 2;
    /**
     * Passed unchanged to ActivityCategory as the value extra when a card's edit icon is tapped.
     */
    private double value;

    public AdapterPager(Context context, List<ItemPager> pagers, String type, double value) {
        this.context = context;
        this.pagers = pagers;
        this.type = type;
        this.value = value;
        doubleValue = DoubleValue.newBuilder(context, 0.0);
    }

    @Override
    public int getCount() {
        // The count follows the list size, so the adapter must be notified whenever the list
        // changes.
        return pagers.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object value) {
        // The key returned by instantiateItem is the page view itself, so identity comparison is
        // enough.
        return view == value;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull View container, final int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root view is attached only by the addView call at the
        // end of this method.
        View viewItem = inflater.inflate(R.layout.item_pager_category,
                (ViewGroup) null);

        FrameLayout container_content = viewItem.findViewById(R.id.container);

        // All four content layouts are inflated on every call, but only those matching the type
        // are added below.
        RelativeLayout content = (RelativeLayout) View.inflate(context, R.layout.item_pager_category_content, null);
        RelativeLayout content1 = (RelativeLayout) View.inflate(context, R.layout.item_pager_category_content_target, null);
        RelativeLayout content2 = (RelativeLayout) View.inflate(context, R.layout.item_pager_category_content1, null);
        RelativeLayout content3 = (RelativeLayout) View.inflate(context, R.layout.item_pager_category_content2, null);
        // Budget and purse cards get one content layout, while target cards stack three in the
        // same frame and decide their visibility further down.
        switch (type) {
            case "profit":
            case "expense":
            case "purse":
            case "purse_done":
                container_content.addView(content);
                break;
            case "target":
            case "target_done":
                container_content.addView(content1);
                container_content.addView(content2);
                container_content.addView(content3);
                break;
        }

        // These lookups run after the content layouts are added, so views declared inside those
        // layouts can be found from viewItem.
        RelativeLayout content_main = viewItem.findViewById(R.id.content_main);
        RelativeLayout content_1 = viewItem.findViewById(R.id.content_1);
        RelativeLayout content_2 = viewItem.findViewById(R.id.content_2);
        TextView tv_name = viewItem.findViewById(R.id.tv_name);
        TextView tv_subtype = viewItem.findViewById(R.id.tv_subtype);
        TextView tv_value = viewItem.findViewById(R.id.tv_value);
        TextView tv_purse = viewItem.findViewById(R.id.tv_purse);
        TextView tv_profit = viewItem.findViewById(R.id.tv_profit);
        TextView tv_label1 = viewItem.findViewById(R.id.tv_label_value);
        TextView tv_label2 = viewItem.findViewById(R.id.tv_label_profit);
        TextView tv_label3 = viewItem.findViewById(R.id.tv_label_purse);
        TextView tv_page = viewItem.findViewById(R.id.tv_page);
        RelativeLayout root = viewItem.findViewById(R.id.content);
        ImageView iv = viewItem.findViewById(R.id.iv);
        ImageView iv_edit = viewItem.findViewById(R.id.iv_edit);

        switch (type) {
            case "profit":
                tv_label1.setText(context.getResources().getString(R.string.activity_transaction_info_str1));
                tv_label3.setText(context.getResources().getString(R.string.activity_left));
                tv_label2.setText(context.getResources().getString(R.string.activity_home_budget));
                tv_subtype.setVisibility(View.GONE);
                tv_page.setVisibility(View.GONE);
                // A profit of 0 means no budget is set: the budget line shows the not-set text and
                // the remaining amount and its label are hidden.
                if (pagers.get(position).getProfit() != 0) {
                    doubleValue.setDouble(pagers.get(position).getProfit()).setCurrency(pagers.get(position).getCategory().CURRENCY);
                    String profit = doubleValue.setDouble(pagers.get(position).getProfit())
                            .setCurrency(pagers.get(position).getCategory().CURRENCY).build().getValueStringSeparator(true);
                    String purse = doubleValue.setDouble(pagers.get(position).getPurse())
                            .setCurrency(pagers.get(position).getCategory().CURRENCY).build().getValueStringSeparator(true);
                    tv_profit.setText(profit);
                    tv_purse.setText(purse);
                } else {
                    tv_profit.setText(context.getResources().getString(R.string.category_list_budget_not));
                    tv_purse.setVisibility(View.GONE);
                    tv_label3.setVisibility(View.GONE);
                }
                break;
            case "expense":
                tv_label1.setText(context.getResources().getString(R.string.activity_transaction_info_str2));
                tv_label3.setText(context.getResources().getString(R.string.activity_left));
                tv_label2.setText(context.getResources().getString(R.string.activity_home_budget));
                tv_subtype.setVisibility(View.GONE);
                tv_page.setVisibility(View.GONE);
                if (pagers.get(position).getProfit() != 0) {
                    String profit = doubleValue.setDouble(pagers.get(position).getProfit())
                            .setCurrency(pagers.get(position).getCategory().CURRENCY).build().getValueStringSeparator(true);
                    String purse = doubleValue.setDouble(pagers.get(position).getPurse())
                            .setCurrency(pagers.get(position).getCategory().CURRENCY).build().getValueStringSeparator(true);
                    tv_profit.setText(profit);
                    tv_purse.setText(purse);
                } else {
                    tv_profit.setText(context.getResources().getString(R.string.category_list_budget_not));
                    tv_purse.setVisibility(View.GONE);
                    tv_label3.setVisibility(View.GONE);
                }
                break;
            case "purse":
            case "purse_done":
                tv_label1.setText(context.getResources().getString(R.string.activity_home_balance));
                tv_label3.setText(context.getResources().getString(R.string.activity_transaction_info_str2));
                tv_label2.setText(context.getResources().getString(R.string.activity_transaction_info_str1));
                tv_page.setVisibility(View.GONE);
                // An empty or null subtype hides the subtype line; otherwise its display name
                // comes from SubtypeArray.
                if (TextUtils.isEmpty(pagers.get(position).getCategory().SUBTYPE)) {
                    tv_subtype.setVisibility(View.GONE);
                } else {
                    tv_subtype.setText(SubtypeArray.getName(context, pagers.get(position).getCategory().SUBTYPE));
                }
                String profit = doubleValue.setDouble(pagers.get(position).getProfit())
                        .setCurrency(pagers.get(position).getCategory().CURRENCY).build().getValueStringSeparator(true);
                String purse = doubleValue.setDouble(pagers.get(position).getPurse())
                        .setCurrency(pagers.get(position).getCategory().CURRENCY).build().getValueStringSeparator(true);
                tv_profit.setText(profit);
                tv_purse.setText(purse);
                break;
            case "target":
            case "target_done":
                TextView tv_reached = viewItem.findViewById(R.id.tv_reached);
                tv_label1.setText(context.getResources().getString(R.string.activity_transaction_info_str1));
                tv_label2.setText(context.getResources().getString(R.string.target_list_info9));
                tv_label3.setText(context.getResources().getString(R.string.activity_left));
                tv_subtype.setVisibility(View.GONE);
                tv_page.setVisibility(View.VISIBLE);
                // Restores the panel last chosen through selectContent. Page 0 shows the inflated
                // target layout with 1/3, and pages 1 and 2 show content_1 with 2/3 or content_2
                // with 3/3.
                switch (page) {
                    case 0:
                        content1.setVisibility(View.VISIBLE);
                        content_1.setVisibility(View.GONE);
                        content_2.setVisibility(View.GONE);
                        tv_page.setText("1/3");
                        break;
                    case 1:
                        content1.setVisibility(View.GONE);
                        content_1.setVisibility(View.VISIBLE);
                        content_2.setVisibility(View.GONE);
                        tv_page.setText("2/3");
                        break;
                    case 2:
                        content1.setVisibility(View.GONE);
                        content_1.setVisibility(View.GONE);
                        content_2.setVisibility(View.VISIBLE);
                        tv_page.setText("3/3");
                        break;
                }
                // Percentage of the goal already collected, e.g. value 250 against profit 1000
                // gives 0.25 × 100 = 25.
                double reached = (pagers.get(position).getValue() / pagers.get(position).getProfit()) * 100;

                // No currency is set here, so the builder keeps the currency from its previous
                // call, and a percent sign is appended to the formatted number.
                String reach = doubleValue.setDouble(reached).build().getValueStringSeparator(false) + "%";
                String profit1 = doubleValue.setDouble(pagers.get(position).getProfit())
                        .setCurrency(pagers.get(position).getCategory().CURRENCY).build().getValueStringSeparator(true);
                String purse1 = doubleValue.setDouble(pagers.get(position).getPurse())
                        .setCurrency(pagers.get(position).getCategory().CURRENCY).build().getValueStringSeparator(true);

                tv_reached.setText(reach);
                tv_profit.setText(profit1);
                tv_purse.setText(purse1);

                // The ViewPager is passed as a ViewGroup so the card's click can run a transition
                // on it.
                initTargetStatistics(viewItem, pagers.get(position), content_main, content_1, content_2, tv_page, (ViewGroup) container);
                break;
        }

        // Name and collected value are filled for every type after the type-specific setup.
        tv_name.setText(pagers.get(position).getCategory().NAME);
        tv_value.setText(doubleValue.setDouble(pagers.get(position).getValue())
                .setCurrency(pagers.get(position).getCategory().CURRENCY).build().getValueStringSeparator(true));

        // Uses non-short-circuit & and |, so every operand is evaluated. The bottom section is
        // hidden only for profit and expense cards while budgets are turned off in Settings.
        if (!Settings.getInstance(context).build().isBudget() & (type.equals("profit") | type.equals("expense"))) {
            viewItem.findViewById(R.id.item_bottom).setVisibility(View.GONE);
        }

        //цвета
        ColorClass colorClass1 = new ColorClass(pagers.get(position).getCategory().COLOR, 0.17);
        // Two lighter variants of the category colour are made, one for the card gradient and one
        // for the icon background.
        ColorClass colorClass2 = new ColorClass(pagers.get(position).getCategory().COLOR, 0.05);

        // Diagonal gradient from the category colour to its lighter variant; alpha 240 of 255
        // leaves it slightly translucent.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{
                (pagers.get(position).getCategory().COLOR),
                (colorClass1.getConvertColorLighter()),
        });
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setAlpha(240);
        root.setBackgroundDrawable(gd);
        //Иконка корневой категории
        iv.setImageResource(context.getResources().getIdentifier(pagers.get(position).getCategory().ICON, "drawable", "ru.rallator.procoins.app"));
        // Both gradient stops are the same colour, so the icon gets a solid fill whose corners are
        // rounded by 200 pixels.
        GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                (colorClass2.getConvertColorLighter()),
                (colorClass2.getConvertColorLighter()),
        });
        gd1.setShape(GradientDrawable.RECTANGLE);
        gd1.setCornerRadius(200);
        iv.setBackgroundDrawable(gd1);

        // The listener captures position. It opens ActivityCategory in edit mode with the
        // category's type and id plus this adapter's value, then finishes the hosting Activity.
        iv_edit.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivityCategory.class);
            intent.putExtra("type", pagers.get(position).getCategory().TYPE);
            intent.putExtra("edit", true);
            intent.putExtra("id", pagers.get(position).getCategory().ID);
            intent.putExtra("value", value);
            context.startActivity(intent);

            ((Activity) context).finish();
        });

        ((ViewPager) container).addView(viewItem, 0);

        // The returned object is the same view added to the container, which is what
        // isViewFromObject compares against.
        return viewItem;
    }

    /**
     * Fills two rows of four period figures: one from the pace of recent income minus expenses,
     * one from the days left until the category's end date. When the goal is reached every figure
     * shows n/a. It also wires the card tap that cycles panels.
     */
    private void initTargetStatistics(View title, ItemPager pager, View content_main, View content_1, View content_2, TextView tv_page, ViewGroup container) {
        TextView tv_day_1 = title.findViewById(R.id.tv_day_real_value);
        TextView tv_day_2 = title.findViewById(R.id.tv_week_real_value);
        TextView tv_day_3 = title.findViewById(R.id.tv_month_real_value);
        TextView tv_day_4 = title.findViewById(R.id.tv_year_real_value);

        TextView tv_day_5 = title.findViewById(R.id.tv_day_value);
        TextView tv_day_6 = title.findViewById(R.id.tv_week_value);
        TextView tv_day_7 = title.findViewById(R.id.tv_month_value);
        TextView tv_day_8 = title.findViewById(R.id.tv_year_value);

        TextView tv_target_day = title.findViewById(R.id.tv_day);
        TextView tv_target_days = title.findViewById(R.id.tv_day_count);

        CardView cv = title.findViewById(R.id.card_view);

        // The category's PHONE field is parsed as the end date with the database date format; if
        // either parse fails, count_days stays 0.
        SimpleDateFormat format = DateManager.getDateFormatDBLocal();
        Date cat_date;
        Date today_date;
        double count_days = 0;
        try {
            cat_date = format.parse(pager.getCategory().PHONE);
            today_date = format.parse(MyApplication.get_TODAY());

            // Milliseconds until the end date, negative once that date has passed.
            count_days = cat_date.getTime() - today_date.getTime();
        } catch (Exception ignored) {
        }


        // The goal counts as reached once the collected value meets or exceeds profit.
        if (pager.getValue() >= pager.getProfit()) {
            StrBuilder builder = new StrBuilder();
            builder.append(context.getResources().getString(R.string.activity_target_fin));
            tv_day_1.setText("n/a");
            tv_day_2.setText("n/a");
            tv_day_3.setText("n/a");
            tv_day_4.setText("n/a");

            tv_day_5.setText("n/a");
            tv_day_6.setText("n/a");
            tv_day_7.setText("n/a");
            tv_day_8.setText("n/a");

            tv_target_days.setText(builder.toString());
            tv_target_day.setText(builder.toString());
        } else {
            // Converts milliseconds to whole days, e.g. 864000000 ms becomes 10; a failed date
            // parse gives 0.
            long days2 = Math.round(count_days / (1000.0 * 60.0 * 60.0 * 24.0));

            // Runs when getLastValue emits, already switched to the main thread, so the views can
            // be updated directly.
            getLastValue().subscribe(aDouble -> {

                // Days needed to cover the remaining purse at the recent daily average, e.g. purse
                // 5000 at 333.33 per day rounds to 15; a negative average makes this negative.
                double count_days_today = Math.round(pager.getPurse() / aDouble);

                // Required saving per period if the remaining purse is spread over the days left,
                // e.g. 5000 over 10 days gives 500 per day and 3500 per week. With days2 at 0 the
                // double division gives infinity for a positive purse.
                double day = pager.getPurse() / days2;
                double day7 = (pager.getPurse() / days2) * 7;
                double day30 = (pager.getPurse() / days2) * 30;
                double day365 = (pager.getPurse() / days2) * 365;

                // A negative result, meaning the end date has passed, is replaced by the whole
                // remaining purse.
                day = day < 0 ? pager.getPurse() : day;
                day7 = day7 < 0 ? pager.getPurse() : day7;
                day30 = day30 < 0 ? pager.getPurse() : day30;
                day365 = day365 < 0 ? pager.getPurse() : day365;

                // No period asks for more than what is left, e.g. the 30-day figure 15000 in the
                // example above becomes 5000.
                day = day > pager.getPurse() ? pager.getPurse() : day;
                day7 = day7 > pager.getPurse() ? pager.getPurse() : day7;
                day30 = day30 > pager.getPurse() ? pager.getPurse() : day30;
                day365 = day365 > pager.getPurse() ? pager.getPurse() : day365;

                double day_today, day7_today, day30_today, day365_today;

                // Same periods at the recent pace, e.g. 5000 / 15 ≈ 333.33 per day and ≈ 2333.33
                // per week, with the month and year figures capped below.
                day_today = (pager.getPurse() / count_days_today);
                day7_today = (pager.getPurse() / count_days_today) * 7;
                day30_today = (pager.getPurse() / count_days_today) * 30;
                day365_today = (pager.getPurse() / count_days_today) * 365;

                // A zero or negative pace shows as infinity, and anything above the remaining
                // purse is capped to it.
                day_today = day_today <= 0 ? Double.POSITIVE_INFINITY : day_today > pager.getPurse() ? pager.getPurse() : day_today;
                day7_today = day7_today <= 0 ? Double.POSITIVE_INFINITY : day7_today > pager.getPurse() ? pager.getPurse() : day7_today;
                day30_today = day30_today <= 0 ? Double.POSITIVE_INFINITY : day30_today > pager.getPurse() ? pager.getPurse() : day30_today;
                day365_today = day365_today <= 0 ? Double.POSITIVE_INFINITY : day365_today > pager.getPurse() ? pager.getPurse() : day365_today;

                tv_day_1.setText(doubleValue.setDouble(day_today).setCurrency(pager.getCategory().CURRENCY).build().getValueStringSeparator(false));
                tv_day_2.setText(doubleValue.setDouble(day7_today).setCurrency(pager.getCategory().CURRENCY).build().getValueStringSeparator(false));
                tv_day_3.setText(doubleValue.setDouble(day30_today).setCurrency(pager.getCategory().CURRENCY).build().getValueStringSeparator(false));
                tv_day_4.setText(doubleValue.setDouble(day365_today).setCurrency(pager.getCategory().CURRENCY).build().getValueStringSeparator(false));

                tv_day_5.setText(doubleValue.setDouble(day).setCurrency(pager.getCategory().CURRENCY).build().getValueStringSeparator(false));
                tv_day_6.setText(doubleValue.setDouble(day7).setCurrency(pager.getCategory().CURRENCY).build().getValueStringSeparator(false));
                tv_day_7.setText(doubleValue.setDouble(day30).setCurrency(pager.getCategory().CURRENCY).build().getValueStringSeparator(false));
                tv_day_8.setText(doubleValue.setDouble(day365).setCurrency(pager.getCategory().CURRENCY).build().getValueStringSeparator(false));

                // A negative day count, meaning the pace never reaches the goal, is passed on as
                // infinity.
                tv_target_days.setText(Unit.getDayString(context, count_days_today < 0 ? Double.POSITIVE_INFINITY : count_days_today));
                // When the end date is today, past or unparsable, the target_list_info8 text
                // replaces the day count.
                tv_target_day.setText(days2 <= 0 ? context.getResources().getString(R.string.target_list_info8) : Unit.getDayString(context, (int) days2));
            });
        }
        // On API levels above 19 the visibility change is animated across the pager before the
        // next panel is shown.
        cv.setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT > 19)
                TransitionManager.beginDelayedTransition(container);
            selectContent(content_main, content_1, content_2, tv_page);
        });
    }

    /**
     * Reads the shown panel from visibility (content_1 is 1, content_2 is 2, otherwise 0) and
     * advances cyclically 0 to 1 to 2 to 0. It stores the new index in page so later cards open
     * there, e.g. a card on 3/3 moves to content_main and 1/3 with page 0.
     */
    private void selectContent(View content_main, View content_1, View content_2, TextView tv_page) {
        int current = content_1.getVisibility() == View.VISIBLE ? 1 : content_2.getVisibility() == View.VISIBLE ? 2 : 0;
        switch (current) {
            case 0:
                content_main.setVisibility(View.GONE);
                content_1.setVisibility(View.VISIBLE);
                content_2.setVisibility(View.GONE);
                page = 1;
                tv_page.setText("2/3");
                break;
            case 1:
                content_main.setVisibility(View.GONE);
                content_1.setVisibility(View.GONE);
                content_2.setVisibility(View.VISIBLE);
                page = 2;
                tv_page.setText("3/3");
                break;
            case 2:
                content_main.setVisibility(View.VISIBLE);
                content_1.setVisibility(View.GONE);
                content_2.setVisibility(View.GONE);
                page = 0;
                tv_page.setText("1/3");
                break;
        }
    }

    /**
     * Runs the profit and expense builders from three months back to today, excluding target and
     * target_done categories. It zips their single results into one daily average, computed off
     * the main thread and delivered on it.
     */
    private Observable<Double> getLastValue() {
        Expense.Builder expense = Expense.newBuilder(context, false);
        Profit.Builder profit = Profit.newBuilder(context, false);

        Calendar cal = Calendar.getInstance();
        // The range start comes from the device calendar, while the range end comes from
        // MyApplication.get_TODAY().
        cal.add(Calendar.MONTH, -3);
        expense.setDate(new String[]{DateManager.getDateFormatDBLocal().format(cal.getTime()), MyApplication.get_TODAY()}).setIgnoreTypeArray(new String[]{"target_done", "target"});
        profit.setDate(new String[]{DateManager.getDateFormatDBLocal().format(cal.getTime()), MyApplication.get_TODAY()}).setIgnoreTypeArray(new String[]{"target_done", "target"});

        // Average daily net result over the window. Example: profit 90000, expense 60000, 3
        // periods gives 30000 / 90 ≈ 333.33. A span below one day counts as one period.
        return Observable.zip(profit.build().run(), expense.build().run(), (aDouble, aDouble2) -> ((aDouble - aDouble2) / (Double.valueOf(Math.max(getCountPeriod(), 1) * 30))))
                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    // number of 30-day periods between the end date and today, at most 3
    private int getCountPeriod() {
        // Compares today with the date from Voids.getEndDateBD as getDateInt values, e.g. a
        // difference of 45 returns 2, making the caller divide by 60.
        int end_date = MyApplication.getDateInt(MyApplication.get_TODAY());
        int start_date = MyApplication.getDateInt(Voids.getEndDateBD(context, ""));

        int result = end_date - start_date;

        // Differences of 1 to 30 give 1, 31 to 60 give 2 and above 60 give 3; zero or negative
        // gives 0, which the caller raises to 1.
        if (result > 0 && result < 31) return 1;
        else if (result > 30 && result < 61) return 2;
        else if (result > 60) return 3;
        else return 0;
    }

    /**
     * The key is the page view itself, so it is removed directly from the pager.
     */
    @Override
    public void destroyItem(View viewPager, int position, Object view) {
        ((ViewPager) viewPager).removeView((View) view);
    }

    public ItemPager getItem(int position) {
        return pagers.get(position);
    }

    public List<ItemPager> getPagers() {
        return pagers;
    }

    /**
     * Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all cards, which
     * also reapplies the stored page.
     */
    @Override public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
