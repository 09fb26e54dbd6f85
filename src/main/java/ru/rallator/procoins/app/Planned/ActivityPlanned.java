/*
 * Shows the planned-operations list with its totals, and lets the user swipe a row right to edit
 * it or left to delete it. The presenter builds the list and returns it through setAdapter, after
 * which the activity refreshes the empty label and the two totals. The same refresh runs whenever
 * DatabaseChangeEvent delivers a MainEvent to change. AlertListTouchHelper paints the coloured
 * swipe backgrounds and sends swipes to buttonEdit or buttonDelete. Deleting removes the operation
 * and its child rows from tb_transaction, then patches the adapter list in place through
 * removeItemList, keeping separator totals and date groups consistent.
 */
package ru.rallator.procoins.app.Planned;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.Classes.Activity;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Planned.Adapter.Adapter;
import ru.rallator.procoins.app.Planned.Adapter.ItemInfo;
import ru.rallator.procoins.app.Planned.Adapter.ItemSeperator;
import ru.rallator.procoins.app.Planned.Adapter.ViewHolderItem;
import ru.rallator.procoins.app.Planned.Adapter.ViewHolderSeperator;
import ru.rallator.procoins.app.Planned.Adapter.item;
import ru.rallator.procoins.app.Planned.presenter.PlannedPresenter;
import ru.rallator.procoins.app.Planned.presenter.PlannedView;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.core.eventbus.MainEvent;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;

public class ActivityPlanned extends ProCoinsAppCompatActivity implements Activity, PlannedView, DatabaseChangeEvent.DatabaseChangeListener {
    private RecyclerView rvList;
    private TextView tvValue;
    private TextView tvValuePeriod;
    private TextView tvLabelPeriod;
    private View labelEmpty;

    private LinearLayoutManager llm;
    /**
     * Replaced by every setAdapter call, so code that runs later reads this field rather than
     * keeping an older Adapter.
     */
    private Adapter adapterPlanned;
    private PlannedPresenter presenter;

    /**
     * Runs through DatabaseChangeEvent after data changes. It rebuilds the list, scrolls to the
     * event's first visible position, and recomputes the empty label and both totals inside the
     * completion callback, once the new list is in place.
     */
    @Override
    public void change(MainEvent event) {
        presenter.generateList(this, () -> {
            rvList.smoothScrollToPosition(event.getFirstVisibleView());
            labelEmpty.setVisibility(adapterPlanned.getItemCount() == 0 ? View.VISIBLE : View.GONE);

            setValue(presenter.getPlannedValue(this));
            setValuePeriod(presenter.getPlannedPeriodValue(this));
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planned);
        // The subscription key is toString(), and onDestroy passes the same key to unsubscribe;
        // both calls run on this same instance, so the keys match.
        DatabaseChangeEvent.getInstance().subscribe(toString(), this);
        presenter = new PlannedPresenter(this);
        presenter.attachView(this);
        initToolbar();
        initView();
        initList();
        // The swipe helper is created inside the completion callback, so it is attached only after
        // the list has been generated.
        presenter.generateList(this, () -> {
            labelEmpty.setVisibility(adapterPlanned.getItemCount() == 0 ? View.VISIBLE : View.GONE);

            AlertListTouchHelper simpleItemTouchCallback = new AlertListTouchHelper(adapterPlanned);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
            itemTouchHelper.attachToRecyclerView(rvList);
        });

        setValue(presenter.getPlannedValue(this));
        setValuePeriod(presenter.getPlannedPeriodValue(this));
    }

    @Override
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvToolbarText = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        tvToolbarText.setText(getResources().getString(R.string.activity_planned));
    }

    @Override
    public void setValue(double value) {
        tvValue.setText(DoubleValue.newBuilder(this, value).setCurrency(Settings.Companion.getInstance(this).getCurrency()).build().getValueStringSeparator(true));
    }

    /**
     * A budget period of 0 hides the period total and its label; the text is set in both cases.
     */
    @Override
    public void setValuePeriod(double value) {
        if (Settings.Companion.getInstance(this).getBudgetPeriod() == 0) {
            tvValuePeriod.setVisibility(View.GONE);
            tvLabelPeriod.setVisibility(View.GONE);
        } else {
            tvValuePeriod.setVisibility(View.VISIBLE);
            tvLabelPeriod.setVisibility(View.VISIBLE);
        }

        tvValuePeriod.setText(DoubleValue.newBuilder(this, value).setCurrency(Settings.Companion.getInstance(this).getCurrency()).build().getValueStringSeparator(true));
    }

