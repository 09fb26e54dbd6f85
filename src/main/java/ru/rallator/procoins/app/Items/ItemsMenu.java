/*
 * Builds the ordered entry list for the left navigation drawer from localized strings, icons and
 * the caller's counts and flags. Entries are appended group by group, with ItemDivider rows
 * between groups, so each entry's position follows the order of the code. Some entries are always
 * present; others appear only when a count is nonzero, a setting is on or the caller is not
 * limited. Settings here is the Items.Settings singleton read through its Companion, not the User
 * settings holder.
 */
package ru.rallator.procoins.app.Items;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Budget.ActivityBudget;
import ru.rallator.procoins.app.CategoryManager.ActivityCategoryManager;
import ru.rallator.procoins.app.Charts.ActivityChart;
import ru.rallator.procoins.app.Charts.ActivityChartBalance;
import ru.rallator.procoins.app.Charts.ActivityChartCategories;
import ru.rallator.procoins.app.Charts.ActivityChartSaving;
import ru.rallator.procoins.app.Charts.ActivityChartTrend;
import ru.rallator.procoins.app.Drawer.Left.ItemChild;
import ru.rallator.procoins.app.Drawer.Left.ItemDivider;
import ru.rallator.procoins.app.Drawer.Left.ItemLeft;
import ru.rallator.procoins.app.Drawer.Left.item;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Lenta.ActivityLenta;
import ru.rallator.procoins.app.Menu.Statistics.ActivityStatistics;
import ru.rallator.procoins.app.Planned.ActivityPlanned;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.ActivitySettings;
import ru.rallator.procoins.app.Shop.ActivityShop;
import ru.rallator.procoins.app.Shop.Invite.ActivityInvite;
import ru.rallator.procoins.app.Sms.SmsList.ActivitySmsList;
import ru.rallator.procoins.app.Sms.SmsTransaction.UndistributedActivity;
import ru.rallator.procoins.app.Targets.ActivityTargets;
import ru.rallator.procoins.app.repeat.ActivityTransactionRepeat;

public class ItemsMenu {

    /**
     * numRepeat, numScheduled and numSms each decide whether their entry exists and are also
     * passed into it. showShop and showReferrals feed the boolean argument of the shop and invite
     * entries, and charts_saving enables or disables the savings chart child. A fresh list is
     * built on every call.
     */
    public static List<item> items(Context context, int numRepeat, int numScheduled, int numSms, boolean limited, boolean showShop, boolean showReferrals, boolean charts_saving){
        List<item> list = new ArrayList<>();

        // These children make up the Charts entry's sub-list; the first four are always enabled
        // and carry an empty message.
        ArrayList<ItemChild> chartsList = new ArrayList<>();
        chartsList.add(new ItemChild(ActivityChart.class, context.getResources().getString(R.string.menu_chart1),true, ""));
        chartsList.add(new ItemChild(ActivityChartCategories.class,  context.getResources().getString(R.string.menu_chart2),true, ""));
        chartsList.add(new ItemChild(ActivityChartTrend.class,  context.getResources().getString(R.string.menu_chart3),true, ""));
        chartsList.add(new ItemChild(ActivityChartBalance.class,  context.getResources().getString(R.string.activity_home_balance),true, ""));
        // Only this child depends on a flag. When charts_saving is false it is built disabled and
        // carries the chart_saving_not_open text instead of an empty string.
        chartsList.add(new ItemChild(ActivityChartSaving.class,  context.getResources().getString(R.string.menu_chart13), charts_saving,
                context.getResources().getString(R.string.chart_saving_not_open)));
        list.add(new ItemLeft(ActivityChart.class,  context.getResources().getString(R.string.title_activity_activity_chart), R.drawable.ic_4, 0, false,
                chartsList));
        list.add(new ItemLeft(ActivityStatistics.class, context.getResources().getString(R.string.title_activity_activity_statistics), R.mipmap.ic_3, 0, false, new ArrayList<>()));
        // The budget entry needs both the budget switch and a nonzero budget period; for example,
        // isBudget true with period 0 adds nothing. The single & still calls isBudget when the
        // period is 0.
        boolean budget_date = Settings.Companion.getInstance(context).getBudgetPeriod()!=0;
        if(Settings.Companion.getInstance(context).isBudget() & budget_date) {
            list.add(new ItemLeft(ActivityBudget.class, context.getResources().getString(R.string.settings_hs_budget), R.mipmap.ic_planned, 0, false, new ArrayList<>()));
        }
        list.add(new ItemDivider());

        list.add(new ItemLeft(ActivityLenta.class, context.getResources().getString(R.string.title_activity_activity_info_transaction), R.mipmap.ic_lenta, 0, false, new ArrayList<>()));
        // Each counted entry is skipped when its count is 0; otherwise the count goes in as the
        // fourth argument. For example, numRepeat 3 yields one entry carrying 3.
        if(numRepeat!=0) {
            list.add(new ItemLeft(ActivityTransactionRepeat.class, context.getResources().getString(R.string.title_activity_activity_info_transaction_period), R.mipmap.ic_6, numRepeat, false, new ArrayList<>()));
        }
        if(numScheduled!=0) {
            list.add(new ItemLeft(ActivityPlanned.class, context.getResources().getString(R.string.activity_planned), R.mipmap.ic_set5, numScheduled, false, new ArrayList<>()));
        }
        if(numSms!=0) {
            list.add(new ItemLeft(UndistributedActivity.class, context.getResources().getString(R.string.title_activity_activity_sms_info_transaction), R.mipmap.ic_sms_transaction, numSms, false, new ArrayList<>()));
        }
        list.add(new ItemDivider());

        list.add(new ItemLeft(ActivityTargets.class, context.getResources().getString(R.string.title_activity_activity_order_targets), R.mipmap.ic_target, 0, false, new ArrayList<>()));
        list.add(new ItemLeft(ActivityCategoryManager.class,  context.getResources().getString(R.string.category_manager), R.mipmap.ic_5, 0, false, new ArrayList<>()));
        // The SMS parser entry follows the settings flag as read at call time.
        if (Settings.Companion.getInstance(context).isSmsParse()) {
            list.add(new ItemLeft(ActivitySmsList.class,context.getResources().getString(R.string.title_activity_activity_sms_parser), R.drawable.ic_8, 0, false, new ArrayList<>()));
        }
        list.add(new ItemDivider());

        list.add(new ItemLeft(ActivitySettings.class,context.getResources().getString(R.string.title_activity_activity_settings), R.drawable.ic_7, 0, false, new ArrayList<>()));
        // Limited callers get neither the shop nor the invite entry; otherwise both are added,
        // each with its own show flag.
        if(!limited) {
            list.add(new ItemLeft(ActivityShop.class, context.getResources().getString(R.string.drawer_item_shop), R.drawable.ic_shop, 0, showShop, new ArrayList<>()));
            list.add(new ItemLeft(ActivityInvite.class, context.getResources().getString(R.string.home_screen_menu_refferal), R.mipmap.ic_refferal, 0, showReferrals, new ArrayList<>()));
        }
        // Support is the only ItemLeft built with a null activity class, and it is always the last
        // entry in the list.
        list.add(new ItemLeft(null, context.getResources().getString(R.string.drawer_item_support), R.mipmap.ic_1, 0, false, new ArrayList<>()));

        return list;
    }
}
