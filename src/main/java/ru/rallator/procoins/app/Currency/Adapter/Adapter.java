/*
 * Backs a RecyclerView that lists currencies, with named separator rows between currency rows. A
 * currency row shows a flag, name, code and symbol, plus an exchange value formatted through one
 * shared DoubleValue builder. Tapping the rate icon, the code text or the value changes the
 * in-memory item and the tb_exchangerate row for that code; a value edit also updates
 * CurrencyManager. When the activity value is 14, code and value taps are not wired. animateTo
 * reconciles the list against a new one with separate insert, remove and move notifications.
 */
package ru.rallator.procoins.app.Currency.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;

/***
 * Для списка
 */
public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<item> items;
    /**
     * Value passed in by the hosting screen; 14 turns off tapping the code and the value.
     */
    private int activity;
    /**
     * Shared and mutable: every bind and every accepted dialog overwrites its double, so it is
     * only read right after setDouble.
     */
    private DoubleValue.Builder doubleValue;
    private RequestOptions options;

    public Adapter(Context context, List<item> items, int activity) {
        this.context = context;
        this.items = items;
        this.activity = activity;

        // Init formatting number.
        doubleValue = DoubleValue.newBuilder(context, 0.0).setCurrency(Settings.Companion.getInstance(this.context).getCurrency());
        // Placeholder and error resource 0 mean no image is shown while a flag loads or when
        // loading fails.
        options = new RequestOptions().centerCrop().placeholder(0).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).error(0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a separator and 1 a currency row. Any other item gets -1, which
        // onCreateViewHolder inflates as a separator and onBindViewHolder leaves unbound.
        if (this.items.get(position) instanceof ItemHeaderSeperator) {
            return 0;
        } else if (this.items.get(position) instanceof ItemHeader) {
            return 1;
        }
        return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        RecyclerView.ViewHolder viewHolder;
        View view;

        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.item_currency, viewGroup, false);
                viewHolder = new ViewHolderItem(view);
                break;

            default:
                view = inflater.inflate(R.layout.item_drawer_left_seperator, viewGroup, false);
                viewHolder = new ViewHolderSeperator(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        switch (viewHolder.getItemViewType()) {
            case 0:
                configureViewHolder1((ViewHolderSeperator) viewHolder, position);
                break;

            case 1:
                configureViewHolder2((ViewHolderItem) viewHolder, position);
                break;

            default:
                break;
        }
    }

    private void configureViewHolder1(ViewHolderSeperator viewHolder1, int position) {

        ItemHeaderSeperator separator = (ItemHeaderSeperator) this.items.get(position);

        // Casting null succeeds, so a null entry leaves the recycled view's old text in place.
        if (separator != null) {
            viewHolder1.getName().setText(separator.getName());
        }
    }

    private void configureViewHolder2(final ViewHolderItem viewHolder2, int position) {

        final ItemHeader item = (ItemHeader) this.items.get(position);

        // The flag image is fetched from a remote address built from the currency code, using the
        // shared Glide options; the rate icon's selected state mirrors the item's rate flag.
        if (item != null) {

            // Image
            Glide.with(context)
                    .applyDefaultRequestOptions(options)
                    .load("https://flags.example/ru/images/flags/" + item.getChr() + ".png")
                    .into(viewHolder2.getIcon());

            // Show course currency or not
            viewHolder2.getIvRate().setSelected(item.getRate());

            // Currency name
            viewHolder2.getName().setText(item.getName());

            // Currency symbol
            CurrencyManager.getInstance();
            // The symbol is fetched once per bind and reused by the code click listener below, so
            // comparisons there use the symbol from bind time.
            String symbol = CurrencyManager.getCurrencySymbol(item.getChr());

            // Code and symbol, the highlighted one depends on the mark
            StringBuilder sb = new StringBuilder();

            // The accent color marks which of code and symbol is primary: with mark false the code
            // is colored and the symbol follows, and with mark true the symbol is colored. When
            // the lookup returns the code itself, only one colored copy is shown: code ABC with
            // symbol ABC and mark false renders just a colored ABC and two tabs.
            if (!item.getMark()) {
                sb.append("<font color=\"#e15f41\">").append(item.getChr()).append("</font>").append("\t\t");
                if (!item.getChr().equals(symbol)) {
                    sb.append(symbol);
                }
            } else {
                if (!item.getChr().equals(symbol)) {
                    sb.append(item.getChr()).append("\t\t");
                }
                sb.append("<font color=\"#e15f41\">").append(symbol).append("</font>");
            }

            // Html.fromHtml turns the font tags into colored spans.
            viewHolder2.getChr().setText(Html.fromHtml(sb.toString()));

            // Value double
            viewHolder2.getValue().setText(doubleValue.setDouble(item.getValue()).setRound(false).build().getValueStringSeparator(true));

            // The view, the item and the database row are all flipped from the item's state at
            // click time, so repeated taps keep them in step without rebinding the row.
            viewHolder2.getIvRate().setOnClickListener(v -> {
                viewHolder2.getIvRate().setSelected(!item.getRate());
                item.setRate(!item.getRate());
                UpdateRateCurrency(item.getChr(), item.getRate());
            });

            // Code and value editing is not available for activity 14
            if (activity != 14) {
                viewHolder2.getChr().setOnClickListener(v -> {

                    // Only when the code differs from the symbol
                    if (!item.getChr().equals(symbol)) {
                        // This plain text is replaced as soon as notifyItemChanged rebinds the row
                        // and rebuilds the colored markup from the new mark.
                        viewHolder2.getChr().setText(!item.getMark() ? CurrencyManager.getInstance().getSymbol(item.getChr()) : item.getChr());

                        // Updated in objects
                        item.setMark(!item.getMark());
                        // The position is read at click time because the bound position may have
                        // shifted since binding; NO_POSITION means the row is being removed and
                        // needs no refresh.
                        int currentPosition = viewHolder2.getAdapterPosition();
                        if (currentPosition != RecyclerView.NO_POSITION) {
                            notifyItemChanged(currentPosition);
                        }

                        // Update in the database
                        UpdateMarkCurrency(item.getChr(), item.getMark());

                        // Notification to user
                        MyApplication.ToastShow(context, context.getResources().getString(R.string.activity_lang), "");
                    }
                });

                // Enter
                viewHolder2.getValue().setOnClickListener(v -> {
                    // Passes the live adapter position so the dialog reads and writes the item
                    // that is at that row now.
                    int currentPosition = viewHolder2.getAdapterPosition();
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        buttonEdit(currentPosition, item.getValue(), item.getChr());
                    }
                });
            }
        }
    }

    // Listener enter from dialog
    private void buttonEdit(final int position, final double value, final String chr) {
        // Opens a full-screen dialog, reusing the subcategory layout, that takes a new positive
        // value for the currency at position and then updates the list, the database and
        // CurrencyManager.
        final Dialog dialog = new Dialog(context, R.style.StyledDialogFull);
        dialog.setContentView(R.layout.dialog_subcategory);
        final Button acceptButton = dialog.findViewById(R.id.btn_accept);
        final Button cancelButton = dialog.findViewById(R.id.btn_cancel);
        final TextView title = dialog.findViewById(R.id.tv_title);
        final AutoCompleteTextView input = dialog.findViewById(R.id.et_name);

        DoubleValue.Builder valueBuilder = DoubleValue.newBuilder(context, value);

        // Dialog box
        title.setText(context.getResources().getText(R.string.enter_some_value));
        input.setHint(context.getResources().getText(R.string.enter_some_value));

        // Current value, decimal input
        input.setText(valueBuilder.build().getValueString());
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The cursor is placed after the prefilled text so that typing appends to it.
        input.setSelection(valueBuilder.build().getValueString().length());

        // Accept
        acceptButton.setOnClickListener(v -> {
            // Input that parses to zero or below only shows a toast and keeps the dialog open.
            // Otherwise the order matters: transfer reads the item's old value before setValue
            // overwrites it, so the stored rate is scaled by new over old.
            if (DoubleValue.newBuilder(context, input.getText().toString()).build().toDouble() <= 0) {
                MyApplication.ToastShow(context, context.getResources().getString(R.string.enter_some_value), "");
            } else {
                // Число расчитанное на увеличение или уменьшение всех курсов
                UpdateValue(chr, transfer(((ItemHeader) items.get(position)).getValue(),
                        doubleValue.setDouble(input.getText().toString()).setRound(false).build().toDouble(), ((ItemHeader) items.get(position)).getChr()));

                // Update item value
                ((ItemHeader) items.get(position)).setValue(doubleValue.setDouble(input.getText().toString()).setRound(false).build().toDouble());

                // Update UI
                notifyItemChanged(position);

                dialog.cancel();

                // update manager
                CurrencyManager.getInstance().setCurrencyValue(chr, doubleValue.setDouble(input.getText().toString()).setRound(false).build().toDouble());
            }
        });

        // Enter
        input.setOnEditorActionListener((v, actionId, event) -> {

            // Either a hardware Enter key event or the IME Done action runs the same accept path
            // as the button; returning false lets the editor's default handling continue.
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
                if (DoubleValue.newBuilder(context, input.getText().toString()).build().toDouble() <= 0) {
                    MyApplication.ToastShow(context, context.getResources().getString(R.string.enter_some_value), "");
                } else {

                    // Update data course currency
                    UpdateValue(chr, transfer(((ItemHeader) items.get(position)).getValue(),
                            doubleValue.setDouble(input.getText().toString()).setRound(false).build().toDouble(), ((ItemHeader) items.get(position)).getChr()));

                    // Update item value
                    ((ItemHeader) items.get(position)).setValue(doubleValue.setDouble(input.getText().toString()).setRound(false).build().toDouble());

                    // Update UI
                    notifyItemChanged(position);

                    dialog.cancel();

                    // Update manager
                    CurrencyManager.getInstance().setCurrencyValue(chr, doubleValue.setDouble(input.getText().toString()).setRound(false).build().toDouble());
                }
            }

            return false;
        });

        // Dismissal is routed through cancel, so the cancel listener that hides the soft keyboard
        // runs however the dialog closes.
        dialog.setOnDismissListener(dialog1 -> dialog.cancel());
        dialog.setOnCancelListener(dialogInterface -> {

            View view = dialog.getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // The soft keyboard is requested as soon as the dialog window appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
        // The system UI flags are copied after show, once the decor view exists, so the dialog
        // matches the host's system bar state; this cast needs the context to be an Activity.
        dialog.getWindow().getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());

        cancelButton.setOnClickListener(v -> dialog.cancel());
    }

    // Расчет курса валюты
    private double transfer(double beforeValue, double afterValue, String course) {
        // Scales the stored rate by the ratio of the new displayed value to the old one: old 2,
        // new 3 and a stored rate of 10 give 3 / 2 * 10 = 15.
        return afterValue / beforeValue * MyApplication.getCurrencyValue(context, course);
    }

    // Update currency value
    private void UpdateValue(String Course, double afterValue) {

        // Writes the value column of every tb_exchangerate row whose name equals the code; when no
        // row matches, nothing changes.
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        String table = "tb_exchangerate";
        String whereClause = "name = ?";
        String[] whereArgs = new String[]{Course};
        ContentValues cv = new ContentValues();
        cv.put("value", afterValue);
        db.update(table, cv, whereClause, whereArgs);
    }

    // Update char code
    private void UpdateMarkCurrency(String Course, boolean mark) {

        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();

        String table = "tb_exchangerate";
        String whereClause = "name = ?";
        String[] whereArgs = new String[]{Course};

        ContentValues cv = new ContentValues();
        // Stored as 1 or 0 in the same row that UpdateValue writes.
        cv.put("mark", mark ? 1 : 0);

        db.update(table, cv, whereClause, whereArgs);
    }

    // Update show/hide currency course
    private void UpdateRateCurrency(String Course, boolean rate) {

        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();

        String table = "tb_exchangerate";
        String whereClause = "name = ?";
        String[] whereArgs = new String[]{Course};

        ContentValues cv = new ContentValues();
        // Stored as 1 or 0 in the code's row.
        cv.put("rate", rate ? 1 : 0);

        db.update(table, cv, whereClause, whereArgs);
    }


    public void addItems(List<item> categories) {
        // Appends to the list handed to the constructor, which is the caller's own list reference,
        // and then refreshes every row.
        this.items.addAll(categories);
        notifyDataSetChanged();
    }

    /**
     * Reconciles in three passes: removals, then additions at their target indices, then moves.
     * Matching uses contains and indexOf, and neither item class overrides equals, so only the
     * very same objects count as equal.
     */
    public void animateTo(List<item> items) {
        applyAndAnimateRemovals(items);
        applyAndAnimateAdditions(items);
        applyAndAnimateMovedItems(items);
    }

    private void applyAndAnimateRemovals(List<item> newItems) {
        // Walking from the end keeps the indices of entries not yet visited valid while removing.
        for (int i = this.items.size() - 1; i >= 0; i--) {
            final item Item = this.items.get(i);
            if (!newItems.contains(Item)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<item> newItems) {
        // Inserting in ascending target order means every earlier index already holds its final
        // item.
        for (int i = 0, count = newItems.size(); i < count; i++) {
            final item item = newItems.get(i);
            if (!this.items.contains(item)) {
                addItem(i, item);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<item> newItems) {
        // Walking down from the last target fills the tail first, and indexOf is re-read on each
        // step because earlier moves shift positions.
        for (int toPosition = newItems.size() - 1; toPosition >= 0; toPosition--) {
            final item item = newItems.get(toPosition);
            final int fromPosition = this.items.indexOf(item);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private item removeItem(int position) {
        final item item = this.items.remove(position);
        notifyItemRemoved(position);
        return item;
    }

    public void addItem(int position, item item) {
        this.items.add(position, item);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        // Removing and then adding keeps the list length unchanged, and notifyItemMoved lets
        // RecyclerView animate the single move.
        final item item = this.items.remove(fromPosition);
        this.items.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }
}
