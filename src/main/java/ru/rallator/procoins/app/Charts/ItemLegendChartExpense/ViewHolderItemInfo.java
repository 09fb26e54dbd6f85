/*
 * Caches the views of one transaction card inflated from the shared feed row layout, so the
 * adapter can fill them without repeated lookups. Each getter returns a view found once in the
 * constructor.
 */
package ru.rallator.procoins.app.Charts.ItemLegendChartExpense;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.nex3z.flowlayout.FlowLayout;

import ru.rallator.procoins.app.R;

public class ViewHolderItemInfo extends ChildViewHolder {

    private TextView name, detail, value, day, week, fromcategory;
    private ImageView icon, photo;
    private CardView cardView;
    private FlowLayout tags;

    /**
     * findViewById returns null for an id absent from the inflated layout, and the adapter calls
     * methods on every getter's result; the day, week and source-category views are found here
     * only so the chart adapter can hide them.
     */
    public ViewHolderItemInfo(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.tv_name);
        detail = itemView.findViewById(R.id.tv_detail);
        value = itemView.findViewById(R.id.tv_value);
        icon = itemView.findViewById(R.id.iv_icon);
        tags = itemView.findViewById(R.id.content_tags);
        day = itemView.findViewById(R.id.tv_day);
        week = itemView.findViewById(R.id.tv_week);
        photo = itemView.findViewById(R.id.photo);
        fromcategory = itemView.findViewById(R.id.tv_fromcategory);
        cardView = itemView.findViewById(R.id.card_view);

    }

    public TextView getName() {
        return name;
    }

    public TextView getDetail() {
        return detail;
    }

    public TextView getValue() {
        return value;
    }

    public ImageView getIcon() {
        return icon;
    }

    public CardView getCardView() {
        return cardView;
    }

    public FlowLayout getTags() {
        return tags;
    }

    public TextView getDay() {
        return day;
    }

    public TextView getFromcategory() {
        return fromcategory;
    }

    public ImageView getPhoto() {
        return photo;
    }

    public TextView getWeek() {
        return week;
    }
}