    @Override
    public void initView() {
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        tvValue = (TextView) findViewById(R.id.tv_value);
        tvValuePeriod = (TextView) findViewById(R.id.tv_value_period);
        tvLabelPeriod = (TextView) findViewById(R.id.label_period);
        labelEmpty = findViewById(R.id.textView_list_empty);
    }

    @Override
    public void initList() {
        llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // Tells RecyclerView that adapter changes don't alter the list view's own size, so item
        // inserts and removals skip a full relayout of it.
        rvList.setHasFixedSize(true);
        rvList.setLayoutManager(llm);
    }

    /**
     * Builds a fresh Adapter for every list. A reference taken earlier, such as the one given to
     * AlertListTouchHelper, then points at the older instance, which is why onSwiped rereads
     * adapterPlanned.
     */
    @Override
    public void setAdapter(List<item> list) {
        adapterPlanned = new Adapter(this, list);
        rvList.setAdapter(adapterPlanned);
    }

    /**
     * Passes the uid and currency to the edit screen, together with the last visible row, the
     * swiped position and the current item count.
     */
    private void buttonEdit(String uid, int pos, String currency) {
        startActivity(ActivityOperationCreate.getInstanceEdit(this, uid, currency, llm.findLastVisibleItemPosition(), pos, -1, adapterPlanned.getItemCount()));
    }

    /**
     * The swiped row stays drawn out of place until the dialog either deletes it or is cancelled.
     */
    private void buttonDelete(final Adapter adapter, final ItemInfo itemInfo, final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.StyledDialogLarge);
        builder.setTitle(getResources().getText(R.string.operation_del));
        builder.setMessage(getResources().getString(R.string.activity_podtext));

