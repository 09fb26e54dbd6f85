/*
 * Holds the views of one expandable parent row (category, detail, value, icon and the card around
 * them) and animates the card when the row opens or closes. The constructor finds each child view
 * once, and the getters let binding code fill those views. onExpansionToggled first lets the
 * expandable-list base class handle the toggle, then runs a 200 ms animation that moves the card's
 * top margin between the dimens_4dp size and zero.
 */
package ru.rallator.procoins.app.CategoryOperations.Adapter;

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
    private Context context;
    private TextView name;
    private TextView description;
    private TextView value;
    private ImageView icon;
    private CardView cardView;


    /**
     * The context is kept only to read the dimens_4dp resource on each animation frame.
     */
    ViewHolderSplit(Context context, View itemView) {
        super(itemView);

        this.context = context;
        name = itemView.findViewById(R.id.tv_category);
        description = itemView.findViewById(R.id.tv_detail);
        value = itemView.findViewById(R.id.tv_value);
        icon = itemView.findViewById(R.id.iv_icon);
        cardView = itemView.findViewById(R.id.card_view);
    }

    @Override
    public void onExpansionToggled(final boolean expanded) {
        super.onExpansionToggled(expanded);

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // A new MATCH_PARENT by WRAP_CONTENT params object is built on every frame, so any
                // other layout settings on the card are replaced while it animates.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);

                // Expanding shrinks the margin from the full size to zero, and collapsing grows it
                // from zero to the full size. With the dimension at 8 px and interpolatedTime at
                // 0.5, expanding gives 8 - 4 = 4.
                if (expanded) {
                    params.topMargin = (int) context.getResources().getDimension(R.dimen.dimens_4dp) -(int) (context.getResources().getDimension(R.dimen.dimens_4dp) * interpolatedTime);
                } else {
                    params.topMargin = (int) (context.getResources().getDimension(R.dimen.dimens_4dp) * interpolatedTime);
                }

                cardView.setLayoutParams(params);

            }
        };
        animation.setDuration(200); // in ms
        cardView.startAnimation(animation);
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
