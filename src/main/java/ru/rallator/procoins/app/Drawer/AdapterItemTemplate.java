/*
 * Shows saved templates in a RecyclerView, each row holding the template's name, its transaction
 * uid and a delete icon. Tapping the name looks up the template's transaction through HomeScreen
 * and opens ActivityTransaction prefilled with that transaction's fields. Tapping delete marks the
 * template row in tb_template with status "0", may send a delete to the server, and removes the
 * row from the adapter's list. The list is the caller's own reference, so removals also change the
 * caller's list.
 */
package ru.rallator.procoins.app.Drawer;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.Items.ItemTemplate;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Transaction.ActivityTransaction;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class AdapterItemTemplate extends RecyclerView.Adapter<AdapterItemTemplate.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public TextView tvId;
        public ImageView ivDelete;

        public ViewHolder(View v) {
            super(v);

            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvId = (TextView) v.findViewById(R.id.tv_id);
            ivDelete = (ImageView) v.findViewById(R.id.iv_delete);
        }
    }

    Context context;
    /**
     * The empty list set here is replaced in the constructor by the caller's list reference.
     */
    ArrayList<ItemTemplate> itemTemplates = new ArrayList<>();

    public AdapterItemTemplate(Context mContext, ArrayList<ItemTemplate> mItemTemplates) {

        this.itemTemplates = mItemTemplates;
        this.context = mContext;
    }

    @Override
    public AdapterItemTemplate.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer_right, parent, false);

        // Each row is sized to the full display width, overriding the width in the row layout.
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        v.setLayoutParams(new RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.WRAP_CONTENT));
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int p) {

        // The position is captured at bind time, and the listeners keep using it until the row is
        // bound again.
        final int position = p;

        holder.tvId.setText(itemTemplates.get(position).uidTransaction);
        holder.tvName.setText(itemTemplates.get(position).name);

        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns null when no transaction matches the uid, which leads to the toast in
                // the else branch.
                ItemTransaction transaction = HomeScreen.getTransaction(context, itemTemplates.get(position).uidTransaction);

                if (transaction != null){

                    // Shared static HomeScreen fields are switched to create mode before the
                    // activity starts.
                    HomeScreen.selectType = "create";
                    HomeScreen.getTransactionType = "create";
                    HomeScreen.touchView = null;

                    Intent i = new Intent(context, ActivityTransaction.class);
                    i.putExtra("fname_one", transaction.fromcategory);
                    i.putExtra("fname_two", transaction.category);
                    i.putExtra("fValue", transaction.value);
                    i.putExtra("fValueCurrency", transaction.value_currency);
                    i.putExtra("fDescription", transaction.description);
                    i.putExtra("fSubcategory", transaction.subcategory);
                    // Required because the context may not be an Activity, and starting an
                    // activity from a non-Activity context needs a new task.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }else {
                    Toast.makeText(context, "Шаблон не существует", Toast.LENGTH_LONG).show();
                }


            }
        });

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(context, context.getResources().getString(R.string.template_name) + " " + itemTemplates.get(position).name + " " + context.getResources().getString(R.string.template_name2), Toast.LENGTH_LONG).show();

                // The template id selects the row for both the local update and the server call.
                String[] selectionArgs = new String[]{itemTemplates.get(position).id};

                SQLiteDatabase sdb = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();

                ContentValues cv = new ContentValues();

                // If the update throws, setTransactionSuccessful is skipped and endTransaction in
                // finally rolls the change back.
                sdb.beginTransactionNonExclusive();
                try {

                    cv.clear();
                    // The row is kept, with status "0" and data_up cleared, rather than being
                    // deleted.
                    cv.put("status", "0");
                    cv.put("data_up", "");
                    sdb.update("tb_template", cv, "id = ?", selectionArgs);

                    sdb.setTransactionSuccessful();
                } finally {
                    sdb.endTransaction();
                }

                // The single & evaluates all three checks. The server call is made only when the
                // account is not local and both internet checks are true.
                if (ActivityWelcom.app.get_ACCOUNT_LOCAL().equals("false") & ActivityWelcom.app.get_INTERNET_STATUS() & ActivityWelcom.app.Internet()) {

                    HomeScreen.GetToTheServerTemplate("template.delete", "template", "tb_template", "id = ?", selectionArgs, itemTemplates.get(position).id);
                }

                try {

                    // Removing shifts later items up by one; deleting position 2 of 5 moves the
                    // old item 3 to position 2.
                    itemTemplates.remove(position);

                    notifyItemRemoved(position);

                } finally {

                    // Rebinding every row refreshes the positions captured by each row's
                    // listeners, which are stale after the shift.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemTemplates.size();
    }
}
