/*
 * Binds a flat list of Item rows to an expandable RecyclerView. Each row's selection() type maps
 * to a view-type constant, which picks the layout and holder, and onBindParentViewHolder then
 * fills that holder in a branch chosen by its class. Date and label headers, operations, split
 * operations, unallocated entries, a balance row and a "more" row are parents, while every child
 * is drawn with the operation layout. The list given to the constructor is kept and appended to by
 * addItems and addItem, and seperatorPosition maps header names to parent indexes so callers can
 * look a date up with GetPostitionDate. Taps open a preview screen or the operation editor, or
 * call the OnClickMoreListener.
 */
package ru.rallator.procoins.app.CategoryListOperation.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.nex3z.flowlayout.FlowLayout;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.CategoryListOperation.listener.OnClickMoreListener;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Preview.ActivityPreview;
import ru.rallator.procoins.app.Preview.debt.ActivityPreviewDebt;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.Units.Manager.TagsManager;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;

public class Adapter extends ExpandableRecyclerAdapter<Item, ItemOperation, ParentViewHolder, ViewHolderChild> {
    /**
     * View-type ids returned by getParentViewType and getChildViewType; CHILD is the only one that
     * isParentViewType does not accept as a parent.
     */
    private static final int SELECTION = 0;
    private static final int OPERATION = 1;
    private static final int SPLIT = 2;
    private static final int CHILD = 3;
    private static final int MORE = 4;
    private static final int BALANCE = 5;
    private static final int UNALLOCATE = 6;

    /**
     * Maps a header name to its parent index in mRecipeList; insertion order is kept, and a
     * repeated name keeps only the index stored last.
     */
    public Map<String, Integer> seperatorPosition = new LinkedHashMap<>();
    private OnClickMoreListener listener;
    /**
     * The caller's list, kept by reference; addItems and addItem append to it and then notify the
     * adapter.
     */
    private List<Item> mRecipeList;
    private LayoutInflater mInflater;
    /**
     * One builder shared by every bind; each use sets both the value and the currency before
     * build(), so a recycled row shows its own amount.
     */
    private DoubleValue.Builder doubleValue;
    /**
     * List mode: "expense" puts the subcategory before the name in operation rows, and any mode
     * containing "purse" leaves the operation card margins untouched.
     */
    private String type;
    private float margin;
    private Context context;

    public Adapter(Context context, @NonNull List<Item> recipeList, String type, OnClickMoreListener listener) {
        super(recipeList);
        this.type = type;
        this.context = context;
        this.listener = listener;
        mRecipeList = recipeList;
        mInflater = LayoutInflater.from(context);

        doubleValue = DoubleValue.newBuilder(context, 0d);

        // getDimension returns pixels as a float; binds cast it to int and use it whole or halved
        // as a card margin.
        margin = context.getResources().getDimension(R.dimen.dimens_4dp);

        // Runs last because it reads mRecipeList, which must already be assigned.
        insertSeperatorDate();
    }

    // remember positions of named selection headers
    private void insertSeperatorDate() {
        // Only ItemSelection rows with a non-empty name are recorded, e.g. rows [header "A",
        // operation, header "B"] give {A=0, B=2}.
        int i, size = mRecipeList.size();
        for (i = 0; i < size; i++) {
            if (mRecipeList.get(i).selection() == Item.Type.Selection && !TextUtils.isEmpty(((ItemSelection) mRecipeList.get(i)).getName()))
                seperatorPosition.put(((ItemSelection) mRecipeList.get(i)).getName(), i);
        }
    }

    /**
     * Returns -1 for a name never recorded, otherwise the index stored for it.
     */
    public int GetPostitionDate(String date) {
        return seperatorPosition.get(date) == null ? -1 : seperatorPosition.get(date);
    }