        builder.setPositiveButton(
                getResources().getText(R.string.activity_chart_category_dialog_button), (dialog, which) -> {
                    //Удаление
                    DBHelper dbHelper = DBHelper.getInstance(ActivityPlanned.this);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // Selects the operation itself and every row whose child column points at it,
                    // so linked rows are removed with it; both placeholders take the same id.
                    Cursor cursor = db.rawQuery("select uid from tb_transaction where uid = ? or child = ?", new String[]{itemInfo.getId(), itemInfo.getId()});
                    if (cursor.moveToFirst()) {
                        do {
                            SQLiteClasses.removeOperation(this, cursor.getString(0));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();

                    // Notifies subscribers that everything must be reloaded, before the local list
                    // is patched.
                    MainEvent.Builder builder1 = MainEvent.newBuilder().updateAll(true);
                    DatabaseChangeEvent.getInstance().onChange(builder1.build());

                    // The local list is patched in place rather than regenerated, and then the
                    // totals and the empty label are recomputed from the presenter.
                    removeItemList(adapter, pos);
                    setValue(presenter.getPlannedValue(this));
                    setValuePeriod(presenter.getPlannedPeriodValue(this));
                    labelEmpty.setVisibility(adapterPlanned.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                });
        builder.setNegativeButton(
                getResources().getText(R.string.removal_transaction_dialog_cancel),
                (dialog, id) -> dialog.cancel()
        );
        builder.setCancelable(true);
        // The Cancel button calls cancel(), which fires this listener, as do Back and tapping
        // outside. notifyItemChanged rebinds the row so it slides back from its swiped position.
        builder.setOnCancelListener(dialog -> adapter.notifyItemChanged(pos));

        // getButton returns null until the dialog is shown, so the buttons are styled only after
        // show().
        AlertDialog dialog = builder.show();

        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
        btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));

        btnPositive.setTextColor(getResources().getColor(R.color.red));
        btnNegative.setTextColor(getResources().getColor(R.color.textB));

        // Copies the activity's system UI flags to the dialog window, so showing the dialog keeps
        // the same status and navigation bar state.
        dialog.getWindow().getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility());
    }

    /**
     * Removes the row at pos and keeps the grouped layout consistent. Each ItemSeperator heads the
     * items of its date and carries their signed total.
     */
    private void removeItemList(Adapter adapter, int pos) {
        double value = ((ItemInfo) adapter.getList().get(pos)).getValue();
        boolean minus = ((ItemInfo) adapter.getList().get(pos)).isMinus();
        String date;
        adapter.getList().remove(pos);
        adapter.notifyItemRemoved(pos);

        // Stores the signed amount, negative for minus operations, in application state.
        MyApplication.set_VALUE_EDIT(minus ? -1 * value : value);


        int zn_posClick = pos;
        // Walks back to the nearest separator, the header of the removed item's group, and
        // subtracts the signed amount from its total. Example: removing a minus item of 50 from a
        // group totalling -80 gives -80 - (-50) = -30.
        int i = zn_posClick - 1;
        while (i != -1) {
            if (adapter.getList().get(i) instanceof ItemSeperator) {
                ItemSeperator seperator = (ItemSeperator) adapter.getList().get(i);
                if (minus) {
                    seperator.setValue(
                            seperator.getValue() - (-1 * value));
                } else {
                    seperator.setValue(
                            seperator.getValue() - (1 * value));
                }
                adapter.notifyItemChanged(i);
                break;
            }
            i = i - 1;
        }

        // At pos 0 there is nothing before the removed row, so no header can have been left empty.
        if (zn_posClick != 0) {
            // After the removal, pos equals size when the removed row was the last one. If the row
            // before it is a separator, that header now has no items, so it is dropped along with
            // its seperatorPosition entry and the adapter's date record.
            if (zn_posClick == adapter.getList().size()) {    //удаляю крайнюю транзакцию в месяце
                if (adapter.getList().get(zn_posClick - 1) instanceof ItemSeperator) {
                    date = ((ItemSeperator) adapter.getList().get(zn_posClick - 1)).getDate();
                    adapter.getList().remove(zn_posClick - 1);
                    adapter.notifyItemRemoved(zn_posClick - 1);
                    adapter.seperatorPosition.remove(date);
                    adapter.removeDate(zn_posClick - 1);
                }
            } else {    //удаляю если две даты рядом
                // A separator both before and after pos means the removed row was the only item of
                // its group, so the earlier header is dropped the same way.
                boolean datePrivios = adapter.getList().get(zn_posClick - 1) instanceof ItemSeperator;
                boolean dateNext = adapter.getList().get(zn_posClick) instanceof ItemSeperator;
                if (dateNext & datePrivios) {
                    date = ((ItemSeperator) adapter.getList().get(zn_posClick - 1)).getDate();
                    adapter.getList().remove(zn_posClick - 1);
                    adapter.notifyItemRemoved(zn_posClick - 1);
                    adapter.seperatorPosition.remove(date);
                    adapter.removeDate(zn_posClick - 1);
                }

            }
        }
    }


    /**
     * Drag flags are passed to the superclass, but onMove returns false and long-press drag is
     * off, so rows can only be swiped. Colours and icons are built once in init.
     */
    private class AlertListTouchHelper extends ItemTouchHelper.SimpleCallback {
        private Adapter adapter;
        Drawable xMarkDel, xMarkEdit;
        Drawable backgroundDel, backgroundEdit;
        boolean initiated;
        int xMarkMargin;
        int mDirection = ItemTouchHelper.ACTION_STATE_IDLE;

        AlertListTouchHelper(Adapter adapter) {
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);

            this.adapter = adapter;

            init();
        }


        private void init() {
            backgroundDel = new ColorDrawable(getResources().getColor(R.color.red));
            backgroundEdit = new ColorDrawable(getResources().getColor(R.color.orange));
            // Icons are decoded and scaled to fixed pixel sizes, 80 for delete and 100 for edit,
            // then tinted white to stand out on the coloured bands.
            xMarkDel = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_delete_menu), 80, 80, true));
            xMarkDel.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

            xMarkEdit = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_edit_item), 100, 100, true));
            xMarkEdit.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            xMarkMargin = (int) getResources().getDimension(R.dimen.dimens_16dp);
            initiated = true;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            mDirection = direction;
            // Rereads the activity's current adapter, because setAdapter may have replaced the one
            // given to the constructor.
            adapter = adapterPlanned;

            ItemInfo itemInfo;
            int pos;

            switch (direction) {
                case ItemTouchHelper.RIGHT:
                    itemInfo = (ItemInfo) adapter.getList().get(viewHolder.getPosition());
                    // pos is taken with indexOf on the item, so it is the item's index in the list
                    // that buttonEdit and buttonDelete work on.
                    pos = adapter.getList().indexOf(itemInfo);
                    buttonEdit(((ItemInfo) adapter.getList().get(viewHolder.getPosition())).getId(),
                            pos,
                            ((ItemInfo) adapter.getList().get(viewHolder.getPosition())).getCurrency());
                    // The edit screen opens as a separate activity, so the swiped row is rebound
                    // right away to slide back into place.
                    adapter.notifyItemChanged(pos);
                    break;
                case ItemTouchHelper.LEFT:
                    itemInfo = (ItemInfo) adapter.getList().get(viewHolder.getPosition());
                    pos = adapter.getList().indexOf(itemInfo);
                    // No rebind here: buttonDelete either removes the row or restores it through
                    // its cancel listener.
                    buttonDelete(adapter,
                            (ItemInfo) adapter.getList().get(viewHolder.getPosition()),
                            pos);
                    break;
            }
        }


        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Separators get no swipe directions. Because dragging is also off, onChildDraw only
            // ever sees item rows, which keeps its cast to ViewHolderItem valid.
            if (viewHolder instanceof ViewHolderSeperator) {
                return 0;
            } else {
                return super.getSwipeDirs(recyclerView, viewHolder);
            }
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

            View itemView = viewHolder.itemView;
            CardView cardView = ((ViewHolderItem) viewHolder).getCardView();

            // An adapter position of -1 means the holder is no longer bound to adapter data, for
            // example while its removal animates. Neither the bands nor the row offset are drawn
            // then.
            if (viewHolder.getAdapterPosition() == -1) {
                // not interested in those
                return;
            }

            if (!initiated) {
                init();
            }

            // The red delete band runs from the right edge leftward by the swipe distance, and the
            // orange edit band runs from the left edge rightward. Both use the card's height
            // rather than the item view's.
            backgroundDel.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getTop() + cardView.getHeight());
            backgroundDel.draw(c);

            backgroundEdit.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX, itemView.getTop() + cardView.getHeight());
            backgroundEdit.draw(c);

            // Reduces to cardView.getHeight().
            int itemHeight = itemView.getTop() + cardView.getHeight() - itemView.getTop();

            int intrinsicWidthDel = xMarkDel.getIntrinsicWidth();
            int intrinsicHeightDel = xMarkDel.getIntrinsicWidth();

            int intrinsicWidthEdit = xMarkEdit.getIntrinsicWidth();
            int intrinsicHeightEdit = xMarkEdit.getIntrinsicWidth();

            // Icons sit xMarkMargin in from their own edge and are centred vertically on the card.
            // Example: with a card height of 200 and the 80 px delete icon, the top is itemView
            // top + (200 - 80) / 2 = top + 60.
            int xMarkLeftDel = itemView.getRight() - xMarkMargin - intrinsicWidthDel;
            int xMarkRightDel = itemView.getRight() - xMarkMargin;

            int xMarkLeftEdit = itemView.getLeft() + xMarkMargin;
            int xMarkRightEdit = itemView.getLeft() + xMarkMargin + intrinsicWidthEdit;

            int xMarkTopDel = itemView.getTop() + (itemHeight - intrinsicHeightDel) / 2;
            int xMarkBottomDel = xMarkTopDel + intrinsicHeightDel;

            int xMarkTopEdit = itemView.getTop() + (itemHeight - intrinsicHeightEdit) / 2;
            int xMarkBottomEdit = xMarkTopEdit + intrinsicHeightEdit;

            xMarkDel.setBounds(xMarkLeftDel, xMarkTopDel, xMarkRightDel, xMarkBottomDel);
            xMarkEdit.setBounds(xMarkLeftEdit, xMarkTopEdit, xMarkRightEdit, xMarkBottomEdit);

            // Only the icon for the current direction is drawn. A negative dX is a left swipe, the
            // delete direction.
            if (dX < 0) {
                xMarkDel.draw(c);
            } else {
                xMarkEdit.draw(c);
            }


            // super applies the dX translation to the row itself.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar's Up arrow just closes this screen.
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same toString() key as onCreate, so the bus stops calling change on this
        // destroyed activity.
        DatabaseChangeEvent.getInstance().unsubscribe(toString());
    }
}
