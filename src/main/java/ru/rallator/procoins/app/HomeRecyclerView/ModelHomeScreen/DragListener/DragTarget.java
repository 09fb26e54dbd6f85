/*
 * Drag-and-drop listener for one target slot on the home screen, with the same event handling as
 * the purse listener. It changes the slot icon while a drag hovers, restores it on exit or end,
 * and on a drop picks a screen from this Item and the drag state held in MyApplication statics.
 * Unlike the purse slot, it shows a banned icon and opens nothing when the dragged category is
 * itself a TARGET. It also records only the slot position and does not check whether the item is
 * enabled.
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
import ru.rallator.procoins.app.Classes.Constants;
import ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen.Item;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Shop.ActivityShop;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;

public class DragTarget implements View.OnDragListener {
    private Context context;
    private Item item;
    private int page;
    private int position;
    private ImageView iv;
    /**
     * Shown instead of iconChecked when the dragged category is a TARGET; drop() opens nothing for
     * that combination.
     */
    private Drawable iconBanned;
    private Drawable iconChecked;

    public DragTarget(Context context, ImageView imageView, int page, int position, Item item) {
        this.context = context;
        this.item = item;
        this.page = page;
        this.position = position;
        this.iv = imageView;

        iconBanned = context.getResources().getDrawable(R.mipmap.ic_touch_banned);
        iconChecked = context.getResources().getDrawable(R.mipmap.ic_touch_cheked);
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only an empty name is rejected; the item's enabled flag is not checked, so disabled
        // targets still react to drags.
        if (TextUtils.isEmpty(item.getName())) return false;
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                return true;
            case DragEvent.ACTION_DRAG_ENTERED: // перетаскиваемый элемент вошел в границы View
                // The type here comes from MyApplication and is set by the drag source. This hover
                // choice matches the TARGET branch in drop(), so the banned icon appears exactly
                // when a drop will be ignored.
                if (MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.TARGET) {
                    iv.setImageDrawable(iconBanned);
                } else {
                    iv.setImageDrawable(iconChecked);
                }
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:  // перетаскиваемый элемент движется внутри View
                return false;
            case DragEvent.ACTION_DRAG_EXITED: // перетаскиваемый элемент вышел за границы View
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;
            case DragEvent.ACTION_DROP: // бросаем элемент в данную View
                return drop(v);
            case DragEvent.ACTION_DRAG_ENDED:  //обработка завершения перетаскивания
                iv.setAlpha(1f);
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;
            default:
                break;
        }
        return false;
    }

    private boolean drop(View v) {
        // A one-element array {position}, so the stored value has length 1 after a target drop and
        // length 2 after a purse drop.
        MyApplication.set_POSTION_CATEGORY(new int[]{position});
        if (item.getTypeItem() != Item.Type.Null && item.getTypeItem() != Item.Type.Add) {
            // Dropping onto the very view MyApplication holds as touched opens this target's
            // operation list, tagged "target".
            if (MyApplication.get_VIEW_CATEGORY_TOUCH() == v) {
                // мы навелись на категорию
                Intent intent = new Intent(context, ActivityCategoryListOperation.class);
                intent.putExtra("type", "target");
                intent.putExtra("id", item.getId());
                intent.putExtra("value", item.getValue());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                iv.setAlpha(1f);
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;
            } else {
                // TARGET dragged onto a target: only the icon is restored, yet true is returned,
                // so the drop counts as consumed.
                if (MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.TARGET) {
                    iv.setAlpha(1f);
                    iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                    return true;
                } else if (item.getTypeItem() == Item.Type.Buy) {
                    Intent intent = new Intent(context, ActivityShop.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    iv.setAlpha(1f);
                    iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                    return true;
                } else {
                    //перевод на счет
                    context.startActivity(ActivityOperationCreate.getInstance(context, MyApplication.get_ID_CATEGORY_TOUCH(), item.getId()));
                    return false;
                }
            }
        } else {
            // Null or Add slot: nothing opens, only the icon is restored.
            iv.setAlpha(1f);
            iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
            return true;
        }
    }
}
