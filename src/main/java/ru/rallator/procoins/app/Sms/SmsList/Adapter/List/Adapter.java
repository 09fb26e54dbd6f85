/*
 * Drives an expandable list of message rows. Each parent is either a filter row (filter() true),
 * drawn as wrapped colour chips, or an Item row showing sender, time, purse, category, subcategory
 * and read state, with menu children. The menu button either confirms deletion or runs
 * RecognitionSMS. On success it marks the row read, records ids in MyApplication, posts a
 * MainEvent through DatabaseChangeEvent and asks the owning fragment for a snackbar. items is the
 * list object handed to the base class, so the add and clear methods edit it in place and then
 * notify.
 */
package ru.rallator.procoins.app.Sms.SmsList.Adapter.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Dialog.DialogSmsSettings.IntentPutInfo;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.Tables.Notification;
import ru.rallator.procoins.app.Other.DB.Tables.SmsParse;
import ru.rallator.procoins.app.Other.DB.Tables.SmsTemplate;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Sms.RecognitionSMS.RecognitionSMS;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.Filter;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.ItemCategories;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.ItemFilter;
import ru.rallator.procoins.app.Sms.SmsList.MVP.Push.FragmentPush;
import ru.rallator.procoins.app.Sms.SmsList.MVP.Sms.FragmentSms;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.eventbus.MainEvent;

/**
 * Parents are typed as sms and children as ItemMenu. Parent rows use ViewHolderItem or
 * ViewHolderItemFilter, both handled through the ParentViewHolder base.
 */
public class Adapter extends ExpandableRecyclerAdapter<sms, ItemMenu, ParentViewHolder, ViewHolderItemMenu> {
    /**
     * ITEM and FILTER are the two parent view types, and CHILD is used for every menu child.
     */
    private static final int ITEM = 0;
    private static final int FILTER = 1;
    private static final int CHILD = 2;
    private LayoutInflater mInflater;
    private List<sms> items;
    private Context context;
    private Fragment fragment;
    /**
     * Selection state keyed by the position given to toggleSelection. onBindParentViewHolder shows
     * the indicator when its parent position is marked true.
     */
    private SparseBooleanArray selectedItems;
    /**
     * Card margin in pixels, resolved once and truncated to int where applied.
     */
    private float margin;
    private int colorText;
    private List<Integer> selectedItemIdList = new ArrayList<>();

    /**
     * fragment is later cast to FragmentSms or FragmentPush, and context to Activity when a filter
     * row is bound, so both must be of those kinds.
     */
    public Adapter(Fragment fragment, Context context, List<sms> items) {
        super(items);
        this.fragment = fragment;
        this.context = context;
        this.items = items;
        mInflater = LayoutInflater.from(context);
        selectedItems = new SparseBooleanArray();
        margin = context.getResources().getDimension(R.dimen.dimens_4dp);
        colorText = context.getResources().getColor(R.color.white);
    }

    /**
     * Replaces both the local reference and the base class's parent list, so lookups by position
     * here and in the base class see the same rows.
     */
    public void setData(List<sms> items) {
        this.items = items;
        setParentList(items, true);
    }

    @Override
    public int getParentViewType(int position) {

        // An empty list or a null entry is reported as a plain ITEM row rather than being queried.
        if (items.size() == 0) return ITEM;
        if (items.get(position) == null) return ITEM;

        // A position outside the list is caught and also falls back to ITEM.
        try {
            if(items.get(position).filter()) return FILTER;
            else items.get(position).filter();
        } catch (IndexOutOfBoundsException ignore) {}

        return ITEM;
    }

    @Override
    public boolean isParentViewType(int viewType) {
        // Only CHILD is a non-parent type, so it alone is treated as a child.
        return viewType == FILTER || viewType == ITEM;
    }

