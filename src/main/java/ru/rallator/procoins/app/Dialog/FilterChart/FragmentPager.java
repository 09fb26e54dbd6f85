/*
 * One page of the chart filter: a grid of the page's items with a select-all/clear-all button and,
 * on the Tags page only, an exclude checkbox. onCreate restores its ItemPager and the shared
 * Filter from the arguments and works out whether all items start selected. onCreateView gives the
 * Adapter the saved ids for this page's type. The selection lives in the adapter, which
 * DialogChartFilter reads through getAdapter and getPager when the user completes the dialog.
 */
package ru.rallator.procoins.app.Dialog.FilterChart;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Map;

import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;

public class FragmentPager extends Fragment {

    private Adapter adapter;
    /**
     * True when the button should offer clearing, that is, when all items count as selected. Only
     * the button flips it.
     */
    private boolean selected = false;
    private ItemPager pager;
    private int colorSelectAll;
    private int colorClearAll;
    private int colorText;
    private Filter filter;

    /**
     * pager and filter go in the arguments bundle, so a fragment the system recreates gets them
     * back in onCreate.
     */
    public static FragmentPager newInstance(ItemPager pager, Filter filter) {
        FragmentPager fragment = new FragmentPager();
        android.os.Bundle args = new android.os.Bundle();
        args.putSerializable("pager", pager);
        args.putSerializable("filter", filter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = (ItemPager) getArguments().getSerializable("pager");
        filter = (Filter) getArguments().getSerializable("filter");

        // All items of this page are already selected
        Map<FilterText.Type, String> map = filter.getFilters();
        // All-selected is decided by counting the pieces of the saved string, not by matching ids.
        // Example: a page with 3 items and a saved "1,4,9" starts selected, so the button reads
        // clear all.
        if (map.size() != 0 && map.get(pager.getType()) != null && map.get(pager.getType()).length() != 0) {
            String[] array = map.get(pager.getType()).split(",");
            this.selected = (array.length == pager.getItems().size());
        }

        colorSelectAll = getResources().getColor(R.color.flat_new_e6);
        colorClearAll = getResources().getColor(R.color.flat_new_c6);
        colorText = getResources().getColor(android.R.color.white);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             android.os.Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.pager_category_manager, container, false);

        RecyclerView recyclerView = v.findViewById(R.id.listView);
        TextView tvClear = v.findViewById(R.id.tv_clear);
        CheckBox cExclude = v.findViewById(R.id.c_exclude);

        // Up to six items fit in one column and more use two; for example, 7 items are laid out in
        // 2 columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), pager.getItems().size() <= 6 ? 1 : 2, GridLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);

        tvClear.setVisibility(View.VISIBLE);
        cExclude.setVisibility(pager.getType() == FilterText.Type.Tags ? View.VISIBLE : View.GONE);

        if (selected) {
            tvClear.setText(getResources().getString(R.string.chart_filter_clear_all));
            updateDrawable(tvClear, colorClearAll, colorText);
        } else {
            tvClear.setText(getResources().getString(R.string.chart_filter_select_all));
            updateDrawable(tvClear, colorSelectAll, colorText);
        }

        String v1;

        // All other page types read the category string, which merges the ids of every type except
        // Tags and Subcategory. The adapter therefore marks any of its items whose id appears
        // anywhere in that merged string.
        switch (pager.getType()) {
            case Subcategory:
                v1 = filter.convertToStringSubcategory();
                break;
            case Tags:
                v1 = filter.convertToStringTags();
                break;
            default:
                v1 = filter.convertToStringCategory();
                break;
        }

        adapter = new Adapter(getContext(), pager.getItems(), v1);

        recyclerView.setAdapter(adapter);
        cExclude.setChecked(filter.isExclude());

        tvClear.setOnClickListener(view -> {

            if (!selected) {
                updateDrawable(tvClear, colorClearAll, colorText);
                tvClear.setText(getResources().getString(R.string.chart_filter_clear_all));
                // Clearing first matters because toggleSelection flips each position. With items 0
                // and 2 of 3 already selected, toggling alone would leave only item 1 selected,
                // while clear-then-toggle selects all three.
                adapter.clearSelections();
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    adapter.toggleSelection(i);
                }
            } else {
                updateDrawable(tvClear, colorSelectAll, colorText);
                tvClear.setText(getResources().getString(R.string.chart_filter_select_all));
                adapter.clearSelections();
            }
            selected = !selected;

        });

        cExclude.setOnCheckedChangeListener((checkBox, state) -> {
            // The change goes to the shared Filter and to MyApplication at once, so MyApplication
            // keeps it even when the dialog is then closed without completing.
            filter.setExclude(state);
            MyApplication.setExclude(state);
        });

        return v;
    }

    private void updateDrawable(TextView tvClear, int color, int colorText) {
        GradientDrawable bgShape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color});
        bgShape.setShape(GradientDrawable.RECTANGLE);
        bgShape.setCornerRadius(200f);

        tvClear.setBackgroundDrawable(bgShape);
        tvClear.setTextColor(colorText);
    }

    public ItemPager getPager() {
        return pager;
    }

    public Adapter getAdapter() {
        return adapter;
    }
}
