/*
 * Delegates binding and item count to the wrapped Model; view holders and the coordinate map come
 * from this object's own Model base, which is built over the wrapped model's item list.
 */
package ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen;

import android.content.Context;
import android.support.annotation.NonNull;

public class Adapter extends Model
{
    private Model model;

    public Adapter(Context context, Model model, int page)
    {
        super(context, model.getItems(), page);
        this.model = model;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderItem holder, int position)
    {
        model.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount()
    {
        return model.getItemCount();
    }
}
