/*
 * Holds one operation row from the item_lenta layout that Adapter inflates. Its ten views are
 * looked up once when the holder is built, and Adapter's onBindChildViewHolder sets their text,
 * visibility and listeners on every bind. The holder keeps no row data of its own, so whatever a
 * bind leaves in a view stays there until the next bind overwrites it.
 */
package ru.rallator.procoins.app.Lenta.AdapterList;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.nex3z.flowlayout.FlowLayout;

import ru.rallator.procoins.app.R;

public class ViewHolderItemOperation extends ChildViewHolder {
    private TextView name;
    private TextView detail;
    private TextView value;
    private TextView fromcategory;
    private ImageView icon;
    private CardView cardView;
    /**
     * Shown only in YEAR and ALL periods; Adapter hides them otherwise because the header already
     * names the day.
     */
    private TextView day;
    private TextView week;
    /**
     * Adapter empties this before painting tags, because a recycled holder still contains the
     * views from the previous row.
     */
    private FlowLayout tags;
    private ImageView photo;

    /**
     * Package-private, so only code in this package, such as Adapter, creates it; every id must
     * exist in the inflated layout, or the getter returns null.
     */
    ViewHolderItemOperation(View view) {
        super(view);
        name = view.findViewById(R.id.tv_name);
        detail = view.findViewById(R.id.tv_detail);
        value = view.findViewById(R.id.tv_value);
        icon = view.findViewById(R.id.iv_icon);
        photo = view.findViewById(R.id.photo);

        fromcategory = view.findViewById(R.id.tv_fromcategory);
        tags = view.findViewById(R.id.content_tags);
        day = view.findViewById(R.id.tv_day);
        week = view.findViewById(R.id.tv_week);
        cardView = view.findViewById(R.id.card_view);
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

    public TextView getFromcategory() {
        return fromcategory;
    }

    public FlowLayout getTags() {
        return tags;
    }

    public ImageView getIcon() {
        return icon;
    }

    public CardView getCardView() {
        return cardView;
    }


    public TextView getDay() {
        return day;
    }

    public TextView getWeek() {
        return week;
    }

    public ImageView getPhoto() {
        return photo;
    }
}
