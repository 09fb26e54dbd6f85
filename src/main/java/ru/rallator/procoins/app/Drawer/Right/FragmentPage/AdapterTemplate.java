/*
 * Shows saved operation templates as rows that each fill the screen width, with the template's
 * icon on a round background in the template's colour and its name beside it. Tapping the name
 * starts ActivityOperationCreate, built through getInstanceTemplate from the template's
 * transaction uid. The list is kept by reference and read on every bind.
 */
package ru.rallator.procoins.app.Drawer.Right.FragmentPage;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.Items.ItemTemplate;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;

public class AdapterTemplate extends RecyclerView.Adapter<AdapterTemplate.ViewHolder> {


    private List<ItemTemplate> itemTemplates;
    private Context context;

    public AdapterTemplate(Context context, List<ItemTemplate> items) {

        this.itemTemplates = items;
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        ImageView ivIcon;
        ImageView touch;

        public ViewHolder(View item) {

            super(item);

            tvName = item.findViewById(R.id.tv_name);
            ivIcon = item.findViewById(R.id.iv_icon);
            touch = item.findViewById(R.id.iv_touch);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_drawer_right, parent, false);

        // The row width is taken from the default display, not from the parent, so each row is as
        // wide as the screen whatever width the RecyclerView has.
        int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        view.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The touch image is part of the shared row layout but is not used for template rows.
        holder.touch.setVisibility(View.GONE);
        holder.tvName.setText(itemTemplates.get(position).getName());
        holder.ivIcon.setImageResource(itemTemplates.get(position).getIcon());

        //restoring backgroundDrawable to original state
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{itemTemplates.get(position).getBg(), itemTemplates.get(position).getBg()});

        // Both gradient stops use the same colour, which gives a solid fill, and the large corner
        // radius rounds the background into a circle or pill behind the icon.
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(200f);
        holder.ivIcon.setBackgroundDrawable(gradientDrawable);


        // The lambda keeps the position it was bound with, so the list must not be reordered or
        // shortened without notifying the adapter, or a tap opens a different template or runs
        // past the end.
        holder.tvName.setOnClickListener(v -> {

            context.startActivity(ActivityOperationCreate.
                    getInstanceTemplate(context, itemTemplates.get(position).getUidTransaction()));
        });
    }

    @Override
    public int getItemCount() {
        return itemTemplates.size();
    }
}
