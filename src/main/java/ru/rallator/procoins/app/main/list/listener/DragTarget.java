/*
 * Handles drag-and-drop over one target tile, with the same highlight-and-restore cycle as the
 * purse listener, driven by the same shared MyApplication drag state. The differences: only an
 * empty name refuses a drag, a dragged TARGET category gets a banned icon and opens nothing on
 * drop, and the recorded position is a single index.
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
import ru.rallator.procoins.app.Classes.Constants;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.main.list.model.ItemTarget;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;

public class DragTarget implements View.OnDragListener {
    private ImageView iv;
    private Context context;
    private ItemTarget item;
    private int position;
    private Drawable iconChecked;
    /**
     * Shown instead of the checked icon when a target is dragged over this target.
     */
    private Drawable iconBanned;

    public DragTarget(Context context, ImageView iv, int position, ItemTarget item) {
        this.context = context;
        this.item = item;
        this.position = position;
        this.iv = iv;
        this.iconBanned = context.getResources().getDrawable(R.mipmap.ic_touch_banned);
        this.iconChecked = context.getResources().getDrawable(R.mipmap.ic_touch_cheked);
    }

    @Override
    public boolean onDrag(View target, DragEvent event) {
        // Unlike the purse listener, the enable flag is not checked; only an empty name makes this
        // view decline the drag at STARTED.
        if (TextUtils.isEmpty(item.getName())) {
            return false;
        }
        switch (event.getAction()) {

            case DragEvent.ACTION_DRAG_STARTED:
                return true;

            case DragEvent.ACTION_DRAG_ENTERED:
                // The icon is chosen from the dragged category's type, so the user sees before
                // releasing whether the drop will create anything.
                if (MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.TARGET) {
                    iv.setImageDrawable(iconBanned);
                } else {
                    iv.setImageDrawable(iconChecked);
                }

                return true;

            case DragEvent.ACTION_DRAG_EXITED:
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;

            case DragEvent.ACTION_DROP:
                return drop();

            case DragEvent.ACTION_DRAG_ENDED:
                iv.setAlpha(1.0f);
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;

            default:
                break;
        }
        return false;
    }

    private boolean drop() {
        // A one-element {position} array, because a target tile carries no page index here.
        int[] arr = {position};

        MyApplication.set_POSTION_CATEGORY(arr);
        // Dropping this target on itself opens the operation list with type "target", its id and
        // its current value.
        if (MyApplication.get_ID_CATEGORY_TOUCH().equals(item.getId())) {
            Intent intent = new Intent(context, ActivityCategoryListOperation.class);
            intent.putExtra("type", "target");
            intent.putExtra("id", item.getId());
            intent.putExtra("value", item.getValue());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            iv.setAlpha(1.0f);
            iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
            return true;
        } else if (MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.TARGET) {
            iv.setAlpha(1.0f);
            iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
            return true;
        } else {
            // Opens the create screen with the dragged id and this target's id. Returning false
            // reports the drop as not consumed; the icon and alpha are left for ACTION_DRAG_ENDED
            // to restore.
            context.startActivity(ActivityOperationCreate.getInstance(context, MyApplication.get_ID_CATEGORY_TOUCH(), item.getId()));
            return false;
        }
    }
}
