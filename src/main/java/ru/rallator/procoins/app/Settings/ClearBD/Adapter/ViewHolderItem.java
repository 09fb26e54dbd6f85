/*
 * Holds a parent row's icon, name label and card, and animates the card's top margin whenever the
 * row's expansion is toggled. The adapter sets the same kind of margin directly when binding, so
 * the animation covers only the transition itself.
 */
package ru.rallator.procoins.app.Settings.ClearBD.Adapter;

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

public class ViewHolderItem extends ParentViewHolder {

    private Context context;

    private ImageView iv;
    private TextView name;

    private CardView cardView;

    public ViewHolderItem(Context context, View itemView) {
        super(itemView);

        this.context = context;

        iv = itemView.findViewById(R.id.iv);
        name = itemView.findViewById(R.id.tv_name);

        cardView = itemView.findViewById(R.id.card_view);
    }

    @Override
    public void onExpansionToggled(final boolean expanded) {
        super.onExpansionToggled(expanded);

        // Over 200 ms the top margin runs from the 4dp dimension down to zero when expanded is
        // true, and from zero up to that dimension otherwise. For example, if the dimension
        // resolves to 8 px, halfway through (interpolatedTime 0.5) the first case gives 8 - 4 = 4
        // px.
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                if (expanded) {
                    param.topMargin = (int) context.getResources().getDimension(R.dimen.dimens_4dp) - (int) (context.getResources().getDimension(R.dimen.dimens_4dp) * interpolatedTime);
                } else {
                    param.topMargin = (int) (context.getResources().getDimension(R.dimen.dimens_4dp) * interpolatedTime);
                }

                cardView.setLayoutParams(param);
            }
        };

        anim.setDuration(200);
        cardView.startAnimation(anim);
    }

    public ImageView getIv() {
        return iv;
    }

    public TextView getName() {
        return name;
    }

    public CardView getCardView() {
        return cardView;
    }
}
