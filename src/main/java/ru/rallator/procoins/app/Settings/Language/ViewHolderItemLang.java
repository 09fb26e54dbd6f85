/*
 * Caches the two TextViews of one language row, found once by id when the holder is built, so the
 * adapter's binding step only sets text on them and never searches the row again.
 */
package ru.rallator.procoins.app.Settings.Language;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

public class ViewHolderItemLang extends RecyclerView.ViewHolder {
    private TextView tvName;
    private TextView tvChr;

    public ViewHolderItemLang(View itemView) {
        super(itemView);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        tvChr = (TextView) itemView.findViewById(R.id.tv_chr);
    }

    public TextView getChar(){
        return tvChr;
    }

    public TextView getName() {
        return tvName;
    }

    /**
     * Replaces only the cached reference; the row's layout is unchanged.
     */
    public void setName(TextView tvName) {
        this.tvName = tvName;
    }

}
