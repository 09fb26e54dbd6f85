/*
 * Screen listing repeating operations, with a formatted total shown above the list.
 * RepeatPresenter builds the list and the total. setAdapter installs a fresh Adapter together with
 * a swipe helper: a left swipe opens a delete confirmation and a right swipe opens the operation
 * editor at the row's date. The activity subscribes to the DatabaseChangeEvent singleton, keyed by
 * its toString(), for its whole lifetime. Each change rebuilds the list, scrolls to the position
 * carried by the event and refreshes the total. The delete dialog publishes such an event after it
 * removes an operation.
 */
package ru.rallator.procoins.app.repeat;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.Classes.Activity;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.core.eventbus.MainEvent;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;
import ru.rallator.procoins.app.repeat.Adapter.Adapter;
import ru.rallator.procoins.app.repeat.Adapter.ItemInfo;
import ru.rallator.procoins.app.repeat.Adapter.ViewHolderItem;
import ru.rallator.procoins.app.repeat.Adapter.ViewHolderSeperator;
import ru.rallator.procoins.app.repeat.Adapter.item;
import ru.rallator.procoins.app.repeat.presenter.RepeatPresenter;
import ru.rallator.procoins.app.repeat.presenter.RepeatView;

public class ActivityTransactionRepeat extends ProCoinsAppCompatActivity implements Activity, RepeatView, DatabaseChangeEvent.DatabaseChangeListener {
    private Adapter adapter;
    private LinearLayout labelEmptyList;
    /**
     * Created in onCreate with this activity attached as its view; all list and total data comes
     * through it.
     */
    private RepeatPresenter presenter;
    private RecyclerView rvPeriod;
    private TextView tvValue;
    /**
     * Kept so that the next setAdapter call can detach it before a new helper is bound to the new
     * adapter.
     */
    private ItemTouchHelper customTouchHelper;

    /**
     * Runs on every published MainEvent, including the one buttonDelete sends, so the list is
     * rebuilt after each database change.
     */
    @Override
    public void change(MainEvent event) {
        presenter.generateList(this);
        rvPeriod.smoothScrollToPosition(event.getFirstVisibleView());
        setValue(presenter.getRepeatValue(this));
    }

    /**
     * Order matters: initView must run before initList and setValue, because both use the views it
     * finds, and the list is generated only after the RecyclerView has a layout manager.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat_operations);
        DatabaseChangeEvent.getInstance().subscribe(this.toString(), this);
        presenter = new RepeatPresenter(this);
        presenter.attachView(this);
        initToolbar();
        initView();
        initList();
        presenter.generateList(this);
        setValue(presenter.getRepeatValue(this));
    }

    @Override
    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.tv_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        title.setText(getResources().getString(R.string.title_activity_activity_info_transaction_period));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void setValue(double val) {
        tvValue.setText(DoubleValue.newBuilder(this, val).setCurrency(Settings.Companion.getInstance(this).getCurrency()).build().getValueStringSeparator(true));
    }

    @Override
    public void initView() {
        labelEmptyList = findViewById(R.id.elementList);
        rvPeriod = findViewById(R.id.rv_list);
        tvValue = findViewById(R.id.tv_value);
    }

    @Override
    public void initList() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPeriod.setLayoutManager(manager);
        rvPeriod.setHasFixedSize(true);
    }

    /**
     * Rebuilds the adapter on every call instead of updating the old one, so each swipe callback
     * is bound to exactly one adapter instance.
     */
    @Override
    public void setAdapter(List<item> array) {
        adapter = new Adapter(this, array);
        rvPeriod.setAdapter(adapter);
        labelEmptyList.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

        // Detaches the previous helper first; otherwise two callbacks, one holding the stale
        // adapter, would both react to swipes on the same RecyclerView.
        if (customTouchHelper != null) customTouchHelper.attachToRecyclerView(null);
        ItemTouchHelper.Callback alertMoveCallback = new AlertListTouchHelper(adapter);
        customTouchHelper = new ItemTouchHelper(alertMoveCallback);
        customTouchHelper.attachToRecyclerView(rvPeriod);
    }

