/*
 * Holds the views of one home-grid slot, looked up once by id in the constructor, so that adapters
 * such as ModelTarget can refill them on each bind without searching the layout again. The getters
 * return these cached references. content is the FrameLayout that ModelTarget gives the touch and
 * drag listeners, and progress is the ImageView that shows the circular ring.
 */
package ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

public class ViewHolderItem extends RecyclerView.ViewHolder {

    private TextView value, cent, name, budget, currency, sms_count;
    private FrameLayout content, sms;
    private ImageView icon, progress;
    private View separator;

    public ImageView getProgress() {
        return progress;
    }

    public FrameLayout getSms() {
        return sms;
    }


    public FrameLayout getContent() {
        return content;
    }


    public View getSeparator() {
        return separator;
    }

    public TextView getName() {
        return name;
    }

    public TextView getValue() {
        return value;
    }

    public TextView getCent() {
        return cent;
    }


    public TextView getBudget() {
        return budget;
    }

    public TextView getCurrency() {
        return currency;
    }

    public TextView getSmsCount() {
        return sms_count;
    }

    public ImageView getIcon() {
        return icon;
    }

    /**
     * Every lookup expects the inflated layout to contain these ids; a missing id leaves that
     * field null, and the cast still passes.
     */
    public ViewHolderItem(View v) {
        super(v);

        sms = (FrameLayout) v.findViewById(R.id.sms);
        separator = v.findViewById(R.id.seperator);
        name = (TextView) v.findViewById(R.id.tv_name);
        content = (FrameLayout) v.findViewById(R.id.ll_coin);
        value = (TextView) v.findViewById(R.id.tv_value);
        cent = (TextView) v.findViewById(R.id.tv_cent);
        icon = (ImageView) v.findViewById(R.id.iv_icon);
        budget = (TextView) v.findViewById(R.id.tv_budget);
        sms_count = (TextView) v.findViewById(R.id.tv_count_sms);
        currency = (TextView) v.findViewById(R.id.tv_currency);
        progress = (ImageView) v.findViewById(R.id.circle_progress_bar);
    }

}
