/*
 * Handles swipe and drag gestures on the template list held by RecyclerListAdapterTemplate.
 * Long-press drags move rows vertically and are passed to the adapter's onItemMove. A swipe toward
 * the start opens a confirmation dialog. Confirming marks the template's row in tb_template with
 * status 0, removes it from the adapter and offers an undo Snackbar. A swipe toward the end opens
 * ActivityTemplateCreate for that template's id, and onChildDraw paints a colored background and
 * an icon behind the sliding row; the context must be an Activity, since the dialog casts it.
 */
package ru.rallator.procoins.app.Order.Helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import ru.rallator.procoins.app.Items.ItemTemplate;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Order.ActivityOrderTemplate;
import ru.rallator.procoins.app.Order.RecyclerListAdapterTemplate;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Targets.ActivityTargets;
import ru.rallator.procoins.app.Template.ActivityTemplateCreate;
import ru.rallator.procoins.app.main.ActivityMain;
import ru.rallator.procoins.app.main.fragment.FragmentHomeScreen;

/**
 * Класс для свайпа элементов и перемещения
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * This callback reads and changes the adapter's live item list and deleted-item map directly,
     * so each change here is followed by an adapter notify call.
     */
    private final RecyclerListAdapterTemplate mAdapter;

    private Context context;
    /**
     * Set at the end of init(); onChildDraw checks it before it uses the drawables.
     */
    private boolean initiated;

    private Drawable backgroundDel;
    private Drawable backgroundEdit;

    /**
     * Icons drawn over the delete and edit backgrounds; xMarkMargin is their inset from the row's
     * right and left edges.
     */
    private Drawable xMarkDel, xMarkEdit;
    private int xMarkMargin;

    public SimpleItemTouchHelperCallback(Context context, RecyclerListAdapterTemplate adapter) {
        mAdapter = adapter;
        this.context = context;
        init();
    }

    /**
     * Метод для настройки интерфейса при свайпе
     * Присваивается бекграунды показываемые при свайпе, настраиваются определенные параметры
     */
    private void init() {
        backgroundDel = new ColorDrawable(context.getResources().getColor(R.color.red));
        backgroundEdit = new ColorDrawable(context.getResources().getColor(R.color.orange));
        // The icon bitmap is decoded and scaled here once, to a fixed 80 by 80 pixel square, so
        // each onChildDraw frame only moves it.
        xMarkDel = new BitmapDrawable(context.getResources(),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_delete_menu), 80, 80, true));
        // SRC_ATOP recolors only the icon's opaque pixels with the given color and leaves its
        // transparent area as it is.
        xMarkDel.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);

        xMarkEdit = new BitmapDrawable(context.getResources(),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_edit_item), 100, 100, true));
        xMarkEdit.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
        // The dimension is read in pixels and cut to an int for the bounds arithmetic in
        // onChildDraw.
        xMarkMargin = (int) context.getResources().getDimension(R.dimen.dimens_16dp);

        initiated = true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }


    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    /**
     * Метод для настройки движений при перемещении
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder){
        // Rows can be dragged only up and down and swiped both ways horizontally; onSwiped tells
        // the two swipe directions apart.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Adapter positions are passed on so the adapter swaps its list and notifies its listener;
        // returning true tells ItemTouchHelper the move took place.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        switch (direction){

            case ItemTouchHelper.START:
                // The row is not removed here; the dialog's positive button removes it, and
                // cancelling rebinds it instead.
                buttonDelete(viewHolder.itemView,viewHolder.getAdapterPosition());
                break;
            case ItemTouchHelper.END:
                Intent intent = new Intent(context, ActivityTemplateCreate.class);
                // The template's ID goes in the "id" extra so the editor opens that template.
                intent.putExtra("id", mAdapter.getItems().get(viewHolder.getAdapterPosition()).ID);
                context.startActivity(intent);
                // The item stays in the list while the editor opens, so rebinding the swiped row
                // brings it back into view.
                mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                break;

        }


    }

    /**
     * Метод для всплывающего диалога удаления при свайпе влево
     */
    private void buttonDelete(View v, int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.StyledDialogLarge);

        builder.setTitle(context.getResources().getText(R.string.settings_del_sms));
        builder.setMessage(context.getResources().getString(R.string.activity_podtext));

        builder.setPositiveButton(context.getResources().getText(R.string.activity_chart_category_dialog_button), (dialog, which) -> {

            // Both the dialog and the undo lambdas capture position, the row's adapter position at
            // swipe time; args holds the row's id for the id = ? clause.
            String[] args = new String[]{mAdapter.getItems().get(position).getId()};

            SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();//получаем экземпляр базы для того, что бы использовать

            ContentValues cv = new ContentValues();
            cv.clear();
            // The row is kept and only flagged: status 0 lets undo restore it and keeps it out of
            // getDublicate's status = 1 lookup; data_up is reset to empty.
            cv.put("status", "0");
            cv.put("data_up", "");

            db.update("tb_template", cv, "id = ?", args);


                // Stored in itemsDel under its id so undo can put back the same object; a later
                // deletion with the same id replaces the entry.
                mAdapter.getItemsDel().put(mAdapter.getItems().get(position).getId(), mAdapter.getItems().get(position));//добавление удаленного элемента в коллекцию для возможности восстановления

                // The id is read before removal, because after remove(position) that index holds
                // the next item.
                String gen = mAdapter.getItems().get(position).getId();

                try {
                    mAdapter.getItems().remove(position);
                    mAdapter.notifyItemRemoved(position);
                } finally {
                    // notifyDataSetChanged runs in finally, so the whole list is redrawn even if
                    // the removal throws.
                    mAdapter.notifyDataSetChanged();
                }


            // The name comes from itemsDel because the item is no longer in mItems.
            final String YOUR_SNACK_MESSAGE = context.getResources().getString(R.string.removal_template3)+" "+mAdapter.getItemsDel().get(gen).getName();// FROM THE RESOURCES
            Snackbar snackbar = Snackbar
                .make(v, YOUR_SNACK_MESSAGE, Snackbar.LENGTH_LONG)
                .setAction(context.getResources().getString(R.string.removal_undo), view -> {

                    SQLiteDatabase db13 = DBHelper.getInstance(context).getWritableDatabase();//получаем экземпляр базы для того, что бы использовать


                    // The same ContentValues is reused; clearing it drops the data_up entry, so
                    // the undo update sets only status back to 1.
                    cv.clear();
                    cv.put("status", "1");
                    db13.update("tb_template", cv, "id = ?", args);
                    db13.close();
                    Snackbar mSnackbar = Snackbar.make(view, context.getResources().getString(R.string.removal_template4), Snackbar.LENGTH_SHORT);
                    mSnackbar.show();


                        try {
                            // Puts the stored object back at the index it had when it was deleted.
                            mAdapter.getItems().add(position, mAdapter.getItemsDel().get(gen));
                            mAdapter.notifyItemInserted(position);
                        } finally {
                            mAdapter.notifyDataSetChanged();
                        }

                    //Переинициализация - возвращения всех данных на начальное значение
                    if (ActivityMain.h != null) ActivityMain.h.sendEmptyMessage(1);
                    // As after the deletion, the template screen's handler gets message 0 if it
                    // exists.
                    if(ActivityOrderTemplate.h !=null) ActivityOrderTemplate.h.sendEmptyMessage(0);
                });

            snackbar.setActionTextColor(context.getResources().getColor(R.color.icon_profit_color));

            snackbar.show();


                // Each static handler is sent a message only when it is non-null, so screens
                // without a handler are skipped.
                if (ActivityMain.h != null) {
                    ActivityMain.h.sendEmptyMessage(1);
                }

                if(FragmentHomeScreen.h != null) {
                    Message msg = FragmentHomeScreen.h.obtainMessage(2, -1, 1);
                    FragmentHomeScreen.h.sendMessage(msg);
                }

                if(ActivityTargets.h != null) {
                    Message msg1 = ActivityTargets.h.obtainMessage(0, 1, 0);//переинициализация целей
                    ActivityTargets.h.sendMessage(msg1);
                    Message msg10 = ActivityTargets.h.obtainMessage(1, 1, 0);
                    ActivityTargets.h.sendMessage(msg10);
                }
                if(ActivityOrderTemplate.h !=null) ActivityOrderTemplate.h.sendEmptyMessage(0);
        });


        // Cancel goes through dialog.cancel(), so it reaches the OnCancelListener below, which
        // brings the swiped row back.
        builder.setNegativeButton((context.getResources().getText(R.string.removal_transaction_dialog_cancel)), (dialog, which) -> dialog.cancel());

        // The buttons exist only after show(), so styling them has to come after this call.
        AlertDialog dialog = builder.show();

        Button yesBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button noBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        yesBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_14sp));
        noBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_14sp));

        yesBtn.setTextColor(context.getResources().getColor(R.color.red));
        noBtn.setTextColor(context.getResources().getColor(R.color.textB));

        // Fires for the cancel button and for back or outside taps; the row was left swiped away,
        // and rebinding slides it back into place.
        dialog.setOnCancelListener(dialog1 -> {
                dialog1.cancel();
                mAdapter.notifyItemChanged(position);
        });


        Window mWindow = dialog.getWindow();
        // Copies the host activity's system UI visibility flags onto the dialog window so the bars
        // look the same; the cast needs context to be an Activity.
        mWindow.getDecorView().setSystemUiVisibility(((Activity)context).getWindow().getDecorView().getSystemUiVisibility());

    }

    /**
     * Метод вызываемый при редактировании шаблона
     */
    private void editSubcategory(int position, Dialog dialog, String n, String newName, String id) {
        // An unchanged name just closes the dialog; a new one must be non-blank once whitespace is
        // removed and must not match an active template.
        if(!n.equals(newName)){//если новое имя не равно старому то заливаем

            // A name of only spaces, such as "   ", becomes empty here and is refused with a
            // toast.
            if (!TextUtils.isEmpty(newName.replaceAll("\\s",""))) {
                if (!getDublicate(newName)) {
                    String[] args = new String[]{id};//нужно передавать String[], по другому не запустится

                    //получаем экземпляр базы для того, что бы использовать
                    SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
                    //Создаем контейнер, который хранилит данные, которые будет хранится
                    ContentValues cv = new ContentValues();
                    cv.clear();
                    cv.put("name", newName);
                    cv.put("data_up", "");
                    db.update("tb_template", cv, "id = ?", args);
                    // The in-memory item is updated too, but nothing is notified, so the row text
                    // changes only at its next bind.
                    mAdapter.getItems().get(position).setName(newName);
                    //Переинициализация - возвращения всех данных на начальное значение
                    if (ActivityMain.h != null) ActivityMain.h.sendEmptyMessage(1);
                    dialog.cancel();
                } else
                    MyApplication.ToastShow(context, context.getResources().getString(R.string.rename_enter_template_error), "");

            } else
                MyApplication.ToastShow(context, context.getResources().getString(R.string.rename_enter_template), "");
        } else
            dialog.cancel();
    }

    //Проверяем есть ли такой шаблон
    private boolean getDublicate(String name) {

        SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();

        // Only templates with status 1 count, so names of templates flagged 0 can be used again;
        // moveToFirst is true when at least one row matches.
        Cursor cursor = database.rawQuery("select id from tb_template where status = 1 and name = ?", new String[]{name});
        boolean result = cursor.moveToFirst();
        cursor.close();
        return result;
    }


    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {

        // Only swipes get custom drawing; drags fall through to the default drawing, and other
        // states draw nothing here.
        if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

            View itemView = viewHolder.itemView;

            int itemHeight = itemView.getBottom() - itemView.getTop();

            final int pos = viewHolder.getAdapterPosition();


            // A row without an adapter position, such as one being removed, is skipped for this
            // frame, and super is not called for it either.
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }

            if (!initiated) {
                init();
            }

            // draw red background
            backgroundDel.setBounds(itemView.getRight() + (int)dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
            // dX is negative for a leftward swipe, so the red area runs from right + dX to the
            // right edge, the strip the row has uncovered.
            backgroundDel.draw(c);

            // For a rightward swipe dX is positive, and the edit area runs from the left edge to
            // left + dX.
            backgroundEdit.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int)dX, itemView.getBottom());
            backgroundEdit.draw(c);


            // The delete icon is right-aligned inside the margin: with right 1080, margin 48 and
            // width 80 it spans x 952 to 1032.
            int xMarkLeftDel = itemView.getRight() - xMarkMargin - xMarkDel.getIntrinsicWidth();
            int xMarkRightDel = itemView.getRight() - xMarkMargin;
            // The icon is drawn as a square, so its width is also used as its height.
            int xMarkBottomDel = xMarkDel.getIntrinsicWidth();


            int xMarkLeftEdit = itemView.getLeft() + xMarkMargin;
            int xMarkRightEdit = itemView.getLeft() + xMarkMargin + xMarkEdit.getIntrinsicWidth();
            int xMarkBottomEdit = xMarkEdit.getIntrinsicWidth();


            // Centers the icon vertically: for a 200 px row and an 80 px icon, delta is 60, so the
            // icon spans top + 60 to top + 140.
            int deltaDel = (itemHeight - xMarkDel.getIntrinsicWidth()) / 2;
            int deltaEdit = (itemHeight - xMarkEdit.getIntrinsicWidth()) / 2;

            xMarkDel.setBounds(xMarkLeftDel, itemView.getTop() + deltaDel,
                    xMarkRightDel, itemView.getTop() + deltaDel + xMarkBottomDel);

            xMarkEdit.setBounds(xMarkLeftEdit, itemView.getTop() + deltaEdit,
                    xMarkRightEdit, itemView.getTop() + deltaEdit + xMarkBottomEdit);

            // Only one icon is drawn, chosen by the swipe direction; a dX of 0 draws the edit
            // icon.
            if(dX<0) {
                xMarkDel.draw(c);
            }
            else {
                xMarkEdit.draw(c);
            }

            // super moves the row by dX after the background is drawn, so the row is painted on
            // top of it.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        }
        else if(actionState == ItemTouchHelper.ACTION_STATE_DRAG) {

            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }


    }





    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Called with DRAG or SWIPE when a gesture starts; the holder lifts itself, and clearView
        // undoes that when the gesture ends.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super resets what ItemTouchHelper applied to the row before the holder drops its
        // elevation.
        super.clearView(recyclerView, viewHolder);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }
}
