/*
 * Shows expense categories as pager pages, each a five-column grid whose cells come from one
 * Pager's items through ModelExpense. Before a page is built, its item list is padded with empty
 * Null cells up to count, so short pages are filled out to count cells. Tapping a Null cell does
 * nothing. Buy opens the shop, Add opens category creation with type "expense", and any other cell
 * opens the operation list with its id and type. Because getItemPosition returns POSITION_NONE,
 * notifyDataSetChanged re-creates all pages.
 */
package ru.rallator.procoins.app.HomeRecyclerView;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import ru.rallator.procoins.app.Category.ActivityCategory;
import ru.rallator.procoins.app.CategoryListOperation.ActivityCategoryListOperation;
import ru.rallator.procoins.app.Components.RecyclerView.RecyclerItemClickListener;
import ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen.Adapter;
import ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen.Item;
import ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen.ModelExpense;
import ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen.Pager;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Shop.ActivityShop;

public class AdapterViewPagerExpense extends PagerAdapter {

    private Context mContext;
    private List<Pager> items;
    /**
     * Number of cells each page is padded to; pages already holding count or more cells are left
     * as they are.
     */
    private int count;
    /**
     * Grid adapter of the most recently instantiated page; null until instantiateItem first runs.
     */
    private Adapter adapter;

    public AdapterViewPagerExpense(Context context, List<Pager> items, int count) {
        mContext = context;
        this.items = items;
        this.count = count;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public double getValueItem(int pos, int position) {
        return items.get(pos).getItems().get(position).getValue();
    }

    public void setItems(List<Pager> items) {
        // Only swaps the reference; the pager shows the new list after the next
        // notifyDataSetChanged.
        this.items = items;
    }

    /**
     * The cell is notified on the last-built grid adapter, which need not be page pos.
     * notifyDataSetChanged then re-creates every page regardless.
     */
    public void updateItemValue(int pos, int position, double value) {
        this.items.get(pos).getItems().get(position).updateValue(value);

        if (adapter != null)
            adapter.notifyItemChanged(position);

        notifyDataSetChanged();
    }

    /**
     * Delegates to the last-built grid adapter, so at least one page must have been instantiated
     * first, or adapter is null.
     */
    public int[] getCoordinate(int position) {
        return adapter.getCoordinate(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.content_rv, null);

        final RecyclerView rv = (RecyclerView) layout.findViewById(R.id.rv);

        rv.setHasFixedSize(true);
        rv.setLayoutManager(new GridLayoutManager(mContext, 5, GridLayoutManager.VERTICAL, false));

        // pad the page with empty cells up to the fixed count
        if (items.get(position).getItems().size() < count) {
            // The padding goes into the Pager's own list, so it stays for later rebuilds, and
            // those rebuilds add nothing more. For example, 7 items with count 10 get 3 Null
            // cells.
            while (items.get(position).getItems().size() != count) {
                items.get(position).getItems().add(new Item(Item.Type.Null, "", "", "", 0, 0, "", 0, "", 0, false, false, new double[]{}));
            }
        }

        // Built after padding, so the model sees the full count of cells.
        adapter = new Adapter(mContext, new ModelExpense(mContext, items.get(position).getItems(), position), position);
        rv.setAdapter(adapter);

        rv.addOnItemTouchListener(new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position_item) {
                // Null cells are padding and open nothing.
                if (items.get(position).getItems().get(position_item).getTypeItem() == Item.Type.Null) {
                    return;
                } else if (items.get(position).getItems().get(position_item).getTypeItem() == Item.Type.Buy) {
                    Intent intent = new Intent(mContext, ActivityShop.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else if (items.get(position).getItems().get(position_item).getTypeItem() == Item.Type.Add) {
                    Intent intent = new Intent(mContext, ActivityCategory.class);
                    intent.putExtra("type", "expense");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, ActivityCategoryListOperation.class);
                    intent.putExtra("id", items.get(position).getItems().get(position_item).getId());
                    // Unlike the Add path, the type comes from the tapped item, so the list screen
                    // gets the category's own type.
                    intent.putExtra("type", items.get(position).getItems().get(position_item).getType());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        }));

        // The inflated page is added to the container and returned as the key object that
        // isViewFromObject compares by identity.
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
