package ru.rallator.procoins.app.operation.gallery.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import ru.rallator.procoins.app.R;

/**
 * One photo of the operation with its remove button.
 */
public class ViewHolderPhoto extends RecyclerView.ViewHolder {
    private ImageView image, close;

    public ViewHolderPhoto(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.iv_photo);
        close = itemView.findViewById(R.id.iv_close);
    }

    public ImageView getImage() {
        return image;
    }

    public ImageView getClose() {
        return close;
    }
}
