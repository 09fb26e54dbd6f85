/*
 * RecyclerView adapter over one flat list that mixes date separators and transactions.
 * getItemViewType splits rows by isSection(). Section rows are bound as ItemSeperator, showing the
 * date, weekday and total; the other rows are bound as ItemInfo, showing name, time, message,
 * amount and a round icon. The constructor records each separator's index under its date in
 * seperatorPosition, and removeDate later moves those indexes down. One DoubleValue builder is
 * shared by every bind to format amounts, and the margins leave a gap around each date group.
 */
package ru.rallator.procoins.app.Sms.SmsTransaction.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.Manager.DateManager;

public class UndistributedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared formatter builder; each bind sets both value and currency before build(), so nothing
     * carries over from the previous row.
     */
    private DoubleValue.Builder doubleValue;
    /**
     * The dimens_4dp size in pixels; it is cast to int when used as a margin.
     */
    private float margin;
    private List<item> items;
    private Context context;

    private static final int SEPERATOR = 0;
    private static final int ITEM = 1;


    /**
     * Maps a separator's date string to its index in items. If two separators share a date, the
     * later index overwrites the earlier one.
     */
    public Map<String, Integer> seperatorPosition = new LinkedHashMap<>();

    /*------------------------------------------------
                    Конструктор
      ------------------------------------------------*/
    public UndistributedAdapter(Context context, List<item> lists
    ) {
        this.items = lists;
        this.context = context;
        doubleValue = DoubleValue.newBuilder(context, 0);
        margin = context.getResources().getDimension(R.dimen.dimens_4dp);

        insertSeperatorDate();
    }

    /*------------------------------------------------
                  САПЕРАТОРЫ ДАТ
      ------------------------------------------------*/
    private void insertSeperatorDate() {
        // Runs once, from the constructor. Entries added later through addItems or addItem are not
        // put into the map.
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (items.get(i) instanceof ItemSeperator) {
                seperatorPosition.put(((ItemSeperator) items.get(i)).getDate(), i);
            }
        }
    }

    /*------------------------------------------------
                     ПЕРЕОПРЕДЕЛЕНИЯ
      ------------------------------------------------*/
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows whose isSection() is true must be ItemSeperator and the others ItemInfo, because
        // the configure methods cast to those types.
        return !items.get(position).isSection() ? ITEM : SEPERATOR;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Any view type other than SEPERATOR falls to default and gets the transaction layout.
        switch (viewType) {
            case SEPERATOR:
                View v1 = inflater.inflate(R.layout.item_lenta_seperator, parent, false);
                viewHolder = new ViewHolderSeperator(v1);
                break;
            case ITEM:
            default:
                View v2 = inflater.inflate(R.layout.item_repeat, parent, false);
                viewHolder = new ViewHolderItem(v2);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case SEPERATOR:
                ViewHolderSeperator vh1 = (ViewHolderSeperator) holder;
                configureViewHolder1(vh1, position);
                break;
            case ITEM:
                ViewHolderItem vh2 = (ViewHolderItem) holder;
                configureViewHolder2(vh2, position);
                break;
        }
    }

    /*
     * Разделитель
     * */
    private void configureViewHolder1(ViewHolderSeperator holder, int position) {
        ItemSeperator seperator = (ItemSeperator) items.get(position);

        // The date and the weekday come from the same separator date; the weekday text gets a
        // trailing comma so the two read as one line.
        holder.getDate().setText(MyApplication.GetDateName(context, seperator.getDate(), new int[]{1, 1, 1}, true, false));
        holder.getWeek().setText(DateManager.getWeekFromDate(context, seperator.getDate(), true) + ",");

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every separator gets a top margin, which opens a gap above each date group.
        lp.setMargins(0, (int) margin, 0, 0);
        holder.getCardView().setLayoutParams(lp);

        holder.getValue().setText(doubleValue.setDouble(seperator.getValue()).setCurrency(seperator.getCurrency()).build().getValueStringSeparator(true));

    }

    /*
     * Транзакция
     * */
    private void configureViewHolder2(final ViewHolderItem holder, final int position) {

        final ItemInfo info = (ItemInfo) items.get(position);
        // The iteration block and the photo are always hidden here, so only the name, detail,
        // value and icon show.
        holder.getContentIteration().setVisibility(View.GONE);
        holder.getPhoto().setVisibility(View.GONE);

        holder.getDetail().setText(info.getMessage());

        // Appends the time to the name, giving "Name (hh:mm)" in whatever form getHour and
        // getMinute return.
        holder.getName().setText(info.getName()+" ("+MyApplication.getHour(info.getTime()) + ":" + MyApplication.getMinute(info.getTime())+")");

        holder.getValue().setText(doubleValue.setDouble(info.getValue()).setCurrency(info.getCurrency()).build().getValueStringSeparator(true));
        holder.getIcon().setImageResource(info.getIcon());
        //Background
        GradientDrawable bgIcon = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{info.getBg(), info.getBg()});
        bgIcon.setShape(GradientDrawable.RECTANGLE);
        bgIcon.setCornerRadius(200);
        holder.getIcon().setBackgroundDrawable(bgIcon);


        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A bottom margin is added only when this row ends a group: it is the last row, or the
        // next row is a separator. With [sep, A, B, sep, C], rows B and C get the margin and A
        // does not. The first check runs first so that items.get(position + 1) is never read past
        // the end.
        if (position == items.size() - 1) {
            lp.setMargins(0, 0, 0, (int) margin);
        } else if (items.get(position + 1).isSection()) {
            lp.setMargins(0, 0, 0, (int) margin);
        } else {
            lp.setMargins(0, 0, 0, 0);
        }
        holder.getCardView().setLayoutParams(lp);

    }


    /*------------------------------------------------
                    Методы
      ------------------------------------------------*/
    public void removeDate(int position) {
        // Lowers by one every stored index that is at or after position. Separators at 0 and 5
        // with position 3 become 0 and 4. Only the map changes; removing the row from items is
        // left to the caller.
        ArrayList<String> keys = new ArrayList<>(seperatorPosition.keySet());
        int size = keys.size();
        for (int i = 0; i < size; i++) {
            // Reads the i-th key in insertion order, the same order as keys, because the loop only
            // replaces values and never adds or removes keys.
            String mapKey = (String) seperatorPosition.keySet().toArray()[i];
            int dateBottomPosition = seperatorPosition.get(mapKey);
            if (position <= dateBottomPosition) {
                seperatorPosition.put(mapKey, dateBottomPosition - 1);
            }
        }

    }

    /**
     * Appends and redraws the whole list; seperatorPosition is left as it was.
     */
    public void addItems(List<item> lists) {
        this.items.addAll(lists);
        notifyDataSetChanged();
    }

    public void addItem(int position, item list) {
        // Inserts at position and animates just that row; the indexes stored in seperatorPosition
        // are not shifted.
        items.add(position, list);
        notifyItemInserted(position);
    }

    /**
     * GET AND SET
     */
    public List<item> getItems() {
        return items;
    }
}
