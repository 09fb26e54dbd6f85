/*
 * Holds the views of one parent row card and animates the card's bottom margin when the row
 * expands or collapses. The constructor looks every view up once, and the getters hand them to
 * binding code. The top margin stays fixed while the bottom margin grows or shrinks over 200 ms.
 */
package ru.rallator.procoins.app.Sms.SmsList.Adapter.List;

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
    private TextView title;
    private TextView text;
    private TextView date;
    private TextView from;
    private TextView to;
    private TextView subcategory;
    private ImageView read;
    private ImageView indicator;
    private CardView cardView;
    private Context context;

    /**
     * The context is kept only to read the dimension resource during the animation. If the layout
     * lacks one of these ids, findViewById gives null and the matching getter returns null. The
     * constructor is package-private, so only classes in this package create holders.
     */
    ViewHolderItem(Context context, View itemView){
        super(itemView);
        this.context=context;
        title = (TextView) itemView.findViewById(R.id.tv_title);
        text = (TextView) itemView.findViewById(R.id.tv_text);
        date = (TextView) itemView.findViewById(R.id.tv_date);
        from = (TextView) itemView.findViewById(R.id.tv_from);
        to = (TextView) itemView.findViewById(R.id.tv_to);
        subcategory = (TextView) itemView.findViewById(R.id.tv_subcategory);
        read = (ImageView) itemView.findViewById(R.id.iv_read);
        indicator = (ImageView) itemView.findViewById(R.id.iv_indicator);
        cardView = (CardView) itemView.findViewById(R.id.card_view);

    }

    @Override
    public void onExpansionToggled(final boolean expanded) {
        super.onExpansionToggled(expanded);
        // Animates the card's bottom margin while the item expands or collapses
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Each frame builds fresh MATCH_PARENT by WRAP_CONTENT params and replaces the
                // card's layout params. Any other margins or gravity previously set on the card
                // are therefore not kept.
                FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                if(expanded){
                    // While expanding, the bottom margin grows from 0 to the full dimension. If
                    // dimens_4dp resolves to 12 px, interpolatedTime 0.5 gives (int)6.0 = 6.
                    params.bottomMargin=(int)(context.getResources().getDimension(R.dimen.dimens_4dp)*interpolatedTime);
                    params.topMargin=(int)context.getResources().getDimension(R.dimen.dimens_4dp);

                }else {
                    // While collapsing, the margin shrinks from the full dimension to 0. With 12
                    // px at time 0.5, this is 12 - (int)6.0 = 6. Each term is truncated separately
                    // before subtracting.
                    params.bottomMargin=(int)context.getResources().getDimension(R.dimen.dimens_4dp)-(int)(context.getResources().getDimension(R.dimen.dimens_4dp)*interpolatedTime);
                    params.topMargin=(int)context.getResources().getDimension(R.dimen.dimens_4dp);
                }
                cardView.setLayoutParams(params);
            }
        };
        // The animation runs for 200 milliseconds.
        animation.setDuration(200);
        cardView.startAnimation(animation);
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getText() {
        return text;
    }

    public TextView getDate() {
        return date;
    }

    public TextView getFrom() {
        return from;
    }

    public TextView getTo() {
        return to;
    }

    public TextView getSubcategory() {
        return subcategory;
    }

    public ImageView getRead() {
        return read;
    }

    public ImageView getIndicator() {
        return indicator;
    }

    /**
     * Returns the root itemView that the holder was built with.
     */
    public View getView() {
        return itemView;
    }

    public CardView getCardView() {
        return cardView;
    }
}
