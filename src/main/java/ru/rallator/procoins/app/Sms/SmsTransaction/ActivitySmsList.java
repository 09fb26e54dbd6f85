/*
 * Shows the current user's active SMS-sourced transactions as a list grouped by date, where each
 * date row carries that day's total and a header field shows the grand total. onCreate loads the
 * rows once through GetListTransaction and builds the adapter. A tap opens the edit screen, and a
 * left or right swipe opens a delete confirmation. A confirmed delete marks the database row
 * inactive and trims the list through removeItemList, then adjusts the grand total and the
 * empty-list label through messages posted to the handler h. Removals by position also arrive as
 * DatabaseChangeEvent callbacks to change or as message 1 on h, and both use the same trimming
 * rule.
 */
package ru.rallator.procoins.app.Sms.SmsTransaction;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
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
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Components.RecyclerView.RecyclerItemClickListener;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Sms.SmsTransaction.Item.Adapter;
import ru.rallator.procoins.app.Sms.SmsTransaction.Item.ItemInfo;
import ru.rallator.procoins.app.Sms.SmsTransaction.Item.ItemSeperator;
import ru.rallator.procoins.app.Sms.SmsTransaction.Item.ViewHolderItem;
import ru.rallator.procoins.app.Sms.SmsTransaction.Item.ViewHolderSeperator;
import ru.rallator.procoins.app.Sms.SmsTransaction.Item.item;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.core.eventbus.MainEvent;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;

public class ActivitySmsList extends ProCoinsAppCompatActivity implements DatabaseChangeEvent.DatabaseChangeListener {

    /**
     * Static so the handler can be reached through the class; onDestroy clears it only while it
     * still points at this instance's handler.
     */
    public static Handler h;
    /**
     * Keeps this instance's handler so onDestroy can drop its pending messages even if h has since
     * been reassigned.
     */
    private Handler ownHandler;
    /**
     * Read once when the activity object is constructed; every total shown here is converted into
     * or formatted with this currency.
     */
    private String CURRENCY = Settings.getInstance(this).build().getCurrency();
    private List<item> items = new ArrayList<>();
    private Adapter adapter;
    private TextView tvSum;
    /**
     * One builder, reused to format every total written into tvSum.
     */
    private DoubleValue.Builder doubleValue;
    /**
     * Running grand total in CURRENCY: filled by GetListTransaction and reduced by change and by
     * handler messages 0 and 1.
     */
    private double sumValue = 0;

    /**
     * Removes the row at the event's parent position, which must be an ItemInfo, and subtracts its
     * value from the grand total. If that leaves a date row followed by another date row or by the
     * end of the list, that empty date row is removed too. Example with [Sep d2, A, Sep d1, B]:
     * removing B at 3 leaves size 3, so index 2 (Sep d1) is dropped; removing A at 1 leaves Sep d2
     * followed by Sep d1, so index 0 is dropped.
     */
    @Override
    public void change(MainEvent event) {
        try {
            sumValue = sumValue - ((ItemInfo) adapter.getItems().get(event.getParent())).getValue();
            tvSum.setText(doubleValue.setDouble(sumValue).setCurrency(CURRENCY).build().getValueStringSeparator(true));
            adapter.getItems().remove(event.getParent());
            adapter.notifyItemRemoved(event.getParent());
            // A size equal to the removed index means the removed row was the last one.
            if (adapter.getItems().size() != event.getParent()) {
                // The non-short-circuit & evaluates both lookups; a parent position of 0 asks for
                // index -1 and throws, which the catch below absorbs.
                if (adapter.getItems().get(event.getParent() - 1).isSection() & adapter.getItems().get(event.getParent()).isSection()) {
                    adapter.getItems().remove(event.getParent() - 1);
                    adapter.notifyItemRemoved(event.getParent() - 1);
                }
            } else {
                if (adapter.getItems().get(event.getParent() - 1).isSection()) {
                    adapter.getItems().remove(event.getParent() - 1);
                    adapter.notifyItemRemoved(event.getParent() - 1);
                }
            }
        } catch (IndexOutOfBoundsException ignored) {
        }
    }

