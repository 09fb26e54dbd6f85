/*
 * Holds the date caption, total and arrow of one item_lenta_header row, and turns the arrow
 * whenever the list library expands or collapses the row. Adapter fills the views through the
 * getters and sets the arrow at bind time; this class keeps the arrow right between binds.
 */
package ru.rallator.procoins.app.Charts.ItemLegendCategories;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import ru.rallator.procoins.app.R;

//Заголовок с датой и шевроном
public class ViewHolderItemHeader extends ParentViewHolder {

    private TextView date;
    private TextView value;
    private Context context;
    private ImageView ivIndicator;
    private View mParentView;

    private Drawable down;
    private Drawable up;

    ViewHolderItemHeader(View itemView, Context context) {
        super(itemView);

        this.context = context;
        this.mParentView = itemView;

        date = itemView.findViewById(R.id.tv_name);
        value = itemView.findViewById(R.id.tv_value);
        ivIndicator = itemView.findViewById(R.id.iv_indicator);

        // The holder loads its own arrow drawables from the context instead of sharing Adapter's.
        up = context.getResources().getDrawable(R.drawable.ic_arrow_up);
        down = context.getResources().getDrawable(R.drawable.ic_arrow_down);

    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        super.onExpansionToggled(expanded);
        // The library passes the state from before the toggle, so a row that was expanded and is
        // now collapsing gets the down arrow. This matches the choice made in
        // onBindParentViewHolder.
        ivIndicator.setImageDrawable(expanded ? down : up);
    }

    public TextView getDate() {
        return date;
    }

    public TextView getValue() {
        return value;
    }

    public ImageView getIvIndicator() {
        return ivIndicator;
    }

    /**
     * The same object as itemView, used by Adapter for the background color and enabled state.
     */
    public View getView() {
        return mParentView;
    }
}
