/*
 * Drag target for an expense icon on the home grid, driven by the source id and type that
 * TouchListener stored in MyApplication when the touch began. Hovering shows a banned mark for
 * PROFIT or DEBT sources and a checked mark otherwise. Exiting or ending the drag restores the
 * item's own drawable. On drop, the slot's page and position are recorded; then a Buy slot opens
 * the shop, another permitted source opens the operation-create screen for the pair, and anything
 * else only restores the icon.
 */
package ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen.DragListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import ru.rallator.procoins.app.Classes.Constants;
import ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen.Item;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Shop.ActivityShop;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;

public class DragExpense implements View.OnDragListener {
    private Context context;
    private int page, position;
    private Item item;
    private ImageView iv;
    private Drawable iconBanned, iconChecked;

    public DragExpense(Context context, ImageView iv, int page, int position, Item item) {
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

        //Если в элементе нет текста, то это пустышка ее не трогаем
        if (TextUtils.isEmpty(item.getName())) {
            // False for every event, DRAG_STARTED included, keeps blank or disabled slots out of
            // the drag so they never receive a drop.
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
                // drop() applies the same rule and refuses PROFIT and DEBT sources, so the mark
                // matches the outcome.
                boolean isBanned = MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.PROFIT | MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.DEBT;
                if (isBanned) {
                    iv.setImageDrawable(iconBanned);
                } else {
                    iv.setImageDrawable(iconChecked);
                }
                return true;
            }
            case DragEvent.ACTION_DRAG_EXITED: {
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;
            }
            case DragEvent.ACTION_DROP: {
                // drop() takes no view, so unlike the debt and profit targets it never compares
                // against the touched view stored by TouchListener.
                return drop();
            }
            case DragEvent.ACTION_DRAG_ENDED: {
                // Each slot that accepted the drag receives DRAG_ENDED, so every icon returns to
                // full opacity and its own drawable whether or not it was the target.
                iv.setAlpha(1.0F);
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;
            }
            default:
                return false;
        }
    }


    private boolean drop() {
        // Set before any branch, so even an ignored drop updates the stored target slot.
        MyApplication.set_POSTION_CATEGORY(new int[]{page, position});

        // Null and Add slots got past the name check in onDrag, yet they ignore drops.
        if (item.getTypeItem() == Item.Type.Null | item.getTypeItem() == Item.Type.Add) {
            //Пустой элемент или кнопка добавления: только восстанавливаем иконку
            iv.setAlpha(1.0F);
            iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
            return true;
        } else
            if (MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.PROFIT | MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.DEBT) {
                //доходы и долги сюда не переносятся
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
                //создаём новую операцию
                context.startActivity(ActivityOperationCreate.getInstance(context, MyApplication.get_ID_CATEGORY_TOUCH(), item.getId()));
                iv.setAlpha(1.0F);
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;
            }
    }
}