    /**
     * Builds the screen, loads the list and installs the handler h; tvSum must be found before
     * GetListTransaction runs, because that method writes the grand total into it.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_list_operations);
        // Subscribed under this.toString(); onDestroy unsubscribes with the same key, so the key
        // must stay identical for the activity's life.
        DatabaseChangeEvent.getInstance().subscribe(this.toString(), this);
        doubleValue = DoubleValue.newBuilder(this, 0);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        TextView titleView = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        titleView.setText(getResources().getString(R.string.title_activity_activity_sms_info_transaction));
        // The built-in title is hidden because the text is shown in the toolbar's own TextView,
        // set just above.
        ab.setDisplayShowTitleEnabled(false);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        RecyclerView list = (RecyclerView) findViewById(R.id.lv_item_info);
        tvSum = (TextView) findViewById(R.id.tv_sum);

        ImageView imageView = (ImageView) findViewById(R.id.iv_category);
        ImageView imageBG = (ImageView) findViewById(R.id.iv_category_bg);
        //noinspection deprecation
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_8));
        //BACKGROUND
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.white)});
        // Both colour stops are white, so this gradient is a plain white rounded background.
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(200f);
        imageView.setBackgroundDrawable(drawable);

        GradientDrawable drawableBg = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.white)});
        drawableBg.setShape(GradientDrawable.RECTANGLE);
        drawableBg.setCornerRadius(200f);
        imageBG.setBackgroundDrawable(drawableBg);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(llm);
        // Tells RecyclerView that adapter changes do not resize the list view itself.
        list.setHasFixedSize(true);

        // Besides returning the rows, this adds to sumValue and writes tvSum.
        items = GetListTransaction();

        adapter = new Adapter(this, items);
        list.setAdapter(adapter);
        // Swipes on rows are handled by AlertListTouchHelper.
        new ItemTouchHelper(new AlertListTouchHelper()).attachToRecyclerView(list);
        // The empty-list label shows only when there are no rows at all, not even date rows.
        this.findViewById(R.id.label_no_list).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        list.addOnItemTouchListener(new RecyclerItemClickListener(this, (view, position) -> {
            // Date rows ignore taps; item rows open the edit screen.
            if (!adapter.getItems().get(position).isSection()) {
                buttonEdit(position);
            }
        }));

        // Message protocol: 0 subtracts the value saved by MyApplication.set_VALUE_EDIT from the
        // grand total, 1 removes the item row at arg1 using the same rule as change, and 2 only
        // refreshes the empty-list label. Messages run on the main looper in the order they were
        // posted.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        //EDIT ITEM
                        try {
                            // After a delete, removeItemList has already stored the removed row's
                            // value, so this reduces the total by that amount.
                            sumValue = sumValue - MyApplication.get_VALUE_EDIT();
                            tvSum.setText(doubleValue.setDouble(sumValue).setCurrency(CURRENCY).build().getValueStringSeparator(true));
                        } catch (IndexOutOfBoundsException ignored) {
                        }
                        break;
                    case 1:
                        //DEL ITEM
                        try {
                            sumValue = sumValue - ((ItemInfo) adapter.getItems().get(msg.arg1)).getValue();
                            tvSum.setText(doubleValue.setDouble(sumValue).setCurrency(CURRENCY).build().getValueStringSeparator(true));
                            adapter.getItems().remove(msg.arg1);
                            adapter.notifyItemRemoved(msg.arg1);
                            if (adapter.getItems().size() != msg.arg1) {
                                // Same trimming as change: a date row left without items is
                                // removed, and index -1 when arg1 is 0 is absorbed by the catch.
                                if (adapter.getItems().get(msg.arg1 - 1).isSection() & adapter.getItems().get(msg.arg1).isSection()) {
                                    adapter.getItems().remove(msg.arg1 - 1);
                                    adapter.notifyItemRemoved(msg.arg1 - 1);
                                }
                            } else {
                                if (adapter.getItems().get(msg.arg1 - 1).isSection()) {
                                    adapter.getItems().remove(msg.arg1 - 1);
                                    adapter.notifyItemRemoved(msg.arg1 - 1);
                                }
                            }
                        } catch (IndexOutOfBoundsException ignored) {
                        }
                        // Runs even when the removal threw, so the label follows the current row
                        // count.
                        findViewById(R.id.label_no_list).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        break;
                    case 2:
                        findViewById(R.id.label_no_list).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        break;
                }
            }
        };
        ownHandler = h;
    }

    //================================================ GET_LIST_TRANSACTION =========================================================================
    private ArrayList<item> GetListTransaction() {
        // Reads the rows newest first and builds a flat list in which each date gets a separator
        // followed by its transactions. Rows of the current date wait in the buffer item until the
        // date changes or the cursor reaches its last row. Then the most recently added separator,
        // which is the last element of items at that moment, gets the day's converted total, and
        // the buffer is appended. Example with d2:A=10, d2:B=5, d1:C=7: result is [Sep d2 15, A,
        // B, Sep d1 7, C].
        String datePre = "";
        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();
        ArrayList <item> items = new ArrayList<>();
        // Buffer for the current date's transactions, flushed into items when the date closes.
        ArrayList <item> item = new ArrayList<>();
        // Only the signed-in user's rows of type sms are selected; the query also requires status
        // 1, which buttonDelete sets to 0.
        String[] selectionArgs = {User.getInstance(this).getUser().getId(), "sms"};
        // Column indexes used below: 0 date, 1 amount, 2 uid, 3 time, 4 icon name, 5 colour, 6
        // currency, 7 category id, 8 category name, 9 description.
        String queryTransaction = "SELECT T.data, T.value, T.uid, T.time, C.icon, C.color, C.currency, C.id, C.name, T.description " +
                "FROM tb_transaction AS T, tb_category AS C WHERE C.id = T.fromcategory AND T.login = ? AND T.status = 1 AND T.type = ? " +
                "ORDER BY T.data DESC, T.time DESC";
        Cursor c = db.rawQuery(queryTransaction, selectionArgs);
        if (c.moveToFirst()) {
            double sumCur = 0;
            do {
                if (!datePre.equals(c.getString(0))) {
                    // Skipped for the first date, when there is no earlier separator to close.
                    if (items.size() != 0) {
                        ((ItemSeperator) items.get(items.size() - 1)).setValue(sumCur);
                    }
                    items.addAll(item);
                    // The new separator starts at 0 and gets its total when its date closes.
                    items.add(new ItemSeperator(c.getString(0), 0, CURRENCY));
                    datePre = c.getString(0);
                    item.clear();
                    sumCur = 0;
                }
                //================================================================================================================
                item.add(new ItemInfo(this, c.getString(2), c.getString(7), c.getString(8), c.getString(0), c.getString(3), c.getDouble(1),
                        c.getString(6), getResources().getIdentifier(c.getString(4), "drawable", "ru.rallator.procoins.app"), c.getInt(5), c.getString(9)));

                // Converted from the row's own currency into CURRENCY before summing, so rows in
                // different currencies add up in one unit.
                sumCur = sumCur + MyApplication.TranslateCurrency(this, c.getString(6), CURRENCY, c.getDouble(1));
                //================================================================================================================
                if (c.getPosition() == c.getCount() - 1) {
                    // On the last cursor row the open date is closed the same way, since no later
                    // date change will do it.
                    if (items.size() != 0) {
                        ((ItemSeperator) items.get(items.size() - 1)).setValue(sumCur);
                    }
                    items.addAll(item);
                }
                // Adds the same converted amount to the grand total; sumValue is not reset here,
                // so it starts from 0 only because this runs once from onCreate.
                sumValue = sumValue + MyApplication.TranslateCurrency(this, c.getString(6), CURRENCY, c.getDouble(1));
            } while (c.moveToNext());
        }
        c.close();
        // Written even when the cursor returned no rows, which shows the zero total.
        tvSum.setText(doubleValue.setDouble(sumValue).setCurrency(CURRENCY).build().getValueStringSeparator(true));
        return items;
    }

    //================================================ BUTTON EDIT =========================================================================
    private void buttonEdit(int position) {
        // Hands the row's id and currency, its adapter position and the current row count to the
        // edit screen's intent factory; the other arguments are literal values as they stand.
        Intent intent = ActivityOperationCreate.getInstanceEdit(this, ((ItemInfo) adapter.getItems().get(position)).getId(),((ItemInfo) adapter.getItems().get(position)).getCurrency(), 0, position, -1, adapter.getItemCount());
        startActivity(intent);
    }

    //================================================ BUTTON DELETE =========================================================================
    private void buttonDelete(final int _position, final ItemInfo _item) {
        // Asks for confirmation before deleting the swiped row at _position. Confirming
        // soft-deletes it in tb_transaction by setting status to 0 and clearing data_up for the
        // row whose uid equals the item id, which keeps it out of GetListTransaction's status = 1
        // query. Cancelling by button, back key or outside touch rebinds the row, so the
        // swiped-away view comes back.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.StyledDialogLarge);
        dialog.setTitle(getResources().getText(R.string.operation_del));
        dialog.setMessage(getResources().getString(R.string.activity_podtext));
        dialog.setPositiveButton(getResources().getText(R.string.activity_chart_category_dialog_button),
                (dialog1, which) -> {
                    SQLiteDatabase db = DBHelper.getInstance(this).getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    String[] args = new String[]{_item.getId()};
                    cv.clear();
                    cv.put("status", "0");
                    cv.put("data_up", "");
                    db.update("tb_transaction", cv, "uid = ?", args);

                    // removeItemList stores the removed value and posts message 2; message 0,
                    // posted next, then subtracts that stored value from the grand total.
                    removeItemList(_position);
                    h.sendEmptyMessage(0);

                    // Tells subscribers that SMS operations changed and that the purse of this
                    // item's category changed.
                    MainEvent.Builder builder = MainEvent.newBuilder()
                        .updateSmsOperation(true)
                        .updatePurse(true, Sets.newHashSet(_item.getCategoryID()));
                    DatabaseChangeEvent.getInstance().onChange(builder.build());
                    h.sendEmptyMessage(2);

                });
        // cancel() also fires the cancel listener below, so the row is restored on this path as
        // well.
        dialog.setNegativeButton(getResources().getText(R.string.removal_transaction_dialog_cancel), (dialog12, which) -> dialog12.cancel());
        dialog.setCancelable(true);
        dialog.setOnCancelListener(dialog13 -> adapter.notifyItemChanged(_position));

        final AlertDialog dlg = dialog.show();
        // The buttons are styled after show(), because AlertDialog creates them only when it is
        // shown.
        final Button btpostive = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
        final Button btnegative = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
        btpostive.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
        btnegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
        btpostive.setTextColor(getResources().getColor(R.color.red));
        btnegative.setTextColor(getResources().getColor(R.color.textB));
        Window w = dlg.getWindow();
        // Copies the activity's system UI visibility flags onto the dialog window, so both windows
        // use the same flags.
        w.getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
    }

    /**
     * Removes the item row at position, subtracts its value from its date row's total, and drops
     * the date row if it is left with no items. The value is saved through
     * MyApplication.set_VALUE_EDIT before removal, so handler message 0 can subtract it from the
     * grand total. Example with [Sep d2 15, A 10, B 5, Sep d1 7, C 7], deleting C at 4: Sep d1
     * becomes 0, the size 4 equals the position and index 3 is a separator, so it goes too,
     * leaving [Sep d2 15, A, B].
     */
    private void removeItemList(int position) {

        double value = ((ItemInfo) adapter.getItems().get(position)).getValue();
        MyApplication.set_VALUE_EDIT(value);
        adapter.getItems().remove(position);
        adapter.notifyItemRemoved(position);
        int pos = position - 1;
        // walk back to the date separator above the removed item and reduce its total
        int sectionPos = pos;
        // Walks up from the row above until it finds a separator or passes index 0; list order
        // puts each item's separator somewhere above it.
        while (true) {
            if (sectionPos == -1) break;
            if (adapter.getItems().get(sectionPos).isSection()){
                double sum = ((ItemSeperator) adapter.getItems().get(sectionPos)).getValue() - value;
                ((ItemSeperator) adapter.getItems().get(sectionPos)).setValue(sum);
                adapter.notifyItemChanged(sectionPos);
                break;
            }
            sectionPos--;
        }
        // Position 0 skips the trimming, since pos would then be -1.
        if (position != 0) {
            // The removed row was the last one, so a separator directly above it now has no items.
            if (position == adapter.getItems().size()) {
                if(adapter.getItems().get(pos).isSection()){
                    String tmp = ((ItemSeperator) adapter.getItems().get(pos)).getDate();
                    adapter.getItems().remove(pos);
                    adapter.notifyItemRemoved(pos);
                    // A removed separator is also dropped from the adapter's seperatorPosition by
                    // its date and passed to removeDate by position.
                    adapter.seperatorPosition.remove(tmp);
                    adapter.removeDate(pos);
                }
            } else {
                if (adapter.getItems().get(position).isSection() & adapter.getItems().get(pos).isSection()){
                    String tmp = ((ItemSeperator) adapter.getItems().get(pos)).getDate();
                    adapter.getItems().remove(pos);
                    adapter.notifyItemRemoved(pos);
                    adapter.seperatorPosition.remove(tmp);
                    adapter.removeDate(pos);
                } else {
                    // The removed row was the last of its date but earlier items remain, so the
                    // row above is rebound, now that it sits directly above a separator.
                    if (adapter.getItems().get(position).isSection() & !adapter.getItems().get(pos).isSection()){
                        adapter.notifyItemChanged(pos);
                    }
                }
            }
        }
        // Refreshes the empty-list label after the removal.
        h.sendEmptyMessage(2);
    }

