/*
 * Parent holder for a filter row. It only finds the content_filter container, which it exposes
 * through getContent for whoever fills it.
 */
package ru.rallator.procoins.app.Sms.SmsList.Adapter.List;

import android.view.View;
import android.widget.RelativeLayout;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import ru.rallator.procoins.app.R;

public class ViewHolderItemFilter extends ParentViewHolder {

    private RelativeLayout content;

    /**
     * Package-private. If the layout has no content_filter id, getContent returns null.
     */
    ViewHolderItemFilter(View itemView){
        super(itemView);
        content = (RelativeLayout) itemView.findViewById(R.id.content_filter);
    }

    public RelativeLayout getContent() {
        return content;
    }
}
