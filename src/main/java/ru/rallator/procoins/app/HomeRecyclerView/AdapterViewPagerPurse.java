/*
 * Builds the home screen pager for purses: each page is a five-column grid over one Pager's item
 * list, shown through an Adapter that wraps a ModelPurse. Taps are routed by item type, opening
 * the operation list for a purse, the category screen to add a purse, or the shop. setPrimaryItem
 * keeps the grid adapter of the visible page, and updateItemValue and getCoordinate act through
 * it. Because getItemPosition returns POSITION_NONE, every notifyDataSetChanged makes the pager
 * discard its pages and build them again from items.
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
import ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen.ModelPurse;
import ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen.Pager;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Shop.ActivityShop;

public class AdapterViewPagerPurse extends PagerAdapter
{
    private Context mContext;
    /**
     * One Pager per page; instantiateItem and the tap handlers index it by page position.
     */
    private List<Pager> items;
    /**
     * Holds the grid adapter of the page the pager currently shows as primary. It is null until
     * the pager has set a primary page.
     */
    private Adapter adapter;

    public AdapterViewPagerPurse(Context context, List<Pager> items)
    {
        mContext = context;
        this.items = items;
    }

    /**
     * Swaps the list without notifying; the pager keeps its old pages until notifyDataSetChanged
     * runs.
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

    /**
     * Получить значения определенного пункта категории
     *
     * @param page     страница
     * @param position позиция
     * @return значение
     */
    public double getValueItem(int page, int position)
    {
        // Indexes page first, then position in that page; out-of-range indexes throw
        // IndexOutOfBoundsException.
        return items.get(page).getItems().get(position).getValue();
    }

    /**
     * Обновить значение определенного пукта категории
     * и нотифицировать список
     *
     * @param page     страница
     * @param position позиция
     * @param value    новое значение
     */
    public void updateItemValue(int page, int position, double value)
    {
        // The grid notification goes to the visible page's adapter at this position, whatever page
        // is passed; notifyDataSetChanged then has the pager rebuild its pages, since
        // getItemPosition reports POSITION_NONE.
        items.get(page).getItems().get(position).updateValue(value);
        if (adapter != null)
            adapter.notifyItemChanged(position);
        notifyDataSetChanged();
    }

    /**
     * Получение координат в определенной странице по позиции
     *
     * @param position позиция адаптера
     * @return массив с координатами пукта меню
     */
    public int[] getCoordinate(int position)
    {
        // Null until the pager has set a primary page, and also when no coordinate was recorded
        // for the position.
        return adapter == null ? null : adapter.getCoordinate(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int pagePosition)
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View layout = inflater.inflate(R.layout.content_rv, null);

        RecyclerView rv = layout.findViewById(R.id.rv);

        // каждый элемент имеет одинаковый размер
        rv.setHasFixedSize(true);

        // указываем, в каком порядке будут расположены элементы
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5, GridLayoutManager.VERTICAL, false);
        // Five columns, laid out top to bottom.
        rv.setLayoutManager(layoutManager);

        // наш адаптер - ModelPurse, который отображает кошельки
        Adapter adapter = new Adapter(mContext, new ModelPurse(mContext, items.get(pagePosition).getItems(), pagePosition), pagePosition);
        rv.setAdapter(adapter);
        // The handler reads items at tap time, so after setItems it looks in the new list; Null
        // items fall to default and the tap does nothing.
        rv.addOnItemTouchListener(new RecyclerItemClickListener(mContext, (view, position) ->
        {
            switch (items.get(pagePosition).getItems().get(position).getTypeItem())
            {
                case Item:
                    Intent intent = new Intent(mContext, ActivityCategoryListOperation.class);
                    intent.putExtra("id", items.get(pagePosition).getItems().get(position).getId());
                    intent.putExtra("value", items.get(pagePosition).getItems().get(position).getValue());
                    intent.putExtra("type", items.get(pagePosition).getItems().get(position).getType());
                    mContext.startActivity(intent);
                    break;

                case Add:
                    Intent addCategoryIntent = new Intent(mContext, ActivityCategory.class);
                    addCategoryIntent.putExtra("type", "purse");
                    mContext.startActivity(addCategoryIntent);
                    break;

                case Buy:
                    Intent shopIntent = new Intent(mContext, ActivityShop.class);
                    mContext.startActivity(shopIntent);
                    break;

                default:
                    break;
            }
        }));

        container.addView(layout);
        // The view itself is the page key, matched by identity in isViewFromObject.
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
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object)
    {
        super.setPrimaryItem(container, position, object);
        if (object instanceof View)
        {
            RecyclerView rv = ((View) object).findViewById(R.id.rv);
            // Pages built here always hold an Adapter, so the cast holds for them; a page without
            // the rv view leaves adapter null.
            adapter = rv == null ? null : (Adapter) rv.getAdapter();
        }
        else
            adapter = null;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
    {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object)
    {
        return POSITION_NONE;
    }
}
