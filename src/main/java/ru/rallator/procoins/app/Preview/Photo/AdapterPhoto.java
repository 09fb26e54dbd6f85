package ru.rallator.procoins.app.Preview.Photo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.List;

import ru.rallator.procoins.app.operation.gallery.adapter.AdapterPhotos;
import ru.rallator.procoins.app.operation.gallery.adapter.ViewHolderPhoto;
import ru.rallator.procoins.app.operation.gallery.listener.OnOperationItemListener;

/**
 * The operation's photos on the preview screen: the gallery's list (AdapterPhotos), read only.
 */
public class AdapterPhoto extends AdapterPhotos {

    public AdapterPhoto(Context context, List<String> items) {
        super(context, items, new OnOperationItemListener() {
            @Override
            public void remove(int position) {
            }

            @Override
            public void open(String[] photos, int position) {
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderPhoto holder, int i) {
        super.onBindViewHolder(holder, i);
        holder.getClose().setVisibility(View.GONE);
    }
}
