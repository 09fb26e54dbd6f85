/*
 * Lets the user choose chart filters across tabbed pages and hands the result to the chart screen
 * that opened it. onCreate reads the chart kind and the pages from Bundle, builds one shared
 * Filter from MyApplication's values, and shows one page per ItemPager through AdapterPager.
 * Complete collects each live page's selection into a map by type; clear stores an empty map and
 * turns exclude off. Both pass their map to setFilter, which saves it in MyApplication and
 * messages the matching chart's handler before the screen finishes. Close finishes without saving.
 */
package ru.rallator.procoins.app.Dialog.FilterChart;

import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.Charts.ActivityChart;
import ru.rallator.procoins.app.Charts.ActivityChartBalance;
import ru.rallator.procoins.app.Charts.ActivityChartCategories;
import ru.rallator.procoins.app.Charts.ActivityChartCategory;
import ru.rallator.procoins.app.Charts.ActivityChartCategoryExpense;
import ru.rallator.procoins.app.Charts.ActivityChartCategoryPurse;
import ru.rallator.procoins.app.Charts.ActivityChartCategoryPurseSaving;
import ru.rallator.procoins.app.Charts.ActivityChartSaving;
import ru.rallator.procoins.app.Charts.ActivityChartTrend;
import ru.rallator.procoins.app.Components.Tabs.SlidingTabLayout;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

public class DialogChartFilter extends ProCoinsAppCompatActivity {

    /**
     * Pages to show, as set in Bundle before this screen starts; convertItemToArray walks the same
     * list by index.
     */
    private List<ItemPager> items;
    private AdapterPager adapter;
    /**
     * Selects which chart screen setFilter notifies.
     */
    private Chart chart;

    public enum Chart {
        Trend,
        Category,
        Categories,
        Balance,
        General,
        Savings,
        CategoryPurse,
        CategorySaving,
        CategoryExpenseProfit
    }


    @Override
    public void onCreate(@Nullable android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_filter_chart);
        ImageView iv_close = findViewById(R.id.iv_close);
        TextView tv_complete = findViewById(R.id.tv_complete);
        TextView tv_clear = findViewById(R.id.tv_clear);
        SlidingTabLayout vTabs = findViewById(R.id.sliding_tabs);
        ViewPager vPager = findViewById(R.id.viewpager);

        chart = Bundle.getInstance().getChart();
        items = Bundle.getInstance().getItems();

        // The pages edit this Filter's exclude flag directly, while their item selections stay in
        // each page's Adapter until complete is pressed.
        Filter filter = new Filter(MyApplication.get_SELECT_CATEGORIES_LIST(), MyApplication.isExclude());

        adapter = new AdapterPager(getSupportFragmentManager(), this, items, filter);

        vPager.setAdapter(adapter);
        // convertItemToArray reads the registered fragment of every page, so the pages must stay
        // attached. A limit of 6 keeps alive every page within six of the current one, which
        // covers all pages of a pager that has up to seven.
        vPager.setOffscreenPageLimit(6);

        vTabs.setCustomTabView(R.layout.item_tabs_text_circle, R.id.tv_title, R.id.iv_indicator);
        // Every tab is given white, whatever its position.
        vTabs.setCustomTabColorizer(position -> getResources().getColor(android.R.color.white));
        vTabs.setViewPager(vPager);

        View.OnClickListener clickListener = click -> {
            switch (click.getId()) {
                case R.id.iv_close:
                    finish();
                    break;
                case R.id.tv_complete:
                    setFilter(convertItemToArray());
                    finish();
                    break;
                case R.id.tv_clear:
                    // Exclude is reset only here. Close leaves both exclude and the stored
                    // selection as they were, apart from any exclude change the Tags page has
                    // already written to MyApplication.
                    MyApplication.setExclude(false);
                    setFilter(new HashMap<>());
                    finish();
                    break;
            }
        };

        tv_clear.setOnClickListener(clickListener);
        iv_close.setOnClickListener(clickListener);
        tv_complete.setOnClickListener(clickListener);

    }

    // Stores the filter and asks the chart screen that opened this dialog to refresh
    private void setFilter(Map<FilterText.Type, String> map) {

        // Every listed chart stores the map the same way; the cases differ only in which screen's
        // static handler is messaged and with which code. When that handler is null, the map is
        // still stored and no message is sent.
        switch (chart) {
            case Category:
                MyApplication.set_SELECT_CATEGORIES_LIST(map);
                if (ActivityChartCategory.h != null)
                    ActivityChartCategory.h.sendEmptyMessage(1);
                break;
            case Categories:
                MyApplication.set_SELECT_CATEGORIES_LIST(map);
                if (ActivityChartCategories.h != null)
                    ActivityChartCategories.h.sendEmptyMessage(1);
                break;
            case Balance:
                MyApplication.set_SELECT_CATEGORIES_LIST(map);
                if (ActivityChartBalance.h != null)
                    ActivityChartBalance.h.sendEmptyMessage(1);
                break;
            case General:
                MyApplication.set_SELECT_CATEGORIES_LIST(map);
                if (ActivityChart.h != null)
                    ActivityChart.h.sendEmptyMessage(1);
                break;
            case CategoryPurse:
                MyApplication.set_SELECT_CATEGORIES_LIST(map);
                if (ActivityChartCategoryPurse.h != null)
                    ActivityChartCategoryPurse.h.sendEmptyMessage(1);
                break;
            case CategorySaving:
                MyApplication.set_SELECT_CATEGORIES_LIST(map);
                if (ActivityChartCategoryPurseSaving.h != null)
                    ActivityChartCategoryPurseSaving.h.sendEmptyMessage(1);
                break;
            case CategoryExpenseProfit:
                MyApplication.set_SELECT_CATEGORIES_LIST(map);
                if (ActivityChartCategoryExpense.h != null)
                    ActivityChartCategoryExpense.h.sendEmptyMessage(0);
                break;
            case Trend:
                MyApplication.set_SELECT_CATEGORIES_LIST(map);
                if (ActivityChartTrend.h != null) ActivityChartTrend.h.sendEmptyMessage(1);
                break;
            case Savings:
                MyApplication.set_SELECT_CATEGORIES_LIST(map);
                if (ActivityChartSaving.h != null) ActivityChartSaving.h.sendEmptyMessage(0);
                break;
            default:
                break;
        }
    }

    private Map<FilterText.Type, String> convertItemToArray() {
        Map<FilterText.Type, String> map = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            // Each page contributes its type and its adapter's comma-separated selected ids, and a
            // page with nothing selected adds no entry. Example: a Tags page with tags 2 and 5
            // selected and an empty Purse page give {Tags: "2,5"}.
            FragmentPager fragment = (FragmentPager) adapter.getRegisteredFragment(i);
            ItemPager pager = fragment.getPager();
            String array = ((FragmentPager) adapter.getRegisteredFragment(i)).getAdapter().getSelectedItems();
            if (!TextUtils.isEmpty(array)) {
                map.put(pager.getType(), array);
            }
        }
        return map;
    }


}
