package ru.rallator.procoins.app.Drawer.Left;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.API.AppConfig;
import ru.rallator.procoins.app.R;

/**
 * Left drawer of the home screen: dividers, entries and the unfolded sub-entries of an entry.
 * An entry opens its activity (support: the support page) and closes the drawer; an entry with
 * sub-entries unfolds them.
 */
public class AdapterLeft extends RecyclerView.Adapter<AdapterLeft.Holder> {

    private final Context context;
    private final DrawerLayout drawerLayout;
    private final List<item> items;
    private final List<Object> rows = new ArrayList<>();

    public AdapterLeft(Context context, List<item> items, DrawerLayout drawerLayout) {
        this.context = context;
        this.items = items;
        this.drawerLayout = drawerLayout;
        buildRows();
    }

    private void buildRows() {
        rows.clear();
        for (item i : items) {
            rows.add(i);
            if (i instanceof ItemLeft && ((ItemLeft) i).expanded)
                rows.addAll(((ItemLeft) i).children);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        return row instanceof ItemChild ? 2 : ((item) row).isSection();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.item_drawer_left_divider
                : viewType == 1 ? R.layout.item_drawer_left : R.layout.item_drawer_left_child;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof ItemLeft) {
            ItemLeft entry = (ItemLeft) row;
            holder.name.setText(entry.name);
            holder.icon.setImageResource(entry.icon);
            holder.count.setText(String.valueOf(entry.count));
            holder.count.setVisibility(entry.count == 0 ? View.GONE : View.VISIBLE);
            holder.mark.setVisibility(entry.mark ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> {
                if (!entry.children.isEmpty()) {
                    entry.expanded = !entry.expanded;
                    buildRows();
                    notifyDataSetChanged();
                } else if (entry.activity == null) {
                    open(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.URL_SUPPORT)));
                } else {
                    open(new Intent(context, entry.activity));
                }
            });
        } else if (row instanceof ItemChild) {
            ItemChild child = (ItemChild) row;
            holder.name.setText(child.name);
            holder.itemView.setOnClickListener(v -> {
                if (child.enabled)
                    open(new Intent(context, child.activity));
                else
                    Toast.makeText(context, child.message, Toast.LENGTH_LONG).show();
            });
        }
    }

    private void open(Intent intent) {
        drawerLayout.closeDrawer(GravityCompat.START);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, count;
        final ImageView icon, mark;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            count = itemView.findViewById(R.id.tv_count);
            icon = itemView.findViewById(R.id.iv_item);
            mark = itemView.findViewById(R.id.iv_mark);
        }
    }
}
