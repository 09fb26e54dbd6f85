/*
 * Caches the views of one category card for the adapter and animates the card's top margin
 * whenever the library expands or collapses the parent. The adapter sets margins again on each
 * bind, while this holder changes them only during the 200 ms animation that follows a toggle.
 */
package ru.rallator.procoins.app.CategoryManager.ExpandableRV;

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

@SuppressWarnings("WeakerAccess")
public class ViewHolderParent extends ParentViewHolder {

    private Context context;
    private CardView cardView;
    private TextView name, value, subcategory;
    private ImageView icon;

    ViewHolderParent(Context context, View itemView) {
        super(itemView);
        this.context = context;
        name = itemView.findViewById(R.id.tv_name);
        subcategory = itemView.findViewById(R.id.tv_subcategory);
        value = itemView.findViewById(R.id.tv_value);
        icon = itemView.findViewById(R.id.iv_icon);
        cardView = itemView.findViewById(R.id.card_view);
    }

    /**
     * Runs the library's toggle handling first, then animates the card by building new layout
     * params on every frame; each frame's params carry only a top margin, so any other margins
     * become 0.
     */
    @Override
    public void onExpansionToggled(boolean expanded) {
        super.onExpansionToggled(expanded);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                // When expanded is true the margin shrinks from dimens_4dp to 0, otherwise it
                // grows from 0; with 8 px at interpolatedTime 0.5 both give 4 px.
                if (expanded) {
                    params.topMargin = (int) context.getResources().getDimension(R.dimen.dimens_4dp) -
                            ((int) (context.getResources().getDimension(R.dimen.dimens_4dp) * interpolatedTime));
                } else {
                    params.topMargin = (int) (context.getResources().getDimension(R.dimen.dimens_4dp) * interpolatedTime);
                }
                cardView.setLayoutParams(params);
            }
        };
        animation.setDuration(200);
        cardView.startAnimation(animation);
    }

    public TextView getName() {
        return name;
    }

    public TextView getValue() {
        return value;
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getSubcategory() {
        return subcategory;
    }

    public CardView getCardView(){return cardView;}
}
