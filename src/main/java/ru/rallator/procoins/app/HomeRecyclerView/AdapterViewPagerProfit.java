/*
 * Shows profit categories as pager pages, each a five-column grid built by Adapter over a
 * ModelProfit for one Pager's items. Taps are routed: Buy to the shop, Add to category creation
 * with type "profit", and any other cell to the operation list with the item's id and type.
 * getPosition finds a category across all pages, and updateItemValue changes one cell's value in
 * place. getItemPosition returns POSITION_NONE, so each notifyDataSetChanged re-creates every page
 * from the current items.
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
import ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen.ModelProfit;
import ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen.Pager;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Shop.ActivityShop;

public class AdapterViewPagerProfit extends PagerAdapter {

    private Context mContext;
    private List<Pager> items;
    /**
     * Grid adapter of the page instantiated last; null until the first page is built.
     */
    private Adapter adapter;

    public AdapterViewPagerProfit(Context context, List<Pager> items) {
        mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Scans pages in order and returns {page, index} for the first page whose getCategoryPos is
     * not -1. For example, it returns {1, 3} when the id is the fourth cell of the second page. It
     * returns an empty array when no page has the id, so callers must check the length before
     * indexing.
     */
    public int[] getPosition(String id) {
        for (int x = 0; x < items.size(); x++) {

            int pos = items.get(x).getCategoryPos(id);
            if (pos != -1) {
                return new int[]{x, pos};
            }
        }
        return new int[]{};
    }

    public double getValueItem(int pos, int position) {
        return items.get(pos).getItems().get(position).getValue();
    }

    /**
     * Only swaps the reference; the new list appears after the next notifyDataSetChanged.
     */
    public void setItems(List<Pager> items) {
        this.items = items;
    }

    /**
     * The cell is notified on the last-built grid adapter, which need not be page pos, and
     * notifyDataSetChanged then rebuilds all pages.
     */
    public void updateItemValue(int pos, int position, double value) {
        this.items.get(pos).getItems().get(position).updateValue(value);

        if (adapter != null)
            adapter.notifyItemChanged(position);

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.content_rv, null);

        final RecyclerView rv = (RecyclerView) layout.findViewById(R.id.rv);

        rv.setHasFixedSize(true);
        rv.setLayoutManager(new GridLayoutManager(mContext, 5, GridLayoutManager.VERTICAL, false));
        // The page index is passed along, so each grid renders its own Pager's items.
        adapter = new Adapter(mContext, new ModelProfit(mContext, items.get(position).getItems(), position), position);
        rv.setAdapter(adapter);

        rv.addOnItemTouchListener(new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position_item) {
                // position is the page index captured when this page was built, and position_item
                // is the tapped cell. FLAG_ACTIVITY_NEW_TASK lets the start work from a
                // non-Activity context.
                if (items.get(position).getItems().get(position_item).getTypeItem() == Item.Type.Buy) {
                    Intent intent = new Intent(mContext, ActivityShop.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else if (items.get(position).getItems().get(position_item).getTypeItem() == Item.Type.Add) {
                    Intent intent = new Intent(mContext, ActivityCategory.class);
                    intent.putExtra("type", "profit");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, ActivityCategoryListOperation.class);
                    intent.putExtra("id", items.get(position).getItems().get(position_item).getId());
                    intent.putExtra("type", items.get(position).getItems().get(position_item).getType());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        }));

        // The same view is added to the container and returned as the key object, so
        // isViewFromObject's identity check and destroyItem's removal both use it.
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
