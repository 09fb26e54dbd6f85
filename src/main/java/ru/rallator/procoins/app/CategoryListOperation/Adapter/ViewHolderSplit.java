/*
 * Holds the views of a split-operation row and animates its card when the row's expansion is
 * toggled. All views are found once in the constructor. The stored context is used only to read
 * the dimens_4dp dimension while the animation runs.
 */
package ru.rallator.procoins.app.CategoryListOperation.Adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import ru.rallator.procoins.app.R;

public class ViewHolderSplit extends ParentViewHolder {

    private TextView name, description, value;
    private ImageView icon;
    private Context context;
    private CardView cardView;

    ViewHolderSplit(Context context, View itemView) {
        super(itemView);
        this.context = context;
        name = (TextView) itemView.findViewById(R.id.tv_name);
        description = (TextView) itemView.findViewById(R.id.tv_detail);
        value = (TextView) itemView.findViewById(R.id.tv_value);
        icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
    }

    /**
     * After the base class handles the toggle, a 200 ms animation moves the card's top margin
     * between the dimens_4dp size D and zero. When expanded is true the margin shrinks from D to
     * 0; otherwise it grows from 0 to D.
     */
    @Override
    public void onExpansionToggled(final boolean expanded) {
        super.onExpansionToggled(expanded);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // A new full-width, wrap-height params object replaces the card's params on every
                // frame, so any other margins the card had are dropped.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                if (expanded) {
                    // Each term is cast to int separately. For example, with D = 8.0 px at
                    // interpolatedTime 0.25, the margin is 8 - 2 = 6 px here and 2 px in the other
                    // branch.
                    layoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.dimens_4dp) -
                            (int) (context.getResources().getDimension(R.dimen.dimens_4dp) * interpolatedTime);
                } else {
                    layoutParams.topMargin = (int) (context.getResources().getDimension(R.dimen.dimens_4dp) * interpolatedTime);
                }
                cardView.setLayoutParams(layoutParams);
            }
        };
        a.setDuration(200);
        cardView.startAnimation(a);
    }

    public TextView getName() {
        return name;
    }

    public TextView getDescription() {
        return description;
    }

    public TextView getValue() {
        return value;
    }

    public ImageView getIcon() {
        return icon;
    }

    public CardView getCardView() {
        return cardView;
    }

}
