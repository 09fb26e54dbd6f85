/*
 * Adapts a list of Item records for a spinner, building the same custom row for both the closed
 * spinner and its drop-down list. Each row shows the item's id, its name, an icon found by
 * resource name in the mipmap folder and a rounded background filled with the item's colour. Items
 * whose status is "0" get struck-through, recoloured text and a faded icon. Items with an empty id
 * are reported as disabled, so they cannot be picked.
 */
package ru.rallator.procoins.app.Transaction.Item;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.R;

public class AdapterSpinnerItems extends ArrayAdapter<Item> {

    private Context context;
    /**
     * Holds the caller's list reference; isEnabled and getCustomView index into it directly by
     * position.
     */
    private List<Item> objects;

    public AdapterSpinnerItems(Context context, int resourceId, List<Item> objects) {
        super(context, resourceId, objects);
        this.objects = objects;
        this.context = context;
    }

    /**
     * The drop-down and the closed spinner use one row builder, so a selected item looks exactly
     * as it does in the list.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * The spinner asks this for each drop-down position, so every Item must have a non-null id or
     * this throws a NullPointerException.
     */
    @Override
    public boolean isEnabled(int position) {
        return !objects.get(position).id.equals("");
    }

    /**
     * Inflates a fresh row on every call and ignores convertView, so no row is recycled. The
     * parent is passed only for layout parameters, and attachToRoot is false because the spinner
     * adds the row itself.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // Нам необходим LayoutInflater, для того что бы сформировать наш view.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // LayoutInflater формирует наш view из файла item_spinner_transaction
        View row = inflater.inflate(R.layout.item_spinner_transaction, parent, false);
        // Заполним данными наш row
        TextView tvId = (TextView) row.findViewById(R.id.tv_id);
        TextView tvCategory = (TextView) row.findViewById(R.id.tvFrom);
        ImageView ivCategory = (ImageView) row.findViewById(R.id.iv_from);

        // Marks the row view itself disabled, in addition to isEnabled blocking the selection.
        if(objects.get(position).id.equals(""))
            row.setEnabled(false);

        tvId.setText(objects.get(position).id);

        // Status "0" draws the item as inactive: the strikethrough span covers the whole name
        // (index 0 to its length), the text takes the divider colour and the icon drops to 30%
        // opacity. Any other status shows the name plainly.
        if(objects.get(position).status.equals("0")) {
            SpannableStringBuilder SS = new SpannableStringBuilder(objects.get(position).name);
            SS.setSpan(new StrikethroughSpan(), 0, objects.get(position).name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvCategory.setText(SS);
            tvCategory.setTextColor(context.getResources().getColor(R.color.divider_color));
            ivCategory.setAlpha((float) 0.3);
        }else{
            tvCategory.setText(objects.get(position).name);
        }

        // The icon field is a resource name resolved at run time. getIdentifier returns 0 when no
        // mipmap has that name.
        ivCategory.setImageResource(context.getResources().getIdentifier(objects.get(position).icon, "mipmap", "ru.rallator.procoins.app"));

        // Both gradient stops use the same colour, giving a solid fill. The 200-pixel corner
        // radius rounds the rectangle's corners, so a small square icon gets a round background.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{objects.get(position).bg, objects.get(position).bg});
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setCornerRadius(200f);
        ivCategory.setBackgroundDrawable(gradient);

        // Возвращаем наше view для показа
        return row;
    }
}
