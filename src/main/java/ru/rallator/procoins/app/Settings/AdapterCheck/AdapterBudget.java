/*
 * Shows a list of strings in the item_language row layout and hides that layout's value view, so
 * each row shows only its text. When the adapter is built with btnMore set, the last row is drawn
 * in the red colour and every other row in textA, which sets the final entry apart.
 */
package ru.rallator.procoins.app.Settings.AdapterCheck;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.R;

public class AdapterBudget extends RecyclerView.Adapter<AdapterBudget.SimpleViewHolder> {
    private List<String> mData;
    /**
     * Fixed at construction; when it is false, the text colour is never set here, so rows keep the
     * colour from their layout.
     */
    private boolean btnMore;
    private Context context;

    public AdapterBudget(Context c, List<String> listBudget, boolean btnMore) {
        this.mData = listBudget;
        this.context = c;
        this.btnMore = btnMore;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        if (btnMore) {
            // Both branches set a colour because holders are recycled. With 4 strings, position 3
            // turns red, and positions 0 to 2 are reset to textA even if their view was red
            // before.
            holder.tvName.setTextColor(position == mData.size() - 1 ? context.getResources().getColor(R.color.red) : context.getResources().getColor(R.color.textA));
        }
        holder.tvName.setText(mData.get(position));
        holder.tvValue.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvName, tvValue;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvValue = itemView.findViewById(R.id.tv_value);
        }
    }
}