    @UiThread
    @NonNull
    @Override
    public ParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        // Parents are only ever ITEM or FILTER, so any other type here means a filter row.
        if (viewType != ITEM) {
            View view = mInflater.inflate(R.layout.item_sms_filter, parentViewGroup, false);
            return new ViewHolderItemFilter(view);
        }
        View view = mInflater.inflate(R.layout.item_sms_list, parentViewGroup, false);
        return new ViewHolderItem(context, view);
    }

    @Override
    public int getChildViewType(int parentPosition, int childPosition) {
        // All children share the menu layout, so there is a single child type.
        return CHILD;
    }

    @NonNull
    @Override
    public ViewHolderItemMenu onCreateChildViewHolder(@NonNull ViewGroup ChildViewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_sms_list_menu, ChildViewGroup, false);
        return new ViewHolderItemMenu(view);
    }

    @Override
    public void onBindParentViewHolder(@NonNull ParentViewHolder parentViewHolder, int i, @NonNull sms parent) {
        // The holder kind and the row kind must agree; a mismatch leaves the holder unbound.
        if (parentViewHolder instanceof ViewHolderItemFilter & parent instanceof ItemFilter) {

            // Raw display width in pixels, used as the limit for wrapping chips. This cast
            // requires context to be an Activity.
            int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();


            ViewHolderItemFilter holder = (ViewHolderItemFilter) parentViewHolder;
            // lastWidth is the x offset where the next chip goes in the current row, and lastSize
            // is the y offset of that row, both in pixels inside the content container.
            int lastWidth = 0;
            int lastHeight = 0;
            int lastSize = 0;
            // The holder is recycled, so chips from a previous binding are removed before new ones
            // are added.
            holder.getContent().removeAllViews();
            for (Filter filter : ((ItemFilter) parent).getFilters()) {
                // Filters with a null or empty name get no chip and take no space.
                if (!TextUtils.isEmpty(filter.getName())) {
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The chip is first placed at the current row offset, and the wrap branch
                    // below moves it to the start of a new row. Right and bottom margins are raw
                    // pixels.
                    param.leftMargin = lastWidth;
                    param.topMargin = lastSize;
                    param.rightMargin = 4;
                    param.bottomMargin = 4;

                    TextView textView = new TextView(context);
                    textView.setText(filter.getName());
                    textView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_10sp));
                    textView.setTextColor(colorText);
                    textView.setPadding(32, 8, 32, 12);

                    // Measuring with zero specs, which mean UNSPECIFIED, gives the chip's natural
                    // size before layout, which the wrap test below needs.
                    textView.measure(0, 0);
                    // Two equal colours make a solid fill. A 200px corner radius fully rounds the
                    // ends of any chip shorter than 400px, giving a pill shape.
                    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{filter.getColor(), filter.getColor()});
                    gd.setShape(GradientDrawable.RECTANGLE);
                    gd.setCornerRadius(200f);
                    textView.setBackgroundDrawable(gd);

                    if (lastHeight == 0) {
                        lastHeight = textView.getMeasuredHeight();
                    }
                    // wrap the chip to a new row when it does not fit into the screen width
                    if (screenWidth >= lastWidth + 28 + textView.getMeasuredWidth() + 56) {
                        // Worked fit: with screenWidth 1080, lastWidth 0 and a chip 200 wide, 0 +
                        // 28 + 200 + 56 = 284 fits. The chip sits at x 0 and lastWidth becomes
                        // 228, leaving a 28px gap before the next chip.
                        holder.getContent().addView(textView, param);
                        lastWidth = Math.round(lastWidth + textView.getMeasuredWidth() + 28);
                    } else {
                        // Worked wrap: with lastWidth 900 and a chip 150 wide, 900 + 28 + 150 + 56
                        // = 1134 exceeds 1080. The row's y offset grows by this chip's height plus
                        // 28, the chip goes to x 0 and lastWidth becomes 178.
                        lastSize = Math.round(lastSize + textView.getMeasuredHeight() + 28);
                        param.leftMargin = 0;
                        param.topMargin = lastSize;
                        holder.getContent().addView(textView, param);
                        lastWidth = Math.round(0 + textView.getMeasuredWidth() + 28 );
                    }
                }
            }

        } else if (parentViewHolder instanceof ViewHolderItem & parent instanceof Item) {
            final ViewHolderItem holder = (ViewHolderItem) parentViewHolder;
            Item item = (Item) parent;
            // Both chips are reset to visible because the Ignore branch below may have hidden them
            // on this recycled holder.
            holder.getSubcategory().setVisibility(View.VISIBLE);
            holder.getTo().setVisibility(View.VISIBLE);

            String date = MyApplication.getDateSms(item.getDate());


            // Messages whose year-month-day equals MyApplication.get_TODAY() show only
            // hour:minute. Others get a date-name prefix and a space.
            String timeStamp = (MyApplication.get_TODAY().equals(MyApplication.getYear(date) + "-" + MyApplication.getMonth(date) + "-" + MyApplication.getDay(date))) ? "" :
                    MyApplication.GetDateName(context, date, new int[]{1, 1, 0}, true, false) + " ";

            String Time = timeStamp + MyApplication.getHour(date) + ":" + MyApplication.getMinute(date);
            // The title is HTML: the address, followed by the value in blue parentheses when the
            // value is non-empty, rendered through Html.fromHtml.
            String title = item.getAdress() + (TextUtils.isEmpty(item.getValue()) ? "" : " <font color='#2980b9'>(" + item.getValue() + ")</font>");

            holder.getTitle().setText(Html.fromHtml(title));
            holder.getText().setText(item.getMessage());
            holder.getDate().setText(Time);

            FrameLayout.LayoutParams parameter = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // A collapsed card keeps margins top and bottom. An expanded one drops its bottom
            // margin so it meets the menu card below, which has only a bottom margin.
            if (!holder.isExpanded()) {
                parameter.setMargins(0, (int) margin, 0, (int) margin);
            } else {
                parameter.setMargins(0, (int) margin, 0, 0);
            }
            holder.getCardView().setLayoutParams(parameter);

            // The purse chip has three states. No purse shows a struck-through placeholder on a
            // transparent background. Ignore shows the ignore label in the theme colour and hides
            // the category and subcategory chips. Anything else is drawn with its own ItemCategory
            // name and colour.
            if (item.getItemPurse() == null) {
                holder.getFrom().setText(context.getResources().getString(R.string.purse));
                holder.getFrom().setTextColor(ContextCompat.getColor(context, R.color.textC));
                // OR adds strike-through and AND with the complement removes it. Each state sets
                // the flag explicitly because a recycled view may still carry it.
                holder.getFrom().setPaintFlags(holder.getFrom().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.getFrom().setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            } else if (item.getItemPurse().getType() == ItemCategories.Type.Ignore) {
                holder.getFrom().setText(context.getResources().getString(R.string.sms_ignore2));
                holder.getFrom().setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.getFrom().setPaintFlags(holder.getFrom().getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                holder.getSubcategory().setVisibility(View.GONE);
                holder.getTo().setVisibility(View.GONE);
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{ContextCompat.getColor(context, R.color.theme_color), ContextCompat.getColor(context, R.color.theme_color)});
                gd.setShape(GradientDrawable.RECTANGLE);
                gd.setCornerRadius(200f);
                holder.getFrom().setBackgroundDrawable(gd);
            } else {
                // Any purse that is not Ignore is cast to ItemCategory, so another ItemCategories
                // implementation would throw ClassCastException here.
                holder.getFrom().setText(((ItemCategory) item.getItemPurse()).NAME);
                holder.getFrom().setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.getFrom().setPaintFlags(holder.getFrom().getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{((ItemCategory) item.getItemPurse()).COLOR, ((ItemCategory) item.getItemPurse()).COLOR});
                gd.setShape(GradientDrawable.RECTANGLE);
                gd.setCornerRadius(200f);
                holder.getFrom().setBackgroundDrawable(gd);
            }

            // No category shows the struck-through placeholder; otherwise the category's name is
            // drawn on its own colour.
            if (item.getItemCategory() == null) {
                holder.getTo().setText(context.getResources().getString(R.string.sms_list_activity6));
                holder.getTo().setTextColor(ContextCompat.getColor(context, R.color.textC));
                holder.getTo().setPaintFlags(holder.getTo().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.getTo().setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            } else {
                holder.getTo().setText(item.getItemCategory().NAME);
                holder.getTo().setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.getTo().setPaintFlags(holder.getTo().getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{item.getItemCategory().COLOR, item.getItemCategory().COLOR});
                gd.setShape(GradientDrawable.RECTANGLE);
                gd.setCornerRadius(200f);
                holder.getTo().setBackgroundDrawable(gd);

            }

            // A subcategory id that is null, empty or "0" counts as none and gets the placeholder.
            if (!TextUtils.isEmpty(item.getIdSubcategory()) && !item.getIdSubcategory().equals("0")) {
                holder.getSubcategory().setText(item.getSubcategoryName());
                holder.getSubcategory().setTextColor(ContextCompat.getColor(context, android.R.color.white));
                holder.getSubcategory().setPaintFlags(holder.getSubcategory().getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{ContextCompat.getColor(context, R.color.theme_color), ContextCompat.getColor(context, R.color.theme_color)});
                gd.setShape(GradientDrawable.RECTANGLE);
                gd.setCornerRadius(200f);
                holder.getSubcategory().setBackgroundDrawable(gd);
            } else {
                holder.getSubcategory().setText(context.getResources().getString(R.string.sms_list_activity5));
                holder.getSubcategory().setTextColor(ContextCompat.getColor(context, R.color.textC));
                holder.getSubcategory().setPaintFlags(holder.getSubcategory().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.getSubcategory().setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            }

            // Template rows show neither the read marker nor the time. Other rows restore both,
            // since the holder may have been used for a template.
            if (parent instanceof Template) {
                holder.getRead().setVisibility(View.GONE);
                holder.getDate().setVisibility(View.GONE);
            } else {
                holder.getRead().setVisibility(View.VISIBLE);
                holder.getDate().setVisibility(View.VISIBLE);
            }

            // The indicator follows selectedItems at this parent position, and a missing entry
            // defaults to false.
            if (selectedItems.get(i, false) == true) {
                holder.getIndicator().setVisibility(View.VISIBLE);
            } else
                holder.getIndicator().setVisibility(View.GONE);


            // Read rows get a green pill marker and unread ones a red one.
            if (item.isRead()) {
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{ContextCompat.getColor(context, R.color.green), ContextCompat.getColor(context, R.color.green)});
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setCornerRadius(200f);
                holder.getRead().setBackgroundDrawable(drawable);


            } else {
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{ContextCompat.getColor(context, R.color.red), ContextCompat.getColor(context, R.color.red)});
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setCornerRadius(200f);
                holder.getRead().setBackgroundDrawable(drawable);
            }
        }

    }

    @Override
    public void onBindChildViewHolder(@NonNull ViewHolderItemMenu menuHolder, int childPosition, int i1, @NonNull ItemMenu child) {
        // The parent is looked up by its adapter position and cast to Item. ItemFilter rows have
        // an empty child list and so never reach here.
        final Item item = (Item) items.get(menuHolder.getParentAdapterPosition());

        menuHolder.getRead().setVisibility(View.VISIBLE);
        // A reused holder may come disabled from a purse-less or read row.
        menuHolder.getRead().setEnabled(true);
        menuHolder.getRead().setAlpha(1f);
        // Button states in order: templates offer delete, a row without purse shows a disabled
        // label, Ignore rows offer delete, a read row shows a disabled label, and any other row
        // offers recognition. Template is tested before the purse so templates always get delete.
        if (item instanceof Template) {
            menuHolder.getRead().setBackgroundColor(context.getResources().getColor(R.color.red));
            menuHolder.getRead().setText(context.getResources().getString(R.string.item_list_delete));
            menuHolder.getRead().setAllCaps(true);
        } else if (item.getItemPurse() == null) {
            menuHolder.getRead().setText(context.getResources().getString(R.string.sms_settings_no));
            menuHolder.getRead().setEnabled(false);
            menuHolder.getRead().setAlpha(0.4f);
        } else if (item.getItemPurse().getType() == ItemCategories.Type.Ignore) {
            menuHolder.getRead().setBackgroundColor(context.getResources().getColor(R.color.red));
            menuHolder.getRead().setText(context.getResources().getString(R.string.item_list_delete));
            menuHolder.getRead().setAllCaps(true);
        } else if (item.isRead()) {
            menuHolder.getRead().setText(context.getResources().getString(R.string.sms_list_activity18));
            menuHolder.getRead().setEnabled(false);
            menuHolder.getRead().setAlpha(0.4f);
        } else {
            menuHolder.getRead().setText(context.getResources().getString(R.string.sms_list_activity14));
            menuHolder.getRead().setEnabled(true);
            menuHolder.getRead().setAlpha(1f);
        }

        FrameLayout.LayoutParams parameter = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Menu cards have only a bottom margin, pairing with the expanded parent card that dropped
        // its own.
        parameter.setMargins(0, 0, 0, (int) margin);

        menuHolder.getCardView().setLayoutParams(parameter);

        // item is captured at bind time. The purse-null state disables this button, which is what
        // keeps getItemPurse() from being null further down.
        menuHolder.getRead().setOnClickListener(v -> {

            // Templates and Ignore rows only open the delete confirmation; nothing is recognised
            // for them.
            if (item instanceof Template) {
                buttonDelete(item);
                return;
            }

            if (item.getItemPurse().getType() == ItemCategories.Type.Ignore) {
                buttonDelete(item);
                return;
            }

            // Operation id for this recognition, kept in MyApplication after success.
            String ID_OPERATION_DELETE = MyApplication.TimeStamp("");
            String date = MyApplication.getDateSms(item.getDate());
            // The message date is split into a year-month-day string and an hour:minute time with
            // seconds fixed at 00 for RecognitionSMS.
            String dateStr = MyApplication.getYear(date) + "-" + MyApplication.getMonth(date) + "-" + MyApplication.getDay(date);
            String timeStr = MyApplication.getHour(date) + ":" + MyApplication.getMinute(date) + ":00";

            // Recognition receives the operation id, the purse id, the category id (or an empty
            // string when there is none), the subcategory id, the address and the text. It reports
            // success as a boolean.
            boolean Rec = RecognitionSMS.newBuilder(context)
                    .setID(item.getId()).
                            setMessgae(item.getMessage())
                    .setDate(dateStr)
                    .setTime(timeStr)
                    .build()
                    .recognition(ID_OPERATION_DELETE,
                            ((ItemCategory) item.getItemPurse()).ID,
                            item.getItemCategory() != null ? item.getItemCategory().ID : "",
                            item.getIdSubcategory(),
                            item.getAdress(),
                            item.getText());
            // Nothing changes on failure. On success the row is marked read and redrawn, and each
            // MyApplication delete list is cleared before its new id is added, so it holds only
            // this operation. The affected categories are then announced, and the snackbar goes to
            // FragmentSms for ItemListSms rows and to FragmentPush otherwise.
            if (Rec) {
                item.setRead(true);
                notifyParentChanged(menuHolder.getParentAdapterPosition());
                MyApplication.get_ID_SMS_DELETE().clear();

                MyApplication.get_ID_OPERATION_DELETE().clear();
                MyApplication.add_ID_OPERATION_DELETE(ID_OPERATION_DELETE);
                MyApplication.add_ID_SMS_DELETE(item.getId());
                updateUI((ItemCategory) item.getItemPurse(), item.getItemCategory());
                if (item instanceof ItemListSms) ((FragmentSms) fragment).showSnackBack(1);
                else ((FragmentPush) fragment).showSnackBack(1);
            }


        });


        menuHolder.getSettings().setOnClickListener(v -> {

            // The row and its parent position are handed to IntentPutInfo before the activity
            // class the row supplies is started.
            IntentPutInfo.getInstance(item, menuHolder.getParentAdapterPosition());
            context.startActivity(new Intent(context, item.getaClass()));
        });

    }

    /**
     * Builds one MainEvent that flags the sms operations plus the ids of the purse, profit,
     * expense, debt or target categories the recognised transfer touched. The choice follows the
     * TYPE of the source (categoryIn) and the destination (categoryOut). For example, a purse
     * source with an expense destination flags the expense id and the purse id, and purse to purse
     * flags both purse ids in one set. Unlisted pairs, such as debt to expense, flag only the sms
     * operations.
     */
    private void updateUI(ItemCategory categoryIn, ItemCategory categoryOut) {

        MainEvent.Builder eventBuilder = MainEvent.newBuilder()
                .updateSmsOperation(true);

        // "profit" must match exactly, while the other types are matched with contains.
        if (categoryIn.TYPE.equals("profit")) {
            if (categoryOut != null)
                eventBuilder.updatePurse(true, Sets.newHashSet(categoryOut.ID))
                        .updateProfit(true, Sets.newHashSet(categoryIn.ID));
            else eventBuilder.updateProfit(true, Sets.newHashSet((categoryIn.ID)));
        } else if (categoryIn.TYPE.contains("purse")) {

            if (categoryOut != null) {
                if (categoryOut.TYPE.contains("purse"))
                    eventBuilder.updatePurse(true, Sets.newHashSet(categoryIn.ID, categoryOut.ID));
                else if (categoryOut.TYPE.equals("expense"))
                    eventBuilder.updateExpense(true, Sets.newHashSet(categoryOut.ID))
                            .updatePurse(true, Sets.newHashSet(categoryIn.ID));
                else if (categoryOut.TYPE.contains("debt"))
                    eventBuilder.updateDebt(true, Sets.newHashSet(categoryOut.ID))
                            .updatePurse(true, Sets.newHashSet(categoryIn.ID));
                else if (categoryOut.TYPE.contains("target"))
                    eventBuilder.updateTarget(true, Sets.newHashSet(categoryOut.ID))
                            .updatePurse(true, Sets.newHashSet(categoryIn.ID));
            } else eventBuilder.updatePurse(true, Sets.newHashSet((categoryIn.ID)));
        } else if (categoryIn.TYPE.contains("debt")) {

            if (categoryOut != null) {
                if (categoryOut.TYPE.contains("purse"))
                    eventBuilder.updatePurse(true, Sets.newHashSet(categoryOut.ID))
                            .updateDebt(true, Sets.newHashSet(categoryIn.ID));
            } else eventBuilder.updateDebt(true, Sets.newHashSet((categoryIn.ID)));
        } else if (categoryIn.TYPE.contains("target")) {

            if (categoryOut != null) {
                if (categoryOut.TYPE.contains("purse"))
                    eventBuilder.updateTarget(true, Sets.newHashSet((categoryIn.ID)))
                            .updatePurse(true, Sets.newHashSet(categoryOut.ID));
            } else eventBuilder.updateTarget(true, Sets.newHashSet((categoryIn.ID)));
        }


        // The event is sent through the DatabaseChangeEvent singleton. categoryIn must be
        // non-null, since its TYPE is read above.
        DatabaseChangeEvent.getInstance().onChange(eventBuilder.build());
    }

    /**
     * Asks for confirmation; the positive button deletes the row through SmsParse, SmsTemplate and
     * Notification, then tells the owning fragment to reload with updateData(-1). Cancel or
     * dismissal leaves everything as it is.
     */
    private void buttonDelete(final sms row) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.StyledDialogLarge);
        builder.setTitle(context.getResources().getText(R.string.settings_del_sms));
        builder.setMessage(context.getResources().getString(R.string.activity_podtext));
        builder.setPositiveButton(context.getResources().getText(R.string.activity_chart_category_dialog_button), (dialog, which) -> {
            // Template is tested first, so a row that is both a Template and an Item goes to the
            // Template delete overloads.
            if (row instanceof Template) {
                new SmsParse().delete(context, (Template) row);
                new SmsTemplate().delete(context, (Template) row);
                new Notification().delete(context, (Template) row);
                // ItemListSmsTemplate rows belong to FragmentSms and every other template to
                // FragmentPush; the Item branch below does the same with ItemListSms.
                if (row instanceof ItemListSmsTemplate) ((FragmentSms) fragment).updateData(-1);
                else ((FragmentPush) fragment).updateData(-1);
            } else if (row instanceof Item) {
                new SmsParse().delete(context, (Item) row);
                new SmsTemplate().delete(context, (Item) row);
                new Notification().delete(context, (Item) row);
                if (row instanceof ItemListSms) ((FragmentSms) fragment).updateData(-1);
                else ((FragmentPush) fragment).updateData(-1);
            }

        });
        builder.setNegativeButton(context.getResources().getText(R.string.removal_transaction_dialog_cancel), (dialog, which) -> {
            dialog.cancel();
        });
        builder.setCancelable(true);

        // getButton returns null until the dialog is shown, so styling happens after show().
        // BUTTON1 is the positive button and BUTTON2 the negative one.
        AlertDialog alertDialog = builder.show();

        Button button1 = alertDialog.getButton(AlertDialog.BUTTON1);
        Button button2 = alertDialog.getButton(AlertDialog.BUTTON2);
        button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_14sp));
        button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_14sp));
        button1.setTextColor(context.getResources().getColor(R.color.red));
        button2.setTextColor(context.getResources().getColor(R.color.textB));

    }

    /**
     * Clears the read flag on the first non-filter row whose id equals id, then redraws its first
     * child and the row itself. Later duplicates are left alone, and no match changes nothing.
     */
    public void removeStatusRead(String id) {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).filter()) {
                if (id.equals(((Item) items.get(i)).getId())) {
                    ((Item) items.get(i)).setRead(false);
                    notifyChildChanged(i, 0);
                    notifyParentChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Unselecting deletes the key rather than storing false, so the array holds only selected
     * positions. notifyItemChanged rebinds that position.
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false) == true) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selectedItems.clear();
        // A full refresh is used because any row may have shown an indicator.
        notifyDataSetChanged();
    }

    public void clearItem() {
        // These methods edit the shared items list in place, then ask the base class to rebuild
        // its parent list.
        items.clear();
        notifyParentDataSetChanged(true);
    }

    public void addItems(List<sms> smsl) {
        this.items.addAll(smsl);
        notifyParentDataSetChanged(true);
    }

    public void addItem(sms item) {
        this.items.add(item);
        notifyParentDataSetChanged(true);
    }

    public List<sms> getItems() {
        return items;
    }

    public List<Integer> getSelectedItemIdList() {
        return selectedItemIdList;
    }
}
