package ru.rallator.procoins.app.Dialog.DebtSelect.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.R;

/**
 * Shows the list of name and icon items. The list is held by reference, not copied.
 */
public class AdapterDebtSelect extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Items> mData;
    private Context context;

    public AdapterDebtSelect(Context context, List<Items> mData) {
        this.context = context;
        this.mData = mData;
    }

    /* ViewHolder - Holder is used within the adapter to "hold", or be, the individual list items. */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final ImageView ivIcon;
        public final TextView tvName;

        public SimpleViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            ivIcon = view.findViewById(R.id.iv_icon);
        }
    }

    /* This method creates empty ViewHolder to fillup by the list */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottomsheet_debt_select, parent, false);
        return new SimpleViewHolder(layoutView);
    }

    /* This method fills elements of empty ViewHolder */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates SimpleViewHolder, so this cast holds.
        configureViewHolder((SimpleViewHolder) holder, position);
    }

    // Binds each item in our list to a view
    private void configureViewHolder(final SimpleViewHolder holder, int position) {
        final Items currentObject = mData.get(position);
        // Null entries are skipped and nothing is bound for them.
        if (currentObject != null) {
            holder.tvName.setText(currentObject.getName());
            holder.ivIcon.setImageDrawable(currentObject.getImage());
            // Only the first row's icon is rotated by 45 degrees. Other rows are reset to 0
            // because holders are reused across positions.
            holder.ivIcon.setRotation(position == 0 ? 45 : 0);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
