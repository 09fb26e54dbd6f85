/*
 * Holds the views of one legend card and animates the card's top margin when the library reports
 * an expansion change. The adapter fills the name, both values, the progress bar, the icon and the
 * selection indicator, and sets the resting margin on bind; this class only runs the 200 ms
 * transition between zero and the 4dp dimension.
 */
package ru.rallator.procoins.app.Charts.ItemLegendChartExpense;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import ru.rallator.procoins.app.R;

public class ViewHolderItemLegend extends ParentViewHolder {

    private TextView tv_name, tv_value_now, tv_value_full;
    private ProgressBar tv_progress;
    private ImageView ivIcon, ivIndicator;
    private CardView cardView;
    private Context context;

    /**
     * The context is kept only to read the margin dimension while the animation runs.
     */
    ViewHolderItemLegend(Context context, View itemView) {
        super(itemView);
        this.context = context;
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_value_now = itemView.findViewById(R.id.tv_value_now);
        tv_value_full = itemView.findViewById(R.id.tv_value_full);
        tv_progress = itemView.findViewById(R.id.progressBar);
        ivIcon = itemView.findViewById(R.id.iv_icon);
        ivIndicator = itemView.findViewById(R.id.iv_select);
        cardView = itemView.findViewById(R.id.card_view);
    }

    // Animates the card's top margin when the group is expanded or collapsed
    @Override
    public void onExpansionToggled(final boolean expanded) {
        // The parent call keeps the library's own expansion handling before the margin animation
        // starts.
        super.onExpansionToggled(expanded);

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // New params each frame replace the card's params, so other margins are reset to
                // zero; with expanded true the top margin shrinks from the dimension to zero,
                // otherwise it grows from zero to it, e.g. a 10.5 px dimension at time 0.5 gives
                // 10 - 5 = 5 px.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (expanded) {
                    layoutParams.topMargin = (int) context.getResources()
                        .getDimension(R.dimen.dimens_4dp) -
                        (int) (context.getResources().getDimension(R.dimen.dimens_4dp) * interpolatedTime);
                } else {
                    layoutParams.topMargin = (int) (context.getResources()
                        .getDimension(R.dimen.dimens_4dp) * interpolatedTime);
                }
                cardView.setLayoutParams(layoutParams);
            }
        };
        a.setDuration(200);
        cardView.startAnimation(a);
    }

    public TextView getTitle() {
        return tv_name;
    }

    public TextView getValueNow() {
        return tv_value_now;
    }

    public TextView getValueFull() {
        return tv_value_full;
    }

    public ProgressBar getProgress() {
        return tv_progress;
    }

    public ImageView getIcon() {
        return ivIcon;
    }

    public ImageView getIndicator() {
        return ivIndicator;
    }

    public CardView getCardView() {
        return cardView;
    }
}
