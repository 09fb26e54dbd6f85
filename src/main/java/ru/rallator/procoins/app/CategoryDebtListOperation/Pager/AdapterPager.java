/*
 * Supplies ViewPager pages, one per ItemPager, each showing a category's name, icon, colors and
 * three debt amounts. instantiateItem builds a fresh view for the position, fills it, attaches it
 * to the pager and returns the view itself as the page key. isViewFromObject compares against that
 * key by identity, and destroyItem removes it. One DoubleValue builder is shared by all pages, so
 * each use sets both amount and currency before build. Tapping a page opens the category editor
 * and finishes the host, so the context must be an Activity.
 */
package ru.rallator.procoins.app.CategoryDebtListOperation.Pager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.Category.ActivityCategory;
import ru.rallator.procoins.app.Classes.ColorClass;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;

public class AdapterPager extends PagerAdapter {

    /**
     * Used to inflate page content, read resources and start the editor; the click handler casts
     * it to Activity.
     */
    private Context context;
    private List<ItemPager> pagers;
    /**
     * A reused builder whose amount starts at 0.0 and is overwritten for every formatted value.
     */
    private DoubleValue.Builder doubleValue;

    public AdapterPager(Context context, List<ItemPager> pagers){
        this.context = context;
        this.pagers = pagers;
        doubleValue = DoubleValue.newBuilder(context,0.0);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull View container, final int position) {

        LayoutInflater layoutInflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the view is attached to the pager by hand before it is
        // returned.
        @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.item_pager_category, null);
        final ItemPager val = pagers.get(position);

        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.container);
        // The content layout is inflated separately and placed inside the page's container frame.
        RelativeLayout content = (RelativeLayout) View.inflate(context, R.layout.item_pager_category_content,null);
        frameLayout.addView(content);

        TextView name = (TextView) view.findViewById(R.id.tv_name);
        TextView value = (TextView) view.findViewById(R.id.tv_value);
        TextView purse = (TextView) view.findViewById(R.id.tv_purse);
        TextView profit = (TextView) view.findViewById(R.id.tv_profit);
        TextView labelValue = (TextView) view.findViewById(R.id.tv_label_value);
        TextView labelProfit = (TextView) view.findViewById(R.id.tv_label_profit);
        TextView labelPurse = (TextView) view.findViewById(R.id.tv_label_purse);
        RelativeLayout rlContent = (RelativeLayout) view.findViewById(R.id.content);

        TextView page = (TextView) view.findViewById(R.id.tv_page);
        // The page number view is hidden on every page.
        page.setVisibility(View.GONE);

        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv);

        name.setText(val.getCategory().NAME);
        // Each amount is formatted in the category's currency, with true passed to
        // getValueStringSeparator every time.
        value.setText(doubleValue.setDouble(val.getValue()).setCurrency(val.getCategory().CURRENCY).build().getValueStringSeparator(true));
        purse.setText(doubleValue.setDouble(val.getPurse()).setCurrency(val.getCategory().CURRENCY).build().getValueStringSeparator(true));
        labelValue.setText(context.getResources().getString(R.string.debt_label));
        labelPurse.setText(context.getResources().getString(R.string.debt_return2));
        labelProfit.setText(context.getResources().getString(R.string.debt_return1));
        profit.setText(doubleValue.setDouble(val.getProfit()).setCurrency(val.getCategory().CURRENCY).build().getValueStringSeparator(true));
        purse.setText(doubleValue.setDouble(val.getPurse()).setCurrency(val.getCategory().CURRENCY).build().getValueStringSeparator(true));

        // Two ColorClass helpers built from the category color with factors 0.17 and 0.05 supply
        // the lighter colors used below.
        ColorClass colorIcon = new ColorClass(val.getCategory().COLOR, 0.17);
        ColorClass iconBg = new ColorClass(val.getCategory().COLOR, 0.05);

        // A diagonal gradient from the category color to its lighter variant, with alpha 240 of
        // 255 so the card is slightly translucent.
        GradientDrawable gdDesc = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {val.getCategory().COLOR, colorIcon.getConvertColorLighter()});
        gdDesc.setShape(GradientDrawable.RECTANGLE);
        gdDesc.setAlpha(240);
        rlContent.setBackgroundDrawable(gdDesc);

        ivIcon.setImageResource(context.getResources().getIdentifier(val.getCategory().ICON, "drawable", "ru.rallator.procoins.app"));

        // Both gradient stops are the same color, which gives a flat fill; the corner radius of
        // 200 rounds the icon background.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] {iconBg.getConvertColorLighter(), iconBg.getConvertColorLighter()});
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(200);
        ivIcon.setBackgroundDrawable(drawable);

        // The click opens ActivityCategory in edit mode with this category's type and id, then
        // finishes the current activity.
        view.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivityCategory.class);
            intent.putExtra("type", val.getCategory().TYPE);
            intent.putExtra("edit", true);
            intent.putExtra("id", val.getCategory().ID);
            context.startActivity(intent);
            ((Activity) context).finish();
        });

        ((ViewPager) container).addView(view,0);
        return view;
    }

    @Override
    public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return pagers.size();
    }

    // Forces pages to be recreated on notifyDataSetChanged
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * Returns the same list the adapter reads from; because getItemPosition returns POSITION_NONE,
     * changes show on every page after notifyDataSetChanged.
     */
    public List<ItemPager> getPagers() {
        return pagers;
    }
}
