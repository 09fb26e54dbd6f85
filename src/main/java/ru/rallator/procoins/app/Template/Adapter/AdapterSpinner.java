/*
 * Binds a mixed list of section headers and category entries to a spinner, using one layout for
 * the open drop-down and another for the closed, selected face. Each row's kind comes from
 * item.section(): 0 is rendered as an ItemSection header, 1 as a selectable ItemSpinner, and any
 * other value gets a blank row. The type labels are read from string resources once in the
 * constructor and reused by getCustomView. The adapter's Type only decides whether entries with an
 * unmatched type show the subcategory label.
 */
package ru.rallator.procoins.app.Template.Adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.R;

public class AdapterSpinner extends ArrayAdapter<item> {

    private Context context;
    private List<item> objects;
    /**
     * Only consulted in the default branch of getCustomView, where SUBCATEGORY turns an
     * unrecognised item type into the subcategory label.
     */
    private Type type;

    private String profit;
    private String purse;
    private String expense;
    private String debt;
    private String target;
    private String subcategory;

    /**
     * The same objects list is handed to ArrayAdapter and kept here, so both views index into the
     * list the caller passed in.
     */
    public AdapterSpinner(Context context, int textViewResourceId,
                          List<item> objects, Type type) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
        this.context = context;
        this.type = type;

        profit = context.getResources().getString(R.string.activity_lenta_toolbar2);
        purse = context.getResources().getString(R.string.purse);
        expense = context.getResources().getString(R.string.activity_lenta_toolbar3);
        debt = context.getResources().getString(R.string.debt_label);
        target = context.getResources().getString(R.string.removal_category_target);
        subcategory = context.getResources().getString(R.string.sms_list_activity5);
    }

    /**
     * Both overrides ignore convertView, so each call inflates a fresh row rather than recycling
     * the previous one.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomDropDownView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    private View getCustomDropDownView(int position, ViewGroup parent){
        View row;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The cast relies on an entry reporting 0 only when it really is an ItemSection; any other
        // class reporting 0 would fail the cast with ClassCastException.
        if (objects.get(position).section() == 0) {
            final ItemSection item = (ItemSection) objects.get(position);
            row = inflater.inflate(R.layout.item_subcategory_seperator, parent, false);
            TextView txt = row.findViewById(R.id.tv_label);
            txt.setText(item.getName());
            // section headers swallow clicks so they cannot be selected
            row.setOnClickListener(v -> {

            });
        } else if (objects.get(position).section() == 1) {
            final ItemSpinner item = (ItemSpinner) objects.get(position);
            row = inflater.inflate(R.layout.item_spinner_transaction, parent, false);
            TextView txt = row.findViewById(R.id.tvFrom);
            ImageView iv = row.findViewById(R.id.iv_from);
            txt.setText(item.getName());
            // The icon is stored as a drawable name and resolved in the ru.rallator.procoins.app
            // package, so the package string must match the app's resources.
            iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", "ru.rallator.procoins.app"));
            // Both gradient stops use the same color, so the fill is solid; the large corner
            // radius rounds the rectangle's corners fully on a small icon view.
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{item.getColor(), item.getColor()});
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setCornerRadius(200f);
            iv.setBackgroundDrawable(gd);
        } else {
            // Entries with a section value other than 0 or 1 still get a row, but it is left
            // unfilled.
            row = inflater.inflate(R.layout.item_spinner_transaction, parent, false);
        }
        return row;

    }

    /**
     * Builds the closed spinner face; if the selected entry is a header or any non-1 entry, an
     * empty category row is shown.
     */
    private View getCustomView(int position, ViewGroup parent){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row;
        if (objects.get(position).section() == 1) {
            final ItemSpinner item = (ItemSpinner) objects.get(position);
            row = inflater.inflate(R.layout.item_spinner_template_category, parent, false);
            TextView txt = row.findViewById(R.id.tv_label);
            // This local shadows the type field, which is why the default branch has to read
            // this.type.
            TextView type = row.findViewById(R.id.tv_type);
            ImageView iv = row.findViewById(R.id.iv_icon);
            txt.setText(item.getName());
            // getType() must not return null, since switching on a null String throws
            // NullPointerException; done and active variants share a label, so an item of type
            // "purse_done" shows the same purse string as "purse".
            switch (item.getType()) {
                case "profit":
                    type.setText(profit);
                    break;
                case "target":
                case "target_done":
                    type.setText(target);
                    break;
                case "purse":
                case "purse_done":
                    type.setText(purse);
                    break;
                case "expense":
                    type.setText(expense);
                    break;
                case "debt":
                    type.setText(debt);
                    break;
                default:
                    if (this.type == Type.SUBCATEGORY)
                        type.setText(subcategory);
                    break;
            }
            iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", "ru.rallator.procoins.app"));
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{item.getColor(), item.getColor()});
            // The closed view draws an oval behind the icon instead of the drop-down's rounded
            // rectangle.
            gd.setShape(GradientDrawable.OVAL);
            iv.setBackgroundDrawable(gd);
        } else {
            row = inflater.inflate(R.layout.item_spinner_template_category, parent, false);
        }
        return row;

    }

    /**
     * Returns the list the constructor received, letting callers map a selected position back to
     * its entry.
     */
    public List<item> getItems() {
        return objects;
    }

    /**
     * Only SUBCATEGORY changes rendering here; CATEGORY and FROMCATEGORY render the same.
     */
    public enum Type {
        CATEGORY, FROMCATEGORY, SUBCATEGORY
    }
}
