/*
 * Handles drag-and-drop over one purse tile in the list. While a drag hovers over the tile, its
 * image shows a highlight; when the drag leaves or ends, the item's own icon comes back. A drop
 * opens one of three screens, chosen from the category being dragged. The dragged category's id,
 * type and value are read from static state on MyApplication, which the drag source fills in. The
 * drop also writes this tile's page and position back into that state.
 */
package ru.rallator.procoins.app.main.list.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import ru.rallator.procoins.app.CategoryOperations.ActivityCategoryListOperation;
import ru.rallator.procoins.app.Classes.Constants;
import ru.rallator.procoins.app.Dialog.DebtSelect.BottomSheetDebtSelect;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.main.list.model.ItemPurse;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;

public class DragPurse implements View.OnDragListener {
    private int page;
    private int position;
    private Context context;
    private ItemPurse item;
    private ImageView iv;
    /**
     * Loaded once in the constructor, so each ACTION_DRAG_ENTERED reuses the same drawable instead
     * of fetching it again.
     */
    private Drawable iconChecked;

    public DragPurse(Context context, ImageView imageView, int page, int position, ItemPurse item) {
        this.context = context;
        this.item = item;
        this.page = page;
        this.position = position;
        this.iv = imageView;
        this.iconChecked = context.getResources().getDrawable(R.mipmap.ic_touch_cheked);
    }

    @Override
    public boolean onDrag(View target, DragEvent event) {
        // An unnamed or disabled purse refuses the drag. Returning false on ACTION_DRAG_STARTED
        // means the system sends this view no further events for that drag, so it never highlights
        // or accepts a drop.
        if (TextUtils.isEmpty(item.getName()) || !item.isEnable()) return false;

        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Returning true registers interest in the drag, which this view needs in order to
                // receive ENTERED, EXITED, DROP and ENDED later.
                return true;

            case DragEvent.ACTION_DRAG_ENTERED:

                iv.setImageDrawable(iconChecked);
                return true;

            case DragEvent.ACTION_DRAG_EXITED:
                // The normal icon is found by its name string among the app's drawable resources;
                // getIdentifier returns 0 when no drawable has that name.
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;

            case DragEvent.ACTION_DROP:
                return drop();

            case DragEvent.ACTION_DRAG_ENDED:
                // ENDED reaches every view that accepted STARTED, so each accepting tile is reset
                // to full opacity and its own icon, even if the drag never entered it.
                iv.setAlpha(1.0f);
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;

            default:
                break;
        }
        return false;
    }

    private boolean drop() {
        // Records the drop location as a two-element {page, position} array before any branch
        // runs, so it is set whichever screen opens.
        int[] arr = {page, position};
        MyApplication.set_POSTION_CATEGORY(arr);
        // Dragged id equal to this purse's id means the purse was dropped on itself. That opens
        // the operation list with type "purse", this id and the current value.
        if (MyApplication.get_ID_CATEGORY_TOUCH().equals(item.getId())) {
            Intent intent = new Intent(context, ActivityCategoryListOperation.class);
            intent.putExtra("type", "purse");
            intent.putExtra("id", item.getId());
            intent.putExtra("value", item.getValue());
            // FLAG_ACTIVITY_NEW_TASK allows startActivity to work even when the context is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            iv.setAlpha(1.0f);
            iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
            return true;
        } else if ((MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.DEBT)
                & (MyApplication.get_VALUE_CATEGORY_TOUCH()[0] != 0)) {
            // A DEBT category whose first value entry is nonzero shows a BottomSheetDebtSelect
            // built with this purse's id instead of the generic create screen.
            BottomSheetDialog mBottomSheetDialog = new BottomSheetDebtSelect(context, item.getId());
            // The cast needs the listener to have been built with an Activity context; any other
            // Context throws ClassCastException here.
            mBottomSheetDialog.setOwnerActivity((Activity) context);
            mBottomSheetDialog.show();
            iv.setAlpha(1.0f);
            iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
            return true;
        } else {
            // Every other drop opens the operation-create screen, with the dragged category id
            // first and this purse's id second.
            context.startActivity(ActivityOperationCreate.getInstance(context, MyApplication.get_ID_CATEGORY_TOUCH(), item.getId()));
            iv.setAlpha(1.0f);
            iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
            return true;
        }
    }
}
