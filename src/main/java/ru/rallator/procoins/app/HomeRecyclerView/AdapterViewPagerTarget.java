/*
 * Builds the pager of target pages: each page is a five-column grid over one Pager's item list,
 * shown through an Adapter that wraps a ModelTarget. Taps open the shop for Buy, the category
 * screen with type "target" for Add, and the operation list for any other non-Null item. Unlike
 * the purse pager, it keeps no reference to the visible page's grid.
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
import ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen.ModelTarget;
import ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen.Pager;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Shop.ActivityShop;

public class AdapterViewPagerTarget extends PagerAdapter
{
    private Context mContext;
    private List<Pager> items;

    public AdapterViewPagerTarget(Context context, List<Pager> items)
    {
        mContext = context;
        this.items = items;
    }

    /**
     * Swaps the page list without notifying; the pager shows the new list only after
     * notifyDataSetChanged.
     */
    public void setItems(List<Pager> items)
    {
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int pagePosition)
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent; the root joins the pager only through container.addView
        // below.
        final View layout = inflater.inflate(R.layout.content_rv, null);

        RecyclerView rv = layout.findViewById(R.id.rv);

        // каждый элемент имеет одинаковый размер
        rv.setHasFixedSize(true);

        // указываем, в каком порядке будут расположены элементы
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5, GridLayoutManager.VERTICAL, false);
        // Five columns, laid out top to bottom.
        rv.setLayoutManager(layoutManager);

        // наш адаптер - ModelTarget, который отображает цели
        rv.setAdapter(new Adapter(mContext, new ModelTarget(mContext, items.get(pagePosition).getItems(), pagePosition), pagePosition));

        // The handler looks up the item from items at tap time, so it follows a list swapped by
        // setItems; a Null item matches no branch and the tap is ignored.
        rv.addOnItemTouchListener(new RecyclerItemClickListener(mContext, (view, position) ->
        {
            if (items.get(pagePosition).getItems().get(position).getTypeItem() == Item.Type.Buy)
            {
                Intent intent = new Intent(mContext, ActivityShop.class);
                mContext.startActivity(intent);
            }
            else if (items.get(pagePosition).getItems().get(position).getTypeItem() == Item.Type.Add)
            {
                Intent intent = new Intent(mContext, ActivityCategory.class);
                intent.putExtra("type", "target");
                mContext.startActivity(intent);
            }
            else if (items.get(pagePosition).getItems().get(position).getTypeItem() != Item.Type.Null)
            {
                // Every type other than Buy, Add and Null opens the operation list for
                // the item.
                Intent intent = new Intent(mContext, ActivityCategoryListOperation.class);
                intent.putExtra("id", items.get(pagePosition).getItems().get(position).getId());
                intent.putExtra("value", items.get(pagePosition).getItems().get(position).getValue());
                intent.putExtra("type", items.get(pagePosition).getItems().get(position).getType());
                mContext.startActivity(intent);
            }
        }));

        container.addView(layout);
        // The view doubles as the page key, matched by identity in isViewFromObject.
        return layout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object view)
    {
        // Requires the root of content_rv to be a LinearLayout, else the cast throws
        // ClassCastException.
        container.removeView((LinearLayout) view);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
    {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object)
    {
        // POSITION_NONE marks every page as stale, so each notifyDataSetChanged destroys and
        // recreates them all.
        return POSITION_NONE;
    }
}