    /**
     * Inflates the menu resource; returning true shows it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_create_debt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same toString key that onCreate subscribed with.
        DatabaseChangeEvent.getInstance().unsubscribe(this.toString());
        if (ownHandler != null) {
            // Drops pending messages so none run against this destroyed activity's views.
            ownHandler.removeCallbacksAndMessages(null);
        }
        // h is cleared only if no other instance has replaced it.
        if (h == ownHandler) {
            h = null;
        }
    }



    /**
     * Swipe handling for the list: left or right swipes on item rows open the delete dialog.
     * Dragging is declared but never acts, because onMove returns false and long-press drag is
     * off.
     */
    private class AlertListTouchHelper extends ItemTouchHelper.SimpleCallback {

        Drawable backgroundEdit, backgroundDel;
        Drawable xMarkEdit, xMarkDel;
        int xMarkMargin;
        /**
         * Set by init; onChildDraw calls init again if it is false.
         */
        boolean initiated;

        AlertListTouchHelper() {
            // Drag flags are UP|DOWN and swipe flags LEFT|RIGHT; separators get no swipe
            // directions from getSwipeDirs.
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            init();
        }

        private void init() {
            // Both swipe sides use a red background and the same delete icon, scaled to 80 by 80
            // pixels and tinted white.
            backgroundDel = new ColorDrawable(ContextCompat.getColor(ActivitySmsList.this, R.color.red));
            backgroundEdit = new ColorDrawable(ContextCompat.getColor(ActivitySmsList.this, R.color.red));
            xMarkDel = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_delete_menu), 80, 80, true));
            xMarkDel.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            xMarkEdit = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_delete_menu), 80, 80,true));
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
            // Both directions lead to the same delete dialog; the row is taken from the items
            // field at the holder's adapter position.
            int position = viewHolder.getAdapterPosition();
            if (direction == ItemTouchHelper.LEFT || direction == ItemTouchHelper.RIGHT) {
                buttonDelete(position, (ItemInfo) items.get(viewHolder.getAdapterPosition()));
            }
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Returning 0 makes separator rows unswipeable, which keeps swipes, and the casts they
            // lead to, on item rows.
            if (viewHolder instanceof ViewHolderSeperator) {
                return 0;
            } else {
                return super.getSwipeDirs(recyclerView, viewHolder);
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            View itemView = viewHolder.itemView;
            CardView cardView = ((ViewHolderItem) viewHolder).getCardView();

            // NO_POSITION (-1) means the row is being removed, so nothing is drawn.
            if (viewHolder.getAdapterPosition() == -1) return;

            if (!initiated)
                init();

            //ALERT BACKGROUND
            backgroundDel.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getTop() + cardView.getHeight());
            // The delete background spans from right plus dX to the right edge, which is the gap a
            // left swipe uncovers.
            backgroundDel.draw(c);

            // The other background spans from the left edge to left plus dX, which is the gap of a
            // right swipe.
            backgroundEdit.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX, itemView.getTop() + cardView.getHeight());
            backgroundEdit.draw(c);

            int xDelWidth = xMarkDel.getIntrinsicWidth();
            int xDelLeft = itemView.getRight() - xMarkMargin - xDelWidth;
            int xDelRight = itemView.getRight() - xMarkMargin;
            int xDelTop = itemView.getTop();
            // Top is added and then subtracted again, so this equals the card height.
            int xDelBottom = xDelTop + cardView.getHeight() - xDelTop;
            int intrinsicWidthDel = xMarkDel.getIntrinsicWidth();
            int intrinsicWidthEdit = xMarkEdit.getIntrinsicWidth();

            int intrinsicWidthEditEdt = xMarkEdit.getIntrinsicWidth();
            int xMarkLeftEdt = itemView.getLeft() + xMarkMargin;
            int xMarkRightEdt = itemView.getLeft() + xMarkMargin + intrinsicWidthEditEdt;
            // Centres the square icon vertically, using its width as its height. Example: top 300,
            // card height 200, icon 80 gives an icon top of 300 + (200 - 80) / 2 = 360 and a
            // bottom of 440.
            int xMarkTopDel = itemView.getTop() + ((xDelBottom - intrinsicWidthDel) / 2);
            int xMarkTopEdt = itemView.getTop() + ((xDelBottom - intrinsicWidthEdit) / 2);

            xMarkDel.setBounds(xDelLeft, xMarkTopDel, xDelRight, xMarkTopDel + intrinsicWidthDel);
            xMarkEdit.setBounds(xMarkLeftEdt, xMarkTopEdt, xMarkRightEdt, xMarkTopEdt + intrinsicWidthEdit);

            // A left swipe shows the icon at the right margin; any other offset shows the one at
            // the left margin.
            if (dX < 0) {
                xMarkDel.draw(c);
            } else {
                xMarkEdit.draw(c);
            }
            // super moves the item view by dX after the background and icon have been drawn
            // underneath it.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }
    }
}
