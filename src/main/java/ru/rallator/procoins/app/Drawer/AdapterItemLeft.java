/*
 * Drawer adapter that picks each row's layout from the entry's isSection code: 0 gives a divider,
 * 1 gives a full item with name, id, count and icon, and 2 gives a titled separator. Rows come
 * from originalList, the adapter's own list. The constructor fills that list with a copy of the
 * given items, and addItem or updateList change it later. getView, getCount and getItemId all work
 * from that list.
 */
package ru.rallator.procoins.app.Drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.rallator.procoins.app.R;

public class AdapterItemLeft extends ArrayAdapter<item> {

    /**
     * getView and getCount read this list, not the one handed to the superclass, so only changes
     * made through addItem and updateList show up.
     */
    private ArrayList<item> originalList;
    private Context context;
    private LayoutInflater vi;

    public AdapterItemLeft(Context mContext, ArrayList<item> items) {
        super(mContext, 0, items);
        this.context = mContext;
        originalList = new ArrayList<item>();
        originalList.addAll(items);
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    static class ViewHolder {
        public TextView tvId;
        public TextView tvName;
        public TextView tvCount;
        public ImageView ivIcon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // v starts as convertView, but each matching isSection branch replaces it with a freshly
        // inflated layout, so views are never reused. An entry whose code is not 0, 1 or 2 gets
        // convertView back unchanged.
        View v = convertView;

        // With an empty list the passed convertView is returned as is, and it may be null.
        if (getCount() != 0) {

            item i = originalList.get(position);

            if (i != null) {
                if(i.isSection() == 0){
                    v = vi.inflate(R.layout.item_drawer_left_divider, null);

                    // Clearing the listeners and long-click keeps the divider row from reacting to
                    // touches.
                    v.setOnClickListener(null);
                    v.setOnLongClickListener(null);
                    v.setLongClickable(false);
                }

                if(i.isSection() == 1){
                    ItemLeft ei = (ItemLeft)i;
                    v = vi.inflate(R.layout.item_drawer_left, null);

                    final ViewHolder holder = new ViewHolder();

                    holder.tvId = (TextView) v.findViewById(R.id.tv_id);
                    holder.tvName = (TextView) v.findViewById(R.id.tv_name);
                    holder.tvCount = (TextView) v.findViewById(R.id.tv_count);
                    holder.ivIcon = (ImageView) v.findViewById(R.id.iv_item);

                    // A count of 0 hides the badge; a count of 5 shows it with the text "5".
                    if (ei.count == 0) {
                        holder.tvCount.setVisibility(View.GONE);
                    } else {
                        holder.tvCount.setVisibility(View.VISIBLE);
                    }

                    // Concatenating with "" turns the number into text, so setText receives a
                    // string rather than a number.
                    holder.tvCount.setText("" + ei.count);
                    holder.tvId.setText(ei.id);
                    holder.tvName.setText(ei.name);
                    holder.ivIcon.setImageResource(ei.icon);

                }

                if(i.isSection() ==2){
                    ItemLeftSeperator ei = (ItemLeftSeperator)i;
                    v = vi.inflate(R.layout.item_drawer_left_seperator, null);
                    TextView sectionView = (TextView) v.findViewById(R.id.tv_name);
                    sectionView.setText(ei.getTitle());
                }
            }
        }
        return v;
    }

    /**
     * Inserts into originalList only and does not notify the view, so a refresh has to be
     * triggered separately.
     */
    public void addItem(final int position, item data){

        originalList.add(position, data);
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show in the adapter;
     * no refresh is triggered here.
     */
    public void updateList(ArrayList<item> data) {
        originalList = data;
    }

    @Override
    public int getCount() {
        return originalList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
