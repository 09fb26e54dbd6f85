/*
 * Drop-target listener for one profit tile that acts only when that same tile is dropped onto
 * itself. While hovering, it shows a checked mark when MyApplication's dragged id matches this
 * item and a banned mark otherwise. A self-drop opens the category operation list when
 * isTouchLong() is 0. Every other drop just resets the tile's alpha and icon.
 */
package ru.rallator.procoins.app.main.list.listener;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import ru.rallator.procoins.app.CategoryOperations.ActivityCategoryListOperation;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.main.list.model.ItemProfit;

public class DragProfit implements View.OnDragListener {

    private Drawable iconBanned, iconChecked;
    private ItemProfit item;
    private ImageView iv;
    private Context context;
    private int page, position;

    public DragProfit(Context context, ImageView iv, int page, int position, ItemProfit item) {
        this.context = context;
        this.item = item;
        this.page = page;
        this.position = position;
        this.iv = iv;
        iconBanned = context.getResources().getDrawable(R.mipmap.ic_touch_banned);
        iconChecked = context.getResources().getDrawable(R.mipmap.ic_touch_cheked);
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Unnamed or disabled tiles answer false, so they take no part in the drag.
        if (TextUtils.isEmpty(item.getName()))
            return false;
        if (!item.isEnable())
            return false;

        final int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED://слушатель перетаскивания начал работу – ничего не делаем, возвращаем true
                return true;
            case DragEvent.ACTION_DRAG_ENTERED://перетаскиваемый элемент вошел в зону целевого объекта
                // The type is never consulted here: any source other than this item gets the
                // banned mark.
                if (MyApplication.get_ID_CATEGORY_TOUCH().equals(item.getId()))
                    iv.setImageDrawable(iconChecked);
                else
                    iv.setImageDrawable(iconBanned);
                return true;
            case DragEvent.ACTION_DRAG_EXITED://перетаскиваемый элемент вышел за зону целевого объекта
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;
            case DragEvent.ACTION_DROP: {//перетаскиваемый элемент «упал» на целевой объект
                return drop();
            }
            case DragEvent.ACTION_DRAG_ENDED:
                iv.setAlpha(1f);
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;
            default:
                break;
        }
        return false;
    }

    private boolean drop() {
        // A drop from any other category returns before set_POSTION_CATEGORY, so only a self-drop
        // updates the stored position.
        if (!MyApplication.get_ID_CATEGORY_TOUCH().equals(item.getId())) {
            iv.setAlpha(1f);
            iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
            return true;
        }

        MyApplication.set_POSTION_CATEGORY(new int[]{page, position});
        // When isTouchLong() equals 0, ActivityCategoryListOperation opens with type "profit",
        // this id and item.getValue(). Any other value only resets the tile.
        if (Settings.Companion.getInstance(context).isTouchLong() == 0) {
            // открываем список операций
            Intent intent = new Intent(context, ActivityCategoryListOperation.class);
            intent.putExtra("type", "profit");
            intent.putExtra("id", item.getId());
            intent.putExtra("value", item.getValue());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            iv.setAlpha(1f);
            iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
            return true;
        }

        // Reached only after the list screen has been started; it resets the tile the same way
        // ACTION_DRAG_ENDED does.
        iv.setAlpha(1f);
        iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
        return true;
    }
}
