/*
 * Builds spinner rows from a mixed list of section headers and selectable category items. The
 * element's section() value picks the row kind. Drop-down rows show headers as separators and
 * items as name plus a rounded icon. The closed spinner shows the selected item's name, an oval
 * icon and a type label taken from string resources loaded once in the constructor. getPositionId
 * maps a stored item id back to a list index so callers can preselect a row.
 */
package ru.rallator.procoins.app.operation.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.operation.model.category.Category;
import ru.rallator.procoins.app.operation.model.category.ItemSection;
import ru.rallator.procoins.app.operation.model.category.ItemSpinner;

public class AdapterSpinnerCategory extends ArrayAdapter<Category> {
    private List<Category> objects;
    private Context context;
    /**
     * Only affects the closed view: it decides whether items with an unrecognised type get the
     * subcategory label.
     */
    private Type type;
    private String target;
    private String debt;
    private String purse;
    private String profit;
    private String expense;
    private String subcategory;

    public enum Type {
        CATEGORY,
        FROMCATEGORY,
        SUBCATEGORY
    }

    public List<Category> getItems() {
        return objects;
    }

    /**
     * convertView is ignored, so every call inflates a new row.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomDropDownView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    public AdapterSpinnerCategory(Context context, int resource, List<Category> objects, Type type) {
        super(context, resource, objects);
        this.objects = objects;
        this.context = context;
        this.type = type;
        Resources res = context.getResources();
        this.profit = res.getString(R.string.activity_lenta_toolbar2);
        this.purse = res.getString(R.string.purse);
        this.expense = res.getString(R.string.activity_lenta_toolbar3);
        this.debt = res.getString(R.string.debt_label);
        this.target = res.getString(R.string.removal_category_target);
        this.subcategory = res.getString(R.string.sms_list_activity5);
    }

    private View getCustomDropDownView(int position, ViewGroup parent) {
        View view;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // section() 0 marks a header row and 1 a selectable item; any other value gets an empty
        // item layout with nothing bound.
        if (objects.get(position).section() == 0) {
            ItemSection itemSection = (ItemSection) objects.get(position);
            view = inflater.inflate(R.layout.item_subcategory_seperator, parent, false);
            TextView tvSeparator = view.findViewById(R.id.tv_name);
            tvSeparator.setText(itemSection.getName());
            // The row gets its own no-op click handler, so a tap on a header is taken by the row
            // itself.
            view.setOnClickListener(v -> {
                // ignore this
            });
        } else if (objects.get(position).section() == 1) {
            ItemSpinner selectItem = (ItemSpinner) objects.get(position);
            view = inflater.inflate(R.layout.item_spinner_transaction, parent, false);
            TextView tvFrom = view.findViewById(R.id.tvFrom);
            ImageView ivIcon = view.findViewById(R.id.iv_from);
            tvFrom.setText(selectItem.getName());
            // The icon is a drawable resource name resolved at runtime in the app package;
            // getIdentifier returns 0 when no drawable has that name.
            ivIcon.setImageResource(context.getResources().getIdentifier(selectItem.getIcon(), "drawable", "ru.rallator.procoins.app"));
            // Both gradient stops use the same colour, giving a solid fill, and a corner radius of
            // 200 rounds the rectangle behind the icon.
            GradientDrawable gradientDrawableIcon = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{selectItem.getColor(),
                            selectItem.getColor()});
            gradientDrawableIcon.setShape(GradientDrawable.RECTANGLE);
            gradientDrawableIcon.setCornerRadius(200);
            ivIcon.setBackgroundDrawable(gradientDrawableIcon);
        } else {
            view = inflater.inflate(R.layout.item_spinner_transaction, parent, false);

        }
        return view;
    }

    private View getCustomView(int position, ViewGroup parent) {
        View view;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (objects.get(position).section() == 1) {
            ItemSpinner selectItem = (ItemSpinner) objects.get(position);
            view = inflater.inflate(R.layout.item_spinner_template_category, parent, false);
            TextView tvName = view.findViewById(R.id.tv_name);
            TextView tvType = view.findViewById(R.id.tv_type);
            ImageView ivIcon = view.findViewById(R.id.iv_icon);
            tvName.setText(selectItem.getName());
            // The item's type string picks the label, and each "_done" variant shares the label of
            // its base type.
            switch (selectItem.getType()) {
                case "profit":
                    tvType.setText(profit);
                    break;
                case "purse":
                case "purse_done":
                    tvType.setText(purse);
                    break;
                case "expense":
                    tvType.setText(expense);
                    break;
                case "target":
                case "target_done":
                    tvType.setText(target);
                    break;
                case "debt":
                    tvType.setText(debt);
                    break;
                default:
                    // An unrecognised type is labelled as a subcategory only in a SUBCATEGORY
                    // adapter; otherwise tvType keeps whatever the layout provides.
                    if (type == AdapterSpinnerCategory.Type.SUBCATEGORY) {
                        tvType.setText(subcategory);
                    }
                    break;
            }
            ivIcon.setImageResource(context.getResources().getIdentifier(selectItem.getIcon(), "drawable", "ru.rallator.procoins.app"));
            GradientDrawable gradientDrawableIcon = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{selectItem.getColor(),
                            selectItem.getColor()});
            gradientDrawableIcon.setShape(GradientDrawable.OVAL);
            ivIcon.setBackgroundDrawable(gradientDrawableIcon);
        } else {
            view = inflater.inflate(R.layout.item_spinner_template_category, parent, false);
        }
        return view;
    }

    /**
     * Scans linearly, skipping headers, and returns the first index whose id equals the argument.
     * For [header, A id "5", B id "7"], "7" gives 2. An unknown id gives 0, which cannot be told
     * apart from a real match at index 0.
     */
    public int getPositionId(String id) {
        int size = objects.size();
        for (int i = 0; i < size; i++) {
            if (!(objects.get(i) instanceof ItemSection)) {
                if (((ItemSpinner) objects.get(i)).getId().equals(id)) {
                    return i;
                }
            }
        }
        return 0;
    }
}
