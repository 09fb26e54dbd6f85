/*
 * Caches the views of one legend row so AdapterItemLegend can style and fill them on each bind
 * without repeating lookups; every getter returns one cached reference.
 */
package ru.rallator.procoins.app.Charts.ItemLegendTrend;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

public class ViewHolderItemLegendTrend extends RecyclerView.ViewHolder {

    private TextView date_top;
    private TextView date_botoom;
    private TextView purse;
    private TextView profit;
    private TextView value;
    /**
     * The adapter paints shapeLeft's background with the selection fill, while ivLeft receives the
     * value-colored bar.
     */
    private LinearLayout shapeLeft;
    private ImageView iv_purse;
    private ImageView iv_profit;
    private ImageView ivLeft;

    /**
     * Runs once per holder. An id missing from the inflated layout leaves its field null, and the
     * matching getter then returns null.
     */
    public ViewHolderItemLegendTrend(View itemView) {

        super(itemView);

        date_top = itemView.findViewById(R.id.tv_date_top);
        date_botoom = itemView.findViewById(R.id.tv_date_bottom);
        purse = itemView.findViewById(R.id.tv_value_purse);
        profit = itemView.findViewById(R.id.tv_value_profit);
        value = itemView.findViewById(R.id.tv_value);
        iv_purse = itemView.findViewById(R.id.iv_purse);
        iv_profit = itemView.findViewById(R.id.iv_profit);
        shapeLeft = itemView.findViewById(R.id.shape_left);
        ivLeft = itemView.findViewById(R.id.iv_left);

    }

    public TextView getDateTop() {

        return date_top;

    }

    public TextView getDateBotoom() {

        return date_botoom;

    }

    public TextView getPurse() {

        return purse;

    }

    public TextView getProfit() {

        return profit;

    }

    public TextView getValue() {

        return value;

    }

    public ImageView getIvPurse() {

        return iv_purse;

    }

    public ImageView getIvProfit() {

        return iv_profit;

    }

    public ImageView getIvLeft() {

        return ivLeft;

    }

    public LinearLayout getShapeLeft() {

        return shapeLeft;

    }

}
