/*
 * Drag target for a debt icon on the home grid, driven by the source id, type and view that
 * TouchListener stored in MyApplication when the touch began. While a drag hovers over it, the
 * icon shows a banned mark for PROFIT or DEBT sources and a checked mark for other sources.
 * Leaving or ending the drag puts the item's own drawable back. On drop, drop() records this
 * slot's page and position, then either opens a screen for the item or only restores the icon.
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

import ru.rallator.procoins.app.CategoryDebtListOperation.ActivityCategoryDebtListOperation;
import ru.rallator.procoins.app.Classes.Constants;
import ru.rallator.procoins.app.Dialog.DebtSelect.BottomSheetDebtSelect;
import ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen.Item;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Shop.ActivityShop;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;

public class DragDebt implements View.OnDragListener {
    private Context context;
    private int page, position;
    private Item item;
    private ImageView iv;
    private Drawable iconBanned, iconChecked;

    public DragDebt(Context context, ImageView iv, int page, int position, Item item) {
        this.context = context;
        this.item = item;
        this.page = page;
        this.position = position;
        this.iv = iv;
        // Both marks are loaded once here, so each drag-enter only swaps drawables.
        iconBanned = context.getResources().getDrawable(R.mipmap.ic_touch_banned);
        iconChecked = context.getResources().getDrawable(R.mipmap.ic_touch_cheked);
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        //Если в элементе нет текста, то это пустышка ее не трогаем
        if (TextUtils.isEmpty(item.getName())) {
            // Returning false for every event, ACTION_DRAG_STARTED included, keeps blank
            // placeholders and disabled items out of the drag, so they never receive a drop.
            return false;
        }

        //Если элемент заблокирован
        if (!item.isEnable()) {
            return false;
        }

        int action = event.getAction();

        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED: {
                // Accepting DRAG_STARTED is what lets this view receive the later ENTERED, EXITED
                // and DROP events.
                return true;
            }
            case DragEvent.ACTION_DRAG_ENTERED: {
                // The mark previews drop(): a PROFIT source is always ignored there, and a DEBT
                // source is ignored unless the drag started on this same view.
                boolean isBanned = MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.PROFIT | MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.DEBT;
                if (isBanned) {
                    iv.setImageDrawable(iconBanned);
                } else {
                    iv.setImageDrawable(iconChecked);
                }
                return true;
            }
            case DragEvent.ACTION_DRAG_EXITED: {
                // getIdentifier looks the item's icon name up among this package's drawables;
                // restoring it undoes the mark set on enter.
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;
            }
            case DragEvent.ACTION_DROP: {
                return drop(v);
            }
            case DragEvent.ACTION_DRAG_ENDED: {
                // Each slot that accepted the drag gets DRAG_ENDED, so every debt icon returns to
                // full opacity and its own drawable even when the drop landed elsewhere.
                iv.setAlpha(1.0F);
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Returns true in every branch, and all branches except the bottom-sheet one restore alpha and
     * icon, either inline or through the shared tail at the end.
     */
    private boolean drop(View v) {
        // Stored before any branch, so the target slot is recorded even when the drop is ignored.
        MyApplication.set_POSTION_CATEGORY(new int[]{page, position});

        // Null and Add slots passed the name check in onDrag, but they still ignore drops.
        if (item.getTypeItem() == Item.Type.Null | item.getTypeItem() == Item.Type.Add) {
            //Пустой элемент или кнопка добавления: только восстанавливаем иконку
            iv.setAlpha(1.0F);
            iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
            return true;
        } else
            if (MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.PROFIT) {
                //Доходы сюда не переносятся
                iv.setAlpha(1.0F);
                iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                return true;
            } else if (MyApplication.get_VIEW_CATEGORY_TOUCH() == v) {
                //отпустили на той же категории
                if (item.getTypeItem() == Item.Type.Buy) {
                    // Same view: the drag began on this icon, so the drop acts on the item itself;
                    // a Buy slot opens the shop.
                    Intent i = new Intent(context, ActivityShop.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                    iv.setAlpha(1.0F);
                    iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                    return true;
                } else if (MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.PROFIT) {
                    //Если переносим во прибыль,
                    //то  ничего не делаем
                    iv.setAlpha(1.0F);
                    iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                    return true;
                } else {
                    // isTouchLong() is the long-press delay in ms that TouchListener compares
                    // against. When it is 0, TouchListener starts a drag on the first move, so
                    // releasing on the same icon opens the debt's operation list. When a delay is
                    // set, a self-drop only restores the icon.
                    if (Settings.getInstance(context).build().isTouchLong() != 0) {
                        iv.setAlpha(1.0F);
                        iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                        return true;
                    } else {
                        // The list screen gets the item id and the type "debt"; control then falls
                        // through to the shared restore at the end.
                        Intent i = new Intent(context, ActivityCategoryDebtListOperation.class);
                        i.putExtra("id", item.getId());
                        i.putExtra("type", "debt");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                }
            } else {
                //перенос с другой категории
                if (MyApplication.get_TYPE_CATEGORY_TOUCH() == Constants.categoryType.DEBT) {
                    // From another view: a DEBT source, that is debt onto debt, is ignored.
                    iv.setAlpha(1.0F);
                    iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                    return true;
                } else if (item.getChild()[1] != 0) {
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDebtSelect(context, item.getId());
                    // The cast requires context to be an Activity; any other Context throws
                    // ClassCastException here.
                    bottomSheetDialog.setOwnerActivity((Activity) context);
                    bottomSheetDialog.show();
                    return true;
                } else {
                    //иначе создаём новую операцию
                    context.startActivity(ActivityOperationCreate.getInstance(context, MyApplication.get_ID_CATEGORY_TOUCH(), item.getId()));
                }
            }
        // Shared tail for the list-screen and create-operation branches, which fall through
        // instead of returning. For example, a PURSE icon with id 3 dropped on a debt with id 9
        // whose child[1] is 0 calls getInstance(context, 3, 9) and then ends here.
        iv.setAlpha(1.0F);
        iv.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
        return true;
    }
}