    /**
     * The position indexes the current adapter's items, and the item there must be an ItemInfo, or
     * the cast fails; its date goes to the editor together with the id.
     */
    private void buttonEdit(String id, int position) {
        startActivity(ActivityOperationCreate.getInstanceDate(this, id, ((ItemInfo) adapter.getItems().get(position)).getDate()));
    }

    /**
     * Opened by a left swipe. The row stays swiped off-screen until the dialog is cancelled or the
     * list is rebuilt.
     */
    private void buttonDelete(String id, int position) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.StyledDialogLarge);
        alertBuilder.setTitle(getResources().getText(R.string.repead_operation_del));
        alertBuilder.setMessage(getResources().getString(R.string.activity_podtext));
        alertBuilder.setPositiveButton(getResources().getText(R.string.activity_chart_category_dialog_button), (dialog, which) -> {
            SQLiteClasses.removeOperation(this, id);
            // Published through the same singleton this activity subscribed to, so change()
            // regenerates the list.
            MainEvent.Builder eventBuilder = MainEvent.newBuilder().updateRepeatOperation(true);
            DatabaseChangeEvent.getInstance().onChange(eventBuilder.build());
            labelEmptyList.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        });
        alertBuilder.setNegativeButton(getResources().getText(R.string.removal_transaction_dialog_cancel),
                (dialog, which) -> dialog.cancel());
        alertBuilder.setCancelable(true);
        // ItemTouchHelper leaves a swiped view translated away; notifying the item rebinds it so
        // it slides back into place.
        alertBuilder.setOnCancelListener(dialog -> adapter.notifyItemChanged(position));
        AlertDialog alertDialog = alertBuilder.show();
        // AlertDialog buttons exist only after show(), so this styling must stay after the show()
        // call.
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
        positiveButton.setTextColor(getResources().getColor(R.color.red));
        negativeButton.setTextColor(getResources().getColor(R.color.textB));
        Window window = alertDialog.getWindow();
        window.getClass();
        // Copies the activity's system UI flags to the dialog window so the bars do not change
        // while the dialog is open.
        window.getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same toString() key as subscribe in onCreate, so the listener registered for
        // this instance is the one removed.
        DatabaseChangeEvent.getInstance().unsubscribe(this.toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar's up/home item is handled here, by closing the screen; every other item
        // goes to the superclass.
        if (id != android.R.id.home)
            return super.onOptionsItemSelected(item);
        this.finish();
        return true;
    }

    /**
     * Swipe handler: left means delete and right means edit. It paints a red or orange strip
     * behind the moving row with a white icon on the exposed side.
     */
    private class AlertListTouchHelper extends ItemTouchHelper.SimpleCallback {
        boolean initiated;
        Drawable backgroundDel;
        Drawable backgroundEdit;
        Drawable xMarkDel;
        Drawable xMarkEdit;
        int xMarkMargin;

        Adapter adapter;

        AlertListTouchHelper(Adapter adapter) {
            // UP and DOWN are declared as drag directions, but onMove returns false and long-press
            // drag is disabled, so rows never reorder.
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            this.adapter = adapter;
        }

        /**
         * Builds the backgrounds and icons lazily on the first draw, then reuses them. The icons
         * are square bitmaps, 80 for delete and 100 for edit, tinted white with SRC_ATOP.
         */
        private void init() {
            backgroundDel = new ColorDrawable(getResources().getColor(R.color.red));
            backgroundEdit = new ColorDrawable(getResources().getColor(R.color.orange));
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
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
            // Directions come from getSwipeDirs, so percent rows only ever reach the LEFT case.
            switch (swipeDir) {
                case ItemTouchHelper.LEFT: {
                    buttonDelete(((ItemInfo) adapter.getItems().get(viewHolder.getAdapterPosition())).getId(), viewHolder.getAdapterPosition());
                    break;
                }
                case ItemTouchHelper.RIGHT: {
                    // The row is restored before the editor starts, because the list is not
                    // rebuilt on this path.
                    adapter.notifyItemChanged(viewHolder.getAdapterPosition());
                    buttonEdit(((ItemInfo) adapter.getItems().get(viewHolder.getAdapterPosition())).getId(), viewHolder.getAdapterPosition());
                    break;
                }
            }
        }

        /**
         * Separators cannot be swiped (0). Percent items can only be deleted (LEFT). All others
         * get LEFT and RIGHT from the constructor.
         */
        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof ViewHolderSeperator)
                return 0;
            // Reads the item from the RecyclerView's current adapter, not from the adapter this
            // callback was built with.
            if (((ItemInfo) ((Adapter) recyclerView.getAdapter()).getItems().get(viewHolder.getAdapterPosition())).isPercent())
                return ItemTouchHelper.LEFT;
            else
                return super.getSwipeDirs(recyclerView, viewHolder);
        }

        /**
         * Draws the swipe backgrounds and icons, then calls super last so the translated row is
         * painted over them.
         */
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            View itemView = viewHolder.itemView;
            CardView cardView = ((ViewHolderItem) viewHolder).getCardView();
            // Returns when the holder has no adapter position, for example while its item is being
            // removed; super is skipped too, so no translation is applied.
            if (viewHolder.getAdapterPosition() == -1)
                return;
            if (!initiated)
                init();

            // With dX negative the red strip covers the gap on the right, e.g. right 1080 and dX
            // -300 gives 780 to 1080. With dX positive, left exceeds right and nothing is painted.
            // Heights follow the card, not the item view.
            backgroundDel.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getTop() + cardView.getHeight());
            backgroundDel.draw(c);
            // This mirrors the red strip: the orange strip is visible only when dX is positive and
            // is empty when dX is negative.
            backgroundEdit.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX, itemView.getTop() + cardView.getHeight());
            backgroundEdit.draw(c);

            int intrinsicWidth = xMarkDel.getIntrinsicWidth();
            int xMarkDelLeft = itemView.getRight() - xMarkMargin - intrinsicWidth;
            int xMarkDelRight = itemView.getRight() - xMarkMargin;

            // This reduces to the card height; the itemView.getTop() terms cancel.
            int itemHeight = itemView.getTop() + cardView.getHeight() - itemView.getTop();
            int intrinsicHeightDel = xMarkDel.getIntrinsicWidth();
            int intrinsicHeightEdit = xMarkEdit.getIntrinsicWidth();
            int intrinsicWidthEdit = xMarkEdit.getIntrinsicWidth();

            int xMarkEditLeft = itemView.getLeft() + xMarkMargin;
            int xMarkEditRight = itemView.getLeft() + xMarkMargin + intrinsicWidthEdit;
            // Centres each icon vertically in the card, e.g. card height 200 and icon height 80
            // put the icon 60 below the row top. Intrinsic width stands in for height because both
            // bitmaps are square.
            int xMarkDelTop = itemView.getTop() + (itemHeight - intrinsicHeightDel) / 2;
            int xMarkEditTop = itemView.getTop() + (itemHeight - intrinsicHeightEdit) / 2;

            xMarkDel.setBounds(xMarkDelLeft, xMarkDelTop, xMarkDelRight, xMarkDelTop + intrinsicHeightDel);
            xMarkEdit.setBounds(xMarkEditLeft, xMarkEditTop, xMarkEditRight, xMarkEditTop + intrinsicHeightEdit);

            // Shows only the icon for the side being revealed: delete while moving left, edit
            // otherwise, including at dX 0.
            if (dX < 0)
                xMarkDel.draw(c);
            else
                xMarkEdit.draw(c);
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }
    }
}
