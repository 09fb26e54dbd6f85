/*
 * Drop-target listener for one expense tile. While a drag hovers, the tile shows a banned mark if
 * the dragged category's type from MyApplication is PROFIT or DEBT, and a checked mark otherwise.
 * A drop from any other type starts ActivityOperationCreate from the dragged id to this item's id.
 * There is no separate self-drop case, so this tile's own id is handled like any other non-profit,
 * non-debt source.
 */
package ru.rallator.procoins.app.main.list.listener;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import ru.rallator.procoins.app.Classes.Constants;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.main.list.model.ItemExpense;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;

public class DragExpense implements View.OnDragListener {

    private Drawable iconBanned, iconChecked;
    private ItemExpense item;
    private ImageView iv;
    private Context context;
    private int page, position;

    public DragExpense(Context context, ImageView iv, int page, int position, ItemExpense item) {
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
        // Returning false for an unnamed or disabled tile, including on ACTION_DRAG_STARTED, keeps
        // it out of the drag, so it never shows a mark or accepts a drop.
        if (TextUtils.isEmpty(item.getName()))
            return false;
        if (!item.isEnable())
            return false;

        final int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED://слушатель перетаскивания начал работу – ничего не делаем, возвращаем true
                return true;
            case DragEvent.ACTION_DRAG_ENTERED://перетаскиваемый элемент вошел в зону целевого объекта
                // The single | evaluates both comparisons but gives the same result as ||.
                if ((MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.PROFIT) | (MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.DEBT))
                    iv.setImageDrawable(iconBanned);
                else
                    iv.setImageDrawable(iconChecked);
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
        // Stored before the type check, so refused drops still update the position.
        MyApplication.set_POSTION_CATEGORY(new int[]{page, position});
        // PROFIT and DEBT sources are refused by resetting the tile and returning true, which ends
        // the drop without starting an operation.
        if ((MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.PROFIT) | (MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.DEBT)) {
            iv.setAlpha(1f);
            iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
            return true;
        }
        // The dragged category is passed as the first id and this expense as the second.
        context.startActivity(ActivityOperationCreate.getInstance(context, MyApplication.get_ID_CATEGORY_TOUCH(), item.getId()));

        iv.setAlpha(1f);
        iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
        return true;
    }
}
