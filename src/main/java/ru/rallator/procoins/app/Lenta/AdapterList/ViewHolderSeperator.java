/*
 * Holds the views of one parent row in an expandable list and animates the row's card when the row
 * is expanded or collapsed. The constructor looks up the value, date and week text views and the
 * card once, and the getters hand them to the code that binds data. On each toggle the superclass
 * handles the toggle first, then a 200 ms animation rewrites the card's top margin on every frame.
 */
package ru.rallator.procoins.app.Lenta.AdapterList;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import ru.rallator.procoins.app.R;

public class ViewHolderSeperator extends ParentViewHolder {
   private TextView value, date, week;
   private CardView cardView;
   /**
    * Kept so the animation can read the margin dimension from resources on each frame.
    */
   private Context context;
    public ViewHolderSeperator(Context context,View itemView) {
        super(itemView);
        this.context=context;
        value = (TextView) itemView.findViewById(R.id.tv_value);
        date = (TextView) itemView.findViewById(R.id.tv_date);
        week = (TextView) itemView.findViewById(R.id.tv_week);
        cardView = (CardView) itemView.findViewById(R.id.card_view);

    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        super.onExpansionToggled(expanded);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Fresh params on every frame replace the card's existing layout params, so any
                // other margins it had are lost.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Expanding shrinks the margin from the dimension down to zero, and collapsing
                // grows it from zero up to it. For example, if the dimension is 8 px, at time 0.5
                // expanding gives 8 - 4 = 4 and collapsing gives 4.
                if(expanded) params.topMargin = (int) context.getResources().getDimension(R.dimen.dimens_4dp)-(int) (context.getResources().getDimension(R.dimen.dimens_4dp)*interpolatedTime);
                else params.topMargin = (int) (context.getResources().getDimension(R.dimen.dimens_4dp)*interpolatedTime);
                cardView.setLayoutParams(params);
            }
        };
        animation.setDuration(200);
        cardView.startAnimation(animation);

    }

    public TextView getValue() {
        return value;
    }

    public TextView getDate() {
        return date;
    }

    public TextView getWeek() {
        return week;
    }

    public CardView getCardView() {
        return cardView;
    }
}
