/*
 * Drop-target listener for one credit tile in the category grid. It reads the dragged category's
 * id and type from MyApplication and shows a checked or banned mark while the drag hovers over the
 * tile. On drop it either opens the debt operations screen for this item or starts creating an
 * operation from the dragged category to this one. After handling, the tile's alpha and its named
 * drawable icon are put back.
 */
package ru.rallator.procoins.app.main.list.listener;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import ru.rallator.procoins.app.CategoryDebtOperations.view.CategoryDebtOperationsActivity;
import ru.rallator.procoins.app.Classes.Constants;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.main.list.model.ItemCredit;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;

public class DragCredit implements View.OnDragListener {

    private Drawable iconBanned, iconChecked;
    private ItemCredit item;
    private ImageView iv;
    private Context context;
    /**
     * page and position locate this tile; drop() stores them globally through
     * set_POSTION_CATEGORY.
     */
    private int page, position;

    public DragCredit(Context context, ImageView iv, int page, int position, ItemCredit item) {
        this.context = context;
        this.item = item;
        this.page = page;
        this.position = position;
        this.iv = iv;
        // Both marks are loaded once per listener and reused on every hover.
        iconBanned = context.getResources().getDrawable(R.mipmap.ic_touch_banned);
        iconChecked = context.getResources().getDrawable(R.mipmap.ic_touch_cheked);
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // An unnamed or disabled tile returns false even for ACTION_DRAG_STARTED. This tells the
        // framework the view does not take part in this drag, so it gets no enter or drop events.
        if (TextUtils.isEmpty(item.getName()))
            return false;
        if (!item.isEnable())
            return false;

        final int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED://слушатель перетаскивания начал работу – ничего не делаем, возвращаем true
                return true;
            case DragEvent.ACTION_DRAG_ENTERED://перетаскиваемый элемент вошел в зону целевого объекта
                // The self check comes first, so a tile dragged onto itself shows the checked mark
                // even when the shared type is PROFIT or DEBT.
                if (MyApplication.get_ID_CATEGORY_TOUCH().equals(item.getId()))
                    iv.setImageDrawable(iconChecked);
                else if (MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.PROFIT || MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.DEBT)
                    iv.setImageDrawable(iconBanned);
                else
                    iv.setImageDrawable(iconChecked);
                return true;
            case DragEvent.ACTION_DRAG_EXITED://перетаскиваемый элемент вышел за зону целевого объекта
                // Restores the tile icon by looking up a drawable resource whose name is
                // item.getIcon().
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
        // Recorded before any check, so even a refused drop updates the stored position.
        MyApplication.set_POSTION_CATEGORY(new int[]{page, position});
        if (MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.PROFIT) {
            iv.setAlpha(1f);
            iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
            return true;
        }
        // On a self-drop with isTouchLong() at 0, the debt operations screen opens for this id
        // with type "debt". With any other value, the drop only resets the tile.
        if (MyApplication.get_ID_CATEGORY_TOUCH().equals(item.getId())) {
            if (Settings.Companion.getInstance(context).isTouchLong() == 0) {
                Intent intent = new Intent(context, CategoryDebtOperationsActivity.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("type", "debt");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                iv.setAlpha(1f);
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;
            }
        } else {
            // This check runs only after the self case, so a DEBT source is refused here unless it
            // is this tile. Any other source starts ActivityOperationCreate from the dragged id to
            // this item's id.
            if (MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.DEBT) {
                iv.setAlpha(1f);
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;
            } else {
                context.startActivity(ActivityOperationCreate.getInstance(context, MyApplication.get_ID_CATEGORY_TOUCH(), item.getId()));
            }
        }

        iv.setAlpha(1f);
        iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
        return true;
    }
}
