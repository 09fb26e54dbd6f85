/*
 * Drag-and-drop listener for one purse slot on the home screen. It highlights the slot icon while
 * a drag is over it, restores the item's own icon when the drag leaves or ends, and on a drop
 * chooses which screen to open. That choice combines this slot's Item with drag state that the
 * drag source left in MyApplication statics: the touched view, the category type, the value array
 * and the id. Before branching, it writes this slot's page and position back into MyApplication.
 * Items with an empty name, or disabled items, reject every drag event.
 */
package ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen.DragListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import ru.rallator.procoins.app.CategoryListOperation.ActivityCategoryListOperation;
import ru.rallator.procoins.app.Classes.Constants;
import ru.rallator.procoins.app.Dialog.DebtSelect.BottomSheetDebtSelect;
import ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen.Item;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Shop.ActivityShop;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;

public class DragPurse implements View.OnDragListener {
    private Context context;
    private Item item;
    private int page;
    private int position;
    /**
     * The image whose icon and alpha are swapped; drop() compares the event view v, not this one,
     * with MyApplication's touched view.
     */
    private ImageView iv;
    /**
     * Highlight drawable, loaded once at construction and reused for every ACTION_DRAG_ENTERED
     * event.
     */
    private Drawable iconChecked;

    public DragPurse(Context context, ImageView image, int page, int position, Item item) {
        this.context = context;
        this.item = item;
        this.page = page;
        this.position = position;
        this.iv = image;

        iconChecked = context.getResources().getDrawable(R.mipmap.ic_touch_cheked);
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Both guards run before the switch, so an empty or disabled slot returns false even for
        // ACTION_DRAG_STARTED. Such a slot never highlights and never reaches drop().
        if (TextUtils.isEmpty(item.getName())) return false;
        if (!item.isEnable()) return false;

        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                return true;
            case DragEvent.ACTION_DRAG_ENTERED: // перетаскиваемый элемент вошел в границы View
                iv.setImageDrawable(iconChecked);
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:  // перетаскиваемый элемент движется внутри View
                return false;
            case DragEvent.ACTION_DRAG_EXITED: // перетаскиваемый элемент вышел за границы View
                // Restores the item's own icon by looking up its icon name as a drawable in this
                // package; getIdentifier gives 0 when no drawable has that name.
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;
            case DragEvent.ACTION_DROP: // бросаем элемент в данную View
                return drop(v);
            case DragEvent.ACTION_DRAG_ENDED:  //обработка завершения перетаскивания
                // Alpha and icon are both reset, so every slot that took part returns to normal
                // when the drag finishes, whether or not it was the drop target.
                iv.setAlpha(1f);
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;
            default:
                break;
        }
        return false;
    }

    private boolean drop(View v) {
        // Stored as {page, position}, e.g. page 1, position 3 gives {1, 3}; this happens before
        // any branch, so Null and Add slots record it too.
        int[] positionCategory = new int[2];
        positionCategory[0] = page;
        positionCategory[1] = position;
        MyApplication.set_POSTION_CATEGORY(positionCategory);
        // Null and Add slots open nothing and fall to the last else, which only restores the icon.
        if (item.getTypeItem() != Item.Type.Null && item.getTypeItem() != Item.Type.Add) {
            // Reference equality: when MyApplication's touched view is this same drop view, the
            // purse's operation list opens instead of a new operation.
            if (MyApplication.get_VIEW_CATEGORY_TOUCH() == v) {
                // мы навелись на категорию
                Intent intent = new Intent(context, ActivityCategoryListOperation.class);
                intent.putExtra("type", "purse");
                intent.putExtra("id", item.getId());
                intent.putExtra("value", item.getValue());
                // NEW_TASK lets startActivity succeed even when context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                iv.setAlpha(1f);
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;
            } else {
                // A Buy slot opens the shop whatever category was dragged onto it.
                if (item.getTypeItem() == Item.Type.Buy) {
                    Intent intent = new Intent(context, ActivityShop.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    iv.setAlpha(1f);
                    iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                    return true;
                } else {
                    // The single & evaluates both sides, so element 0 of the value array is read
                    // even when the type is not DEBT. The selector shows only for a DEBT category
                    // whose first value is nonzero; a DEBT category with a first value of 0 goes
                    // to operation creation instead.
                    boolean visibleDebtSelector = MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.DEBT & MyApplication.get_VALUE_CATEGORY_TOUCH()[0] != 0;
                    if (visibleDebtSelector) {
                        // если хотим произвести операцию с кредитом, открываем диалог выбора кошелька
                        BottomSheetDialog bottomSheetDialog = new BottomSheetDebtSelect(context, item.getId());
                        // The cast requires context to be an Activity here; any other Context
                        // throws ClassCastException.
                        bottomSheetDialog.setOwnerActivity((Activity) context);
                        bottomSheetDialog.show();
                        iv.setAlpha(1f);
                        iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                        return true;
                    } else {
                        //добавить покупку
                        // или добавить операцию с кошельком
                        context.startActivity(ActivityOperationCreate.getInstance(context, MyApplication.get_ID_CATEGORY_TOUCH(), item.getId()));

                        iv.setAlpha(1f);
                        iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                        return true;
                    }
                }
            }
        } else {
            // Null or Add slot: no screen opens; the drop is still reported as handled.
            iv.setAlpha(1f);
            iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
            return true;
        }
    }
}
