/*
 * Starts drags from a home-grid slot. On every touch event it publishes the touched category's id,
 * type, view and child array to MyApplication statics, which the drag targets read on drop. On a
 * few devices, matched by brand and model strings, a drag starts on the press itself. Elsewhere,
 * Add slots act as plain clicks and other slots start a drag on movement, either at once or after
 * the long-press delay from Settings. The long-press timer state lives in each instance.
 */
package ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import ru.rallator.procoins.app.Classes.Constants;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.Voids;

public class TouchListener implements View.OnTouchListener {
    private Context context;
    private View iv;
    private int page;
    private int position;
    private Item item;
    private Constants.categoryType type;
    private long startClickTime = 0;
    private boolean longClickActive = false;
    /**
     * Computed once in the constructor from Build.BRAND and Build.MODEL.
     */
    private boolean meizu;

    public TouchListener(Context context, View iv, int page, int position, Constants.categoryType type, Item item) {
        this.context = context;
        this.iv = iv;
        this.page = page;
        this.position = position;
        this.type = type;
        this.item = item;
        meizu = Build.BRAND.toLowerCase().contains("Meizu".toLowerCase()) | (Build.MODEL.toLowerCase().equals("HTC One M9".toLowerCase()));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Written on every event, not only on ACTION_DOWN, so on a drop the statics describe the
        // most recently touched slot.
        MyApplication.set_ID_CATEGORY_TOUCH(item.getId());
        MyApplication.set_TYPE_CATEGORY_TOUCH(type);
        MyApplication.set_VIEW_CATEGORY_TOUCH(v);
        MyApplication.set_VALUE_CATEGORY_TOUCH(item.getChild());

        // Only these four types record the source slot, with PROFIT and DEBT falling through to
        // the shared assignment; TARGET and any other type leave the earlier source position in
        // place.
        switch (type) {
            case PROFIT:
            case DEBT:
                //Свойтсво родительской категории
            case PURSE:
            case PURSE_DONE:
                MyApplication.set_POSTION_FROMCATEGORY(new int[]{page, position});
                break;
        }

        if (meizu) {
            //Meizu: перетаскивание начинается сразу при нажатии
            if (item.getTypeItem() != Item.Type.Add && event.getAction() == MotionEvent.ACTION_DOWN) {
                // Here the touched view itself is the shadow and the local state, whereas the
                // normal path below drags iv.
                v.startDrag(null, new View.DragShadowBuilder(v), v, 0);
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.performClick();
                return true;
            }
            return false;
        }

        //Если иконка сложения (меню списка категорий) то ее долго нажимать не нужно, просто возвращаем TRUE
        if (item.getTypeItem() == Item.Type.Add) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.performClick();
            }
            return true;
        }

        // обычный случай
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //начинает попыттку захвата
            if (!longClickActive) {
                // Only the first press arms the timer; a repeated press while armed keeps the
                // earlier start time.
                longClickActive = true;
                startClickTime = Calendar.getInstance().getTimeInMillis();
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //если двигаем
            //если используется долгое нажатие
            if (longClickActive & Settings.getInstance(context).build().isTouchLong() != 0) {
                //если долгое нажатие хватает
                if (Calendar.getInstance().getTimeInMillis() - startClickTime >= Settings.getInstance(context).build().isTouchLong()) {
                    // With a delay of 500 ms, a move 300 ms after the press does nothing, while a
                    // move at 520 ms vibrates, disarms the timer and starts the drag.
                    Voids.vibrate(context);
                    longClickActive = false;
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(iv);
                    iv.startDrag(null, shadowBuilder, iv, 0);
                }
            } else {
                //короткое нажатие
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(iv);
                // Reached when the delay setting is 0 or the timer is not armed; any such move
                // starts a drag at once.
                iv.startDrag(null, shadowBuilder, iv, 0);
            }
        } else {
            //нажатие отпущено
            longClickActive = false;
        }

        // Every event is consumed here, so the view's own touch handling does not run on this
        // path.
        return true;
    }
}
