/*
 * Shows checkout rows in a RecyclerView. Each ItemCheckout supplies a name, an HTML description,
 * an amount with currency, an icon name and a color. onBindViewHolder reads the item at the given
 * position and fills a ViewHolderCheckout inflated from item_operation_create_checkout. The
 * TypeOperation fixed at construction colors the amount of every row: green for UP, red for DOWN.
 */
package ru.rallator.procoins.app.operation.checkout.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.List;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;

public class AdapterCheckout extends RecyclerView.Adapter<ViewHolderCheckout> {

    /**
     * Stored by reference, so later changes to this list appear only after the adapter is
     * notified.
     */
    private List<ItemCheckout> items;
    private Context context;

    private TypeOperation typeOperation;
    private LayoutInflater mInflater;

    public AdapterCheckout(Context context, List<ItemCheckout> items, TypeOperation typeOperation) {

        this.items = items;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.typeOperation = typeOperation;

    }

    /**
     * Each constant returns a hex color string, which onBindViewHolder passes to Color.parseColor
     * for the amount text.
     */
    public enum TypeOperation {
        UP {
            @Override
            String getColor() {
                return "#20bf6b";
            }
        },
        DOWN {
            @Override
            String getColor() {
                return "#e15f41";
            }
        };

        abstract String getColor();
    }

    @NonNull
    @Override
    public ViewHolderCheckout onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; passing parent
        // still lets the layout's params resolve.
        View itemView = mInflater.inflate(R.layout.item_operation_create_checkout, parent, false);
        return new ViewHolderCheckout(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolderCheckout holder, int position) {

        holder.getName().setText(items.get(position).getName());
        // The description is built twice per bind: once to render the HTML tag labels and once to
        // hide the view when the text is empty.
        holder.getDescription().setText(Html.fromHtml(items.get(position).getDescription(context)));
        holder.getDescription().setVisibility(TextUtils.isEmpty(items.get(position).getDescription(context)) ? View.GONE : View.VISIBLE);

        holder.getValue().setText(DoubleValue.newBuilder(context, items.get(position).getValue(), items.get(position).getCurrency()).build().getValueStringSeparator(true));

        holder.getValue().setTextColor(Color.parseColor(typeOperation.getColor()));

        // The icon is looked up by drawable name in the app package, so the item's icon string
        // must match a drawable resource name.
        holder.getIcon().setImageResource(context.getResources().getIdentifier(items.get(position).getIcon(), "drawable", "ru.rallator.procoins.app"));
        // Both gradient stops use the item color, which gives a solid oval behind the icon.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{items.get(position).getColor(), items.get(position).getColor()});
        drawable.setShape(GradientDrawable.OVAL);
        holder.getIcon().setBackgroundDrawable(drawable);

        marginBottomItem(holder.getCardView(), position);
    }

    /**
     * Replaces the card's layout params on every bind, so a recycled card that was at position 0
     * gets its bottom margin reset to 0. setMargins takes pixels: 32 on each side and 16 at the
     * bottom of the first row only.
     */
    private void marginBottomItem(CardView cardView, int position) {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT);
        params.setMargins(32, 0, 32, position == 0 ? 16 : 0); // left, top, right, bottom
        cardView.setLayoutParams(params);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

}
