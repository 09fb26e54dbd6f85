/*
 * Drop-target listener for one debt tile. The dragged category's id and type come from
 * MyApplication, and the hover mark is checked for this tile itself and banned for PROFIT or DEBT
 * sources. A self-drop opens the debt operations screen when isTouchLong() is 0. A drop from
 * another allowed category opens a debt selection bottom sheet when the item's getChild()[1] is
 * non-zero, and the operation create screen otherwise. Handled drops reset the tile's alpha and
 * icon.
 */
package ru.rallator.procoins.app.main.list.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import ru.rallator.procoins.app.CategoryDebtOperations.view.CategoryDebtOperationsActivity;
import ru.rallator.procoins.app.Classes.Constants;
import ru.rallator.procoins.app.Dialog.DebtSelect.BottomSheetDebtSelect;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.main.list.model.ItemDebt;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;

public class DragDebt implements View.OnDragListener {

    private Drawable iconBanned, iconChecked;
    private ItemDebt item;
    private ImageView iv;
    private Context context;
    /**
     * page and position locate this tile; drop() stores them globally through
     * set_POSTION_CATEGORY.
     */
    private int page, position;

    public DragDebt(Context context, ImageView iv, int page, int position, ItemDebt item) {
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
        // An unnamed or disabled tile returns false for every action, including
        // ACTION_DRAG_STARTED, so it never shows a mark or accepts a drop.
        if (TextUtils.isEmpty(item.getName()))
            return false;
        if (!item.isEnable())
            return false;

        final int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED://слушатель перетаскивания начал работу – ничего не делаем, возвращаем true
                return true;
            case DragEvent.ACTION_DRAG_ENTERED://перетаскиваемый элемент вошел в зону целевого объекта
                // Checking identity before type lets the tile accept itself even when the shared
                // type is PROFIT or DEBT.
                if (MyApplication.get_ID_CATEGORY_TOUCH().equals(item.getId()))
                    iv.setImageDrawable(iconChecked);
                else if (MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.PROFIT || MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.DEBT)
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
                // This reset also covers the bottom-sheet branch of drop(), which returns without
                // touching the tile.
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;
            default:
                break;
        }
        return false;
    }

    private boolean drop() {
        // Recorded before any check, so refused drops also update the stored position.
        MyApplication.set_POSTION_CATEGORY(new int[]{page, position});
        if (MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.PROFIT) {
            iv.setAlpha(1f);
            iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
            return true;
        }
        if (MyApplication.get_ID_CATEGORY_TOUCH().equals(item.getId())) {
            // A self-drop with isTouchLong() at 0 opens the debt operations screen for this id;
            // any other value only resets the tile.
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
            if (MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.DEBT) {
                iv.setAlpha(1f);
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;
            } else {
                // A non-zero second element of getChild(), such as {x, 2.0}, shows
                // BottomSheetDebtSelect for this item, while {x, 0.0} falls through to
                // ActivityOperationCreate. The cast needs context to be an Activity; otherwise it
                // throws ClassCastException.
                if (item.getChild()[1] != 0d) {
                    BottomSheetDebtSelect neededSelectDebtCategory = new BottomSheetDebtSelect(context, item.getId());
                    neededSelectDebtCategory.setOwnerActivity((Activity) context);
                    neededSelectDebtCategory.show();
                    return true;
                }
                context.startActivity(ActivityOperationCreate.getInstance(context, MyApplication.get_ID_CATEGORY_TOUCH(), item.getId()));
            }
        }

        iv.setAlpha(1f);
        iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
        return true;
    }
}
