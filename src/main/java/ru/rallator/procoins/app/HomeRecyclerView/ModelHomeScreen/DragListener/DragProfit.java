/*
 * Drag target for a profit icon that acts only when a drag that began on this same view is dropped
 * back on it. A drop from any other icon only restores the drawable. Hovering always shows the
 * banned mark, and exiting or ending the drag restores the item's drawable, looked up by name. On
 * a self-drop it records the slot, then opens the shop for a Buy slot; otherwise it opens the
 * profit's operation list, but only when the long-press delay setting is 0.
 */
package ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen.DragListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import ru.rallator.procoins.app.CategoryListOperation.ActivityCategoryListOperation;
import ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen.Item;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Shop.ActivityShop;

public class DragProfit implements View.OnDragListener {
    private Context context;
    private int page, position;
    private Item item;
    private ImageView iv;
    /**
     * Only the banned mark is needed, since drops from other icons are never acted on.
     */
    private Drawable iconBanned;

    public DragProfit(Context context, ImageView iv, int page, int position, Item item) {
        this.context = context;
        this.item = item;
        this.page = page;
        this.position = position;
        this.iv = iv;
        iconBanned = context.getResources().getDrawable(R.mipmap.ic_touch_banned);
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        //Если в элементе нет текста, то это пустышка ее не трогаем
        if (TextUtils.isEmpty(item.getName())) {
            // False for every event keeps blank or disabled slots out of the drag entirely.
            return false;
        }

        //Если элемент заблокирован
        if (!item.isEnable()) {
            return false;
        }

        int action = event.getAction();

        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED: {
                return true;
            }
            case DragEvent.ACTION_DRAG_ENTERED: {
                // Shown even while the drag hovers over its own origin, where a drop is still
                // handled.
                iv.setImageDrawable(iconBanned);
                return true;
            }
            case DragEvent.ACTION_DRAG_EXITED: {
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;
            }
            case DragEvent.ACTION_DROP: {
                // The view is passed so drop() can compare it with the view TouchListener stored
                // on touch.
                return drop(v);
            }
            case DragEvent.ACTION_DRAG_ENDED: {
                iv.setAlpha(1.0F);
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;
            }
            default:
                return false;
        }
    }

    private boolean drop(View v) {
        // Identity comparison: only the exact view that started the touch counts; drops from any
        // other icon just restore this icon and return.
        if (MyApplication.get_VIEW_CATEGORY_TOUCH() != v) {
            //отпустили не на исходной категории
            iv.setAlpha(1.0F);
            iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
            return true;
        }

        // Recorded only after the same-view check, whereas the debt and expense targets record
        // every drop.
        MyApplication.set_POSTION_CATEGORY(new int[]{page, position});

        // A Null slot passed the name check but only has its icon restored.
        if (item.getTypeItem() == Item.Type.Null) {
            //Если элемент пустой, только восстанавливаем иконку
            iv.setAlpha(1.0F);
            iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
            return true;
        } else if (item.getTypeItem() == Item.Type.Buy) {
            //МАГАЗИН
            Intent i = new Intent(context, ActivityShop.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            iv.setAlpha(1.0F);
            iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
            return true;
        } else {
            // With a delay of 0, TouchListener starts the drag on the first move, so a self-drop
            // opens the list here; with a delay set, only the icon is restored.
            if (Settings.getInstance(context).build().isTouchLong() != 0) {
                iv.setAlpha(1.0F);
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;
            } else {
                // Extras: the type "profit", the item id and the item's current getValue().
                Intent i = new Intent(context, ActivityCategoryListOperation.class);
                i.putExtra("type", "profit");
                i.putExtra("id", item.getId());
                i.putExtra("value", item.getValue());
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                iv.setAlpha(1.0F);
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;
            }
        }
    }
}
