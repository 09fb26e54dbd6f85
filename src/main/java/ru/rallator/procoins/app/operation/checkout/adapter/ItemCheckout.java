/*
 * Holds the data for one checkout row and builds the display strings that AdapterCheckout binds.
 * getName appends the subcategory in parentheses. getDescription turns each tag into a colored
 * HTML label using TagsManager, then adds the free-text description.
 */
package ru.rallator.procoins.app.operation.checkout.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.TagsManager;

public class ItemCheckout {

    private String[] tags;
    private String description;
    private double value;
    private String currency;
    private String icon;
    private int color;
    private String name;
    private String subcategory;

    public ItemCheckout(String name,
                        String subcategory,
                        String[] tags,
                        String icon,
                        int color,
                        String description,
                        double value,
                        String currency) {

        this.name = name;
        this.subcategory = subcategory;
        this.tags = tags;
        this.icon = icon;
        this.color = color;
        this.description = description;
        this.value = value;
        this.currency = currency;
    }

    /**
     * For name "Food" and subcategory "Cafe" this returns "Food (Cafe)"; a null or empty
     * subcategory returns just the name.
     */
    public String getName() {
        return TextUtils.isEmpty(this.subcategory) ? this.name : (name + " (" + subcategory + ")");
    }

    public String getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    /**
     * Returns an empty string when there are no tags and no description. Tag labels are appended
     * back to back with no separator, and ", " is added only when tags produced output before the
     * description.
     */
    @SuppressLint("DefaultLocale")
    public String getDescription(Context context) {

        StringBuilder result = new StringBuilder();

        if (this.tags != null && this.tags.length > 0) {

            for (String _tag : tags) {

                // Masking with 0xFFFFFF drops the alpha byte, so the color prints as six hex
                // digits: 0xFF20BF6B becomes "#20BF6B".
                String color_tag = String.format("#%06X", (0xFFFFFF & TagsManager.getInstance(context).getTagsColorMap(_tag)));
                String title_tag = "#" + TagsManager.getInstance(context).getTagName(_tag);

                result.append(context.getResources().getString(R.string.color_text_html, color_tag, title_tag));
            }
        }

        if (!TextUtils.isEmpty(this.description)) {
            if (result.toString().length() != 0) result.append(", ");
            result.append(this.description);
        }

        return result.toString();
    }

    public double getValue() {
        return this.value;
    }

    public String getCurrency() {
        return this.currency;
    }


}
