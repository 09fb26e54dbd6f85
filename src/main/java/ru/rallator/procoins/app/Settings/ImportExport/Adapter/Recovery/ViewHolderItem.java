/*
 * Caches the number, name and url text views of one recovery row. They are looked up by id once,
 * when the holder is built, so the adapter's bind only has to set their text.
 */
package ru.rallator.procoins.app.Settings.ImportExport.Adapter.Recovery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

public class ViewHolderItem extends RecyclerView.ViewHolder {

    private TextView number;
    private TextView name;
    private TextView url;

    public ViewHolderItem(View itemView) {
        super(itemView);

        number = itemView.findViewById(R.id.tv_number);
        name = itemView.findViewById(R.id.tv_name);
        url = itemView.findViewById(R.id.tv_url);

    }

    public TextView getName() {
        return name;
    }

    public TextView getUrl() {
        return url;
    }

    public TextView getNumber() {
        return number;
    }
}