    @UiThread
    @NonNull
    @Override
    public ParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        // Each parent type inflates its own layout; an unknown type falls back to the "more"
        // layout and holder.
        switch (viewType) {
            case BALANCE: {
                View recipeView = mInflater.inflate(R.layout.item_category_balance, parentViewGroup, false);
                return new ViewHolderBalance(recipeView);
            }
            case UNALLOCATE: {
                View recipeView = mInflater.inflate(R.layout.item_category_unallocate, parentViewGroup, false);
                return new ViewHolderUnallocate(recipeView);
            }

            case SELECTION: {
                View recipeView = mInflater.inflate(R.layout.item_category_selection, parentViewGroup, false);
                return new ViewHolderSelection(recipeView);
            }
            case OPERATION: {
                View recipeView = mInflater.inflate(R.layout.item_category_operation, parentViewGroup, false);
                return new ViewHolderOperation(recipeView);
            }
            case SPLIT: {
                View recipeView = mInflater.inflate(R.layout.item_category_split, parentViewGroup, false);
                return new ViewHolderSplit(context, recipeView);
            }
            case MORE: {
                View recipeView = mInflater.inflate(R.layout.item_category_more, parentViewGroup, false);
                return new ViewHolderMore(recipeView);
            }
            default: {
                View recipeView = mInflater.inflate(R.layout.item_category_more, parentViewGroup, false);
                return new ViewHolderMore(recipeView);
            }
        }
    }

    @UiThread
    @NonNull
    @Override
    public ViewHolderChild onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        // Every child, whatever its view type, uses the operation layout.
        View recipeView = mInflater.inflate(R.layout.item_category_operation, childViewGroup, false);
        return new ViewHolderChild(recipeView);
    }

    @Override
    public boolean isParentViewType(int viewType) {
        return viewType == SPLIT || viewType == OPERATION || viewType == SELECTION || viewType == MORE || viewType == UNALLOCATE || viewType == BALANCE;
    }

    @Override
    public int getParentViewType(int position) {
        // An empty list returns SELECTION without indexing; otherwise each Item.Type maps one to
        // one onto a constant.
        if (mRecipeList.size() == 0)
            return SELECTION;
        else
            switch (mRecipeList.get(position).selection()) {
                case Selection:
                    return SELECTION;
                case Operation:
                    return OPERATION;
                case Split:
                    return SPLIT;
                case Unallocate:
                    return UNALLOCATE;
                case More:
                    return MORE;
                case Balance:
                    return BALANCE;
                default:
                    return SELECTION;
            }
    }

    @Override
    public int getChildViewType(int parentPosition, int childPosition) {
        return CHILD;
    }

    @UiThread
    @Override
    public void onBindParentViewHolder(@NonNull ParentViewHolder viewHolder, int parentPosition, @NonNull Item parent) {

        // The holder's class picks the branch, and each branch casts parent to the item class of
        // that view type, so a row's class must match what its selection() returns.
        if (viewHolder instanceof ViewHolderSelection) {
            final ViewHolderSelection managerViewHolder = (ViewHolderSelection) viewHolder;
            if (parent instanceof ItemSelectionDate) {
                ItemSelectionDate item = (ItemSelectionDate) parent;
                managerViewHolder.getWeek().setVisibility(View.VISIBLE);
                // Weekday text for the header's date, followed by a comma.
                managerViewHolder.getWeek().setText(DateManager.getWeekFromDate(context, item.getName(), true) + ",");
                managerViewHolder.getName().setText(MyApplication.GetDateName(context, item.getName(), new int[]{1, 1, 1}, true, false));
                managerViewHolder.getValue().setText(doubleValue.setDouble(item.getValue()).setCurrency(item.getCurrency()).build().getValueStringSeparator(true));
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The first row gets no top margin and any other date header gets half of margin;
                // the cast binds before the division, e.g. 6.0f px gives 6 / 2 = 3.
                lp.setMargins(0, parentPosition == 0 ? 0 : (int) margin / 2, 0, 0);
                managerViewHolder.getCardView().setLayoutParams(lp);
            } else if (parent instanceof ItemSelectionLabel) {
                ItemSelectionLabel item = (ItemSelectionLabel) parent;
                // A label header shows only its name; the week view is hidden.
                managerViewHolder.getName().setText(item.getName());
                managerViewHolder.getWeek().setVisibility(View.GONE);
                // A recycled date header's total and top margin are cleared.
                managerViewHolder.getValue().setText("");
                managerViewHolder.getCardView().setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        } else if (viewHolder instanceof ViewHolderOperation) {
            final ItemOperation operation = (ItemOperation) parent;
            ViewHolderOperation childViewHolder = (ViewHolderOperation) viewHolder;


            // subcategory
            String curDescription;
            // Picks the bracketed suffix: child debts show the debt dialog string, top-level debts
            // the debt label, transfers the transfer string, and anything else its subcategory
            // name.
            switch (operation.getType()) {
                case "debt_child_purse":
                case "debt_child_profit":
                    curDescription = context.getResources().getString(R.string.activity_info_transaction_dialog_debt);
                    break;
                case "debt_purse":
                case "debt_profit":
                    // childID "0" marks a top-level debt; childID must be non-null for these two
                    // types.
                    if (((ItemOperation) parent).getChildID().equals("0"))
                        curDescription = context.getResources().getString(R.string.debt_label);
                    else
                        curDescription = context.getResources().getString(R.string.activity_info_transaction_dialog_debt);
                    break;
                case "transfer":
                    curDescription = context.getResources().getString(R.string.transfer);
                    break;
                default:
                    curDescription = MyApplication.getSubcategory(context, operation.getSubcategory());
                    break;
            }

            // tags
            if (operation.getTags().length == 0)
                childViewHolder.getTags().setVisibility(View.GONE);
            else {
                // Old tag views are removed first because the holder may be recycled from another
                // row; getTags() must be non-null for the length check above.
                childViewHolder.getTags().setVisibility(View.VISIBLE);
                childViewHolder.getTags().removeAllViews();
                paintTags(childViewHolder.getTags(), operation.getTags());
            }

            // value, name
            if (TextUtils.isEmpty(operation.getDescription()))
                childViewHolder.getDescription().setVisibility(View.GONE);
            else {
                childViewHolder.getDescription().setVisibility(View.VISIBLE);
                childViewHolder.getDescription().setText(operation.getDescription());
            }
            childViewHolder.getPhoto().setVisibility(operation.isPhoto() ? View.VISIBLE : View.GONE);
            if (!type.contains("purse")) {
                // The last-row check comes first, so parentPosition + 1 is only read when a next
                // row exists; a card gets a bottom margin only at the end of the list or before a
                // header.
                int marginBottom = parentPosition == mRecipeList.size() - 1 ? (int) margin : mRecipeList.get(parentPosition + 1).selection() == Item.Type.Selection ? (int) margin : 0;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Half of the chosen margin, e.g. 6 px gives 3 px; 0 stays 0.
                lp.setMargins(0, 0, 0, marginBottom / 2);
                childViewHolder.getCardView().setLayoutParams(lp);
            }

            StringBuilder name = new StringBuilder();
            // For "expense", subcategory "Food" and name "Cafe" give "Food (Cafe)", other modes
            // give "Cafe (Food)", and an empty subcategory leaves just "Cafe".
            if (type.equals("expense")) {
                name.append(curDescription);
                if (!TextUtils.isEmpty(curDescription)) {
                    name.append(" (");
                    name.append(operation.getName());
                    name.append(")");
                } else
                    name.append(operation.getName());
            } else {
                name.append(operation.getName());
                if (!TextUtils.isEmpty(curDescription)) {
                    name.append(" (");
                    name.append(curDescription);
                    name.append(")");
                }
            }
            childViewHolder.getName().setText(name.toString());
            // The sign prefix comes from isMinus, not from the stored value.
            childViewHolder.getValue().setText((operation.isMinus() ? "- " : "+ ") + doubleValue.setDouble(operation.getValue()).setCurrency(operation.getCurrency()).build().getValueStringSeparator(true));
            childViewHolder.getValue().setTextColor(ContextCompat.getColor(context, operation.isMinus() ? R.color.red : R.color.green));

            // icon
            childViewHolder.getIcon().setImageResource(operation.getIcon());
            // color
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{operation.getColor(), operation.getColor()});
            // Both gradient stops use the same colour, giving a flat fill shaped as an oval behind
            // the icon.
            gd.setShape(GradientDrawable.OVAL);
            childViewHolder.getIcon().setBackgroundDrawable(gd);

            // preview
            childViewHolder.itemView.setOnClickListener(v -> buttonPreview(operation.getId(), operation.getType(), operation.getCurrency()));

        } else if (viewHolder instanceof ViewHolderSplit) {
            final ViewHolderSplit viewHolderSplit = (ViewHolderSplit) viewHolder;
            ItemSplit itemSplit = (ItemSplit) parent;

            // value,name,desc
            double value = 0;
            // Sums the child values and joins the child names with ", ", e.g. children Food 10 and
            // Taxi 5 give name "Food, Taxi", total 15 and a desc that pairs each name with its
            // formatted amount; an empty child list gives empty texts and 0.
            StringBuilder name = new StringBuilder(), desc = new StringBuilder();
            for (int j = 0; j < itemSplit.getChildList().size(); j++) {
                value += itemSplit.getChildList().get(j).getValue();
                name.append(itemSplit.getChildList().get(j).getName());
                // Each amount is formatted in the split's currency, not the child's own.
                desc.append(itemSplit.getChildList().get(j).getName()).append(" (").append(doubleValue.setDouble(itemSplit.getChildList().get(j).getValue()).setCurrency(itemSplit.getCurrency()).build().getValueStringSeparator(false)).append(")");
                // Separators go only between entries, never after the last one.
                if (j < itemSplit.getChildList().size() - 1) {
                    name.append(", ");
                    desc.append(", ");
                }
            }
            viewHolderSplit.getDescription().setText(desc.toString());
            viewHolderSplit.getName().setText(name.toString());
            viewHolderSplit.getValue().setText((itemSplit.isMinus() ? "- " : "+ ") + doubleValue.setDouble(value).setCurrency(itemSplit.getCurrency()).build().getValueStringSeparator(true));
            viewHolderSplit.getValue().setTextColor(ContextCompat.getColor(context, itemSplit.isMinus() ? R.color.red : R.color.green));

            // icon
            viewHolderSplit.getIcon().setImageDrawable(itemSplit.getIcon());
            // color
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{itemSplit.getColor(), itemSplit.getColor()});
            gd.setShape(GradientDrawable.OVAL);
            viewHolderSplit.getIcon().setBackgroundDrawable(gd);

        } else if (viewHolder instanceof ViewHolderMore) {
            final ItemMore operation = (ItemMore) parent;
            ViewHolderMore holder = (ViewHolderMore) viewHolder;
            holder.getName().setText(operation.getName());
            // listener must be non-null whenever a "more" row is in the list.
            holder.itemView.setOnClickListener(v -> listener.clickMore());
        } else if (viewHolder instanceof ViewHolderUnallocate) {
            final ItemUnallocate operation = (ItemUnallocate) parent;
            ViewHolderUnallocate holder = (ViewHolderUnallocate) viewHolder;
            // Same margin rule as operation cards, but applied in every list mode.
            int marginBottom = parentPosition == mRecipeList.size() - 1 ? (int) margin : mRecipeList.get(parentPosition + 1).selection() == Item.Type.Selection ? (int) margin : 0;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, marginBottom / 2);
            holder.getCardView().setLayoutParams(lp);

            // value,name,desc
            holder.getName().setText(operation.getName());
            holder.getDescription().setText(operation.getDescription());
            // The description view is hidden when the text is empty.
            holder.getDescription().setVisibility(!TextUtils.isEmpty(operation.getDescription()) ? View.VISIBLE : View.GONE);
            holder.getValue().setText(doubleValue.setDouble(operation.getValue()).setCurrency(operation.getCurrency()).build().getValueStringSeparator(true));

            // icon
            holder.getIcon().setImageDrawable(operation.getIcon());
            // color
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{operation.getColor(), operation.getColor()});
            gd.setShape(GradientDrawable.OVAL);
            holder.getIcon().setBackgroundDrawable(gd);

            // Tapping an unallocated entry opens the operation editor for its id.
            holder.itemView.setOnClickListener(v -> btnUnallocated(operation.getId(), operation.getCurrency()));

        } else if (viewHolder instanceof ViewHolderBalance) {
            final ItemBalance operation = (ItemBalance) parent;
            ViewHolderBalance holder = (ViewHolderBalance) viewHolder;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A balance card always gets half the margin below it.
            lp.setMargins(0, 0, 0, (int) margin / 2);
            holder.getCardView().setLayoutParams(lp);
            holder.getValue().setText(doubleValue.setDouble(operation.getValue()).setCurrency(operation.getCurrency()).build().getValueStringSeparator(true));
        }
    }

    @UiThread
    @Override
    public void onBindChildViewHolder(@NonNull ViewHolderChild viewHolder, int parentPosition, int childPosition, @NonNull ItemOperation operation) {
        // margin
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only the last child of its parent gets the full margin below, e.g. with 3 children only
        // childPosition 2 gets it.
        lp.setMargins(0, 0, 0, mRecipeList.get(parentPosition).getChildList().size() - 1 == childPosition ? (int) margin : 0);
        viewHolder.getCardView().setLayoutParams(lp);

        // subcategory
        String curDescription;
        // Same suffix mapping as for parent operation rows.
        switch (operation.getType()) {
            case "debt_child_purse":
            case "debt_child_profit":
                curDescription = context.getResources().getString(R.string.activity_info_transaction_dialog_debt);
                break;
            case "debt_purse":
            case "debt_profit":
                if (operation.getChildID().equals("0"))
                    curDescription = context.getResources().getString(R.string.debt_label);
                else
                    curDescription = context.getResources().getString(R.string.activity_info_transaction_dialog_debt);
                break;
            case "transfer":
                curDescription = context.getResources().getString(R.string.transfer);
                break;
            default:
                curDescription = MyApplication.getSubcategory(context, operation.getSubcategory());
                break;
        }

        // tags
        if (operation.getTags().length == 0)
            viewHolder.getTags().setVisibility(View.GONE);
        else {
            viewHolder.getTags().setVisibility(View.VISIBLE);
            viewHolder.getTags().removeAllViews();
            paintTags(viewHolder.getTags(), operation.getTags());
        }

        // value, name
        if (TextUtils.isEmpty(operation.getDescription()))
            viewHolder.getDescription().setVisibility(View.GONE);
        else {
            viewHolder.getDescription().setVisibility(View.VISIBLE);
            viewHolder.getDescription().setText(operation.getDescription());
        }
        viewHolder.getPhoto().setVisibility(operation.isPhoto() ? View.VISIBLE : View.GONE);
        // Children always show the name followed by the subcategory in brackets, whatever the list
        // mode.
        StringBuilder name = new StringBuilder();
        name.append(operation.getName());
        if (!TextUtils.isEmpty(curDescription)) {
            name.append(" (");
            name.append(curDescription);
            name.append(")");
        }
        viewHolder.getName().setText(name.toString());
        viewHolder.getValue().setText((operation.isMinus() ? "- " : "+ ") + doubleValue.setDouble(operation.getValue()).setCurrency(operation.getCurrency()).build().getValueStringSeparator(true));
        viewHolder.getValue().setTextColor(ContextCompat.getColor(context, operation.isMinus() ? R.color.red : R.color.green));

        // icon
        viewHolder.getIcon().setImageResource(operation.getIcon());
        // color
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{operation.getColor(), operation.getColor()});
        gd.setShape(GradientDrawable.OVAL);
        viewHolder.getIcon().setBackgroundDrawable(gd);

    }

    //Method that adds all items from the new list and refreshes the adapter
    public void addItems(List<Item> list) {
        // seperatorPosition is left as it is here; only addItem records headers from new rows.
        mRecipeList.addAll(list);
        notifyParentDataSetChanged(true);
    }

    //Button in view unallocated
    @SuppressWarnings("UnnecessaryLocalVariable")
    private void btnUnallocated(String id, String currency) {
        // Opens the editor for this id; the last argument is the current number of parent rows.
        Intent intent = ActivityOperationCreate.getInstanceEdit(context, id, currency, 0, -1, -1, getItems().size());
        context.startActivity(intent);
    }

    private void paintTags(final FlowLayout tags, String[] contentTags) {
        // Nothing is drawn for null or empty tags; TagsManager hands each tag view to the
        // FlowLayout through tags::addView.
        if (contentTags == null || contentTags.length == 0)
            return;
        TagsManager.getInstance(context).paint(context, tags::addView, contentTags, TagsManager.SizeTag.SMALL);
    }

    //Start preview activity
    private void buttonPreview(String item_id, String type, String currency) {
        Intent intent;
        // Top-level debt types open the debt preview and all others the generic one; type must be
        // non-null.
        if (type.equals("debt_profit") | type.equals("debt_purse"))
            intent = new Intent(context, ActivityPreviewDebt.class);
        else
            intent = new Intent(context, ActivityPreview.class);
        intent.putExtra("item_id", item_id);
        intent.putExtra("currency", currency);
        // NEW_TASK lets startActivity work when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //Method that removes the item at the given position (if any) and appends all items from the new list
    public void addItem(List<Item> list, int position) {
        // -1 means there is no row to remove; otherwise that row is removed first, so the new rows
        // are appended after the shortened list.
        if (position != -1) {
            mRecipeList.remove(position);
            notifyParentRemoved(position);
        }
        int size = mRecipeList.size();
        for (int i = 0; i < list.size(); i++) {
            mRecipeList.add(list.get(i));
            // Each row is notified at its own index, e.g. size 10 and two new rows give inserts at
            // 10 and 11.
            notifyParentInserted(size + i);
            // Unlike the constructor's scan, headers are recorded here even when their name is
            // empty.
            if (list.get(i).selection() == Item.Type.Selection)
                seperatorPosition.put(((ItemSelection) list.get(i)).getName(), size + i);
        }

    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Item> getItems() {
        return mRecipeList;
    }

}
