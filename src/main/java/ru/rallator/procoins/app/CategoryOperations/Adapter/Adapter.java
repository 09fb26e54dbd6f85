/*
 * Feeds a flat list of items into an expandable RecyclerView. Each item's selection() kind is
 * mapped to a view-type constant, which picks the parent row layout. onBindParentViewHolder then
 * fills that row after checking the holder's runtime class. Each parent's child list of
 * ItemOperation is bound by onBindChildViewHolder. The constructor and addItem record the list
 * index of each named header in seperatorPosition, so a caller can scroll to a date through
 * GetPostitionDate. Bottom margins are decided by looking at the next entry of the same list, so
 * the list and the adapter notifications must change together. Taps open a preview or edit screen,
 * or call the more listener.
 */
package ru.rallator.procoins.app.CategoryOperations.Adapter;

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

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.nex3z.flowlayout.FlowLayout;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.CategoryOperations.Adapter.model.Item;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemBalance;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemMore;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemOperation;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemSelection;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemSelectionDate;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemSelectionLabel;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemSplit;
import ru.rallator.procoins.app.CategoryOperations.Adapter.model.ItemUnallocate;
import ru.rallator.procoins.app.CategoryOperations.listener.OnClickMoreListener;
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
     * View-type ids. The six parent kinds are recognised by isParentViewType, and CHILD is the
     * only child type, so every value must stay distinct.
     */
    private static final int SELECTION = 0;
    private static final int OPERATION = 1;
    private static final int SPLIT = 2;
    private static final int CHILD = 3;
    private static final int MORE = 4;
    private static final int BALANCE = 5;
    private static final int UNALLOCATE = 6;


    private LayoutInflater mInflater;
    private List<Item> mRecipeList;
    /**
     * Maps a header name to its index in mRecipeList, in insertion order. A duplicate name
     * overwrites the earlier index with the later one.
     */
    public Map<String, Integer> seperatorPosition = new LinkedHashMap<>();
    private Context context;
    private OnClickMoreListener listener;
    private String type;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Short weekday name for date headers, in the device's configured locale.
     */
    private SimpleDateFormat simpleDateFormatWeek;
    /**
     * A single builder is reused for every amount. Each use sets both the value and the currency
     * before build(), so nothing from an earlier bind carries over; it is only touched on the UI
     * thread.
     */
    private DoubleValue.Builder doubleValue;
    /**
     * 4dp converted to pixels. Header top gaps and group-end bottom gaps use half of it, and the
     * last child of a parent uses all of it.
     */
    private float margin;

    /**
     * The list is kept by reference and also handed to the library, so addItems and addItem change
     * the caller's list as well. insertSeperatorDate runs last because it reads mRecipeList.
     */
    public Adapter(Context context, @NonNull List<Item> recipeList, String type, OnClickMoreListener listener) {
        super(recipeList);
        this.type = type;
        this.context = context;
        this.listener = listener;
        mRecipeList = recipeList;
        mInflater = LayoutInflater.from(context);
        simpleDateFormat = new SimpleDateFormat("d MMMM yyyy", context.getResources().getConfiguration().locale);
        simpleDateFormatWeek = new SimpleDateFormat("EEE", context.getResources().getConfiguration().locale);
        doubleValue = DoubleValue.newBuilder(context, 0.00);
        margin = context.getResources().getDimension(R.dimen.dimens_4dp);
        insertSeperatorDate();
    }

    /**
     * Makes one pass that records only Selection items with a non-empty name, casting them to
     * ItemSelection. For example, [Selection "a", Operation, Selection "b"] gives {"a"=0, "b"=2}.
     */
    private void insertSeperatorDate() {
        int count = mRecipeList.size();
        for (int i = 0; i < count; i++) {
            if (mRecipeList.get(i).selection() == Item.Type.Selection) {
                if (!TextUtils.isEmpty(((ItemSelection)mRecipeList.get(i)).getName()))
                    seperatorPosition.put(((ItemSelection) mRecipeList.get(i)).getName(), i);
            }
        }
    }

    /**
     * Returns the stored index for a header name, or -1 when that name was never recorded.
     */
    public int GetPostitionDate(String name) {
        return seperatorPosition.get(name) != null ? seperatorPosition.get(name) : -1;
    }

    @UiThread
    @NonNull
    @Override
    public ParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int p) {
        // p is the value returned by getParentViewType. Any value without a case of its own falls
        // through to the More layout.
        switch (p) {
            case SELECTION:
                return new ViewHolderSelection(mInflater.inflate(R.layout.item_category_selection, parentViewGroup, false));

            case SPLIT:
                return new ViewHolderSplit(context, mInflater.inflate(R.layout.item_category_split, parentViewGroup, false));

            case OPERATION:
                return new ViewHolderOperation(mInflater.inflate(R.layout.item_category_operation, parentViewGroup, false));

            case BALANCE:
                return new ViewHolderBalance(mInflater.inflate(R.layout.item_category_balance, parentViewGroup, false));

            case UNALLOCATE:
                return new ViewHolderUnallocate(mInflater.inflate(R.layout.item_category_unallocate, parentViewGroup, false));

            case MORE:
            default:
                return new ViewHolderMore(mInflater.inflate(R.layout.item_category_more, parentViewGroup, false));
        }
    }

    @UiThread
    @NonNull
    @Override
    public ViewHolderChild onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int childViewType) {
        // Child operations reuse the operation row layout, wrapped in a ViewHolderChild.
        return new ViewHolderChild(mInflater.inflate(R.layout.item_category_operation, childViewGroup, false));
    }

    @UiThread
    @Override
    public void onBindParentViewHolder(@NonNull ParentViewHolder parentViewHolder, final int parentPosition, @NonNull Item item) {

        // The holder class follows from getParentViewType, and each branch assumes the item has
        // the matching model class.
        if (parentViewHolder instanceof ViewHolderSelection) {
            ViewHolderSelection selection = (ViewHolderSelection) parentViewHolder;
            int height;

            // For a date header, the name is parsed by DateManager to get the weekday (shown with
            // a trailing comma). The readable date comes from MyApplication.GetDateName, and the
            // total is formatted with the separator flag set.
            if (item instanceof ItemSelectionDate) {
                ItemSelectionDate select = (ItemSelectionDate) item;

                selection.getWeek().setVisibility(View.VISIBLE);
                selection.getWeek().setText(simpleDateFormatWeek.format(DateManager.parseDate(select.getName())) + ",");
                selection.getName().setText(MyApplication.GetDateName(context, select.getName(), new int[]{1, 1, 1}, true, false));
                selection.getValue().setText(doubleValue.setDouble(select.getValue()).setCurrency(select.getCurrency()).build().getValueStringSeparator(true));

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // The first row gets no top gap and later headers get half the margin. margin is
                // cast to int before dividing, so 9.5px becomes 9, then 4.
                height = parentPosition == 0 ? 0 : ((int) margin / 2);
                params.setMargins(0, height, 0, 0);
                selection.getCardView().setLayoutParams(params);

            } else if (item instanceof ItemSelectionLabel) {
                ItemSelectionLabel label = (ItemSelectionLabel) item;

                selection.getName().setText(label.getName());
                // Label headers show only a name; the weekday view is hidden, and a recycled date
                // header's total and top margin are cleared.
                selection.getWeek().setVisibility(View.GONE);
                selection.getValue().setText("");
                selection.getCardView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            }

        } else if (parentViewHolder instanceof ViewHolderOperation) {
            ItemOperation operation = (ItemOperation) item;
            ViewHolderOperation holder = (ViewHolderOperation) parentViewHolder;
            int height;

            String subcategoryText;
            // Chooses the bracketed label. Debt child types always show the transaction-debt
            // string. Debt parents show the plain debt label when childID is "0", and the
            // transaction-debt string otherwise. Transfers show the transfer string, and anything
            // else is looked up as a subcategory.
            switch (operation.getType()) {
                case "debt_child_purse":
                case "debt_child_profit":
                    subcategoryText = context.getResources().getString(R.string.activity_info_transaction_dialog_debt);
                    break;
                case "debt_purse":
                case "debt_profit":
                    if (operation.getChildID().equals("0"))
                        subcategoryText = context.getResources().getString(R.string.debt_label);
                    else
                        subcategoryText = context.getResources().getString(R.string.activity_info_transaction_dialog_debt);
                    break;
                case "transfer":
                    subcategoryText = context.getResources().getString(R.string.transfer);
                    break;
                default:
                    subcategoryText = MyApplication.getSubcategory(context, operation.getSubcategory());
                    break;
            }
            // A recycled holder may still hold earlier tag views, so they are removed before the
            // new tags are painted.
            if (operation.getTags().length == 0) {
                holder.getTags().setVisibility(View.GONE);
            } else {
                holder.getTags().setVisibility(View.VISIBLE);
                holder.getTags().removeAllViews();
                paintTags(holder.getTags(), operation.getTags());
            }
            if (TextUtils.isEmpty(operation.getDescription())) {
                holder.getDescription().setVisibility(View.GONE);
            } else {
                holder.getDescription().setVisibility(View.VISIBLE);
                holder.getDescription().setText(operation.getDescription());
            }
            holder.getPhoto().setVisibility(operation.isPhoto() ? View.VISIBLE : View.GONE);

            // Only for list types without "purse": the row gets half the margin as a bottom gap
            // when it is the last item or the next item is a header, and zero otherwise. With an
            // 8px margin that is 4px at the end of a group.
            if (!type.contains("purse")) {
                float h;

                if (parentPosition == mRecipeList.size() - 1) {
                    h = margin;
                    height = (int) h;
                } else if (mRecipeList.get(parentPosition + 1).selection() == Item.Type.Selection) {
                    h = margin;
                    height = (int) h;
                } else height = 0;
            

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, (height / 2));
                holder.getCardView().setLayoutParams(params);
            }

            // For "expense" the subcategory comes first with the name in brackets; other types
            // show the name first with the subcategory in brackets. With name Lunch and
            // subcategory Food this gives "Food (Lunch)" versus "Lunch (Food)". An empty
            // subcategory leaves only the name.
            StringBuilder nameText = new StringBuilder();
            if (type.equals("expense")) {
                nameText.append(subcategoryText);
                if (!TextUtils.isEmpty(subcategoryText)) {
                    nameText.append(" (");
                    nameText.append(operation.getName());
                    nameText.append(")");
                } else nameText.append(operation.getName());
            } else {
                nameText.append(operation.getName());
                if (!TextUtils.isEmpty(subcategoryText)) {
                    nameText.append(" (");
                    nameText.append(subcategoryText);
                    nameText.append(")");
                }
            }
            holder.getName().setText(nameText.toString());
            // The sign prefix and the red or green colour both follow isMinus.
            holder.getValue().setText((!operation.isMinus() ? "+ " : "- ") + doubleValue.setDouble(operation.getValue()).setCurrency(operation.getCurrency()).build().getValueStringSeparator(true));
            holder.getValue().setTextColor(ContextCompat.getColor(context, operation.isMinus() ? R.color.red : R.color.green));
            holder.getIcon().setImageResource(operation.getIcon());

            // Both gradient stops use the same colour, so the icon gets a flat oval fill.
            GradientDrawable gradientD = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{operation.getColor(), operation.getColor()});
            gradientD.setShape(GradientDrawable.OVAL);
            holder.getIcon().setBackgroundDrawable(gradientD);

            // The operation's type decides which preview screen buttonPreview opens.
            holder.itemView.setOnClickListener(v -> buttonPreview(operation.getId(), operation.getType(), operation.getCurrency()));

        } else if (parentViewHolder instanceof ViewHolderSplit) {
            ViewHolderSplit holder = (ViewHolderSplit) parentViewHolder;
            ItemSplit split = (ItemSplit) item;
            // Sums the child values and joins the child names with ", ". The description lists
            // each child with its own amount, and all amounts use the split's currency. For
            // children A=10 and B=5 the total is 15 and the name is "A, B". An empty child list
            // leaves both texts empty and the total at 0.
            StringBuilder description = new StringBuilder();
            StringBuilder name = new StringBuilder();
            double value = 0.00;
            for (int i = 0; i < split.getChildList().size(); i++) {
                value = value + split.getChildList().get(i).getValue();
                name.append(split.getChildList().get(i).getName());

                description.append(split.getChildList().get(i).getName())
                        .append(" (")
                        .append(doubleValue.setDouble(split.getChildList().get(i).getValue()).setCurrency(split.getCurrency()).build().getValueStringSeparator(false))
                        .append(")");

                // The separator is added only between entries, so there is none after the last
                // one.
                if (i < split.getChildList().size() - 1) {
                    name.append(", ");
                    description.append(", ");
                }
            }
            holder.getDescription().setText(description.toString());
            holder.getName().setText(name.toString());
            holder.getValue().setText((!split.isMinus() ? "+ " : "- ") + doubleValue.setDouble(value).setCurrency(split.getCurrency()).build().getValueStringSeparator(true));
            holder.getValue().setTextColor(ContextCompat.getColor(context, split.isMinus() ? R.color.red : R.color.green));
            holder.getIcon().setImageDrawable(split.getIcon());

            GradientDrawable gradientD = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{split.getColor(), split.getColor()});
            gradientD.setShape(GradientDrawable.OVAL);
            holder.getIcon().setBackgroundDrawable(gradientD);

        } else if (parentViewHolder instanceof ViewHolderMore) {
            ItemMore operation = (ItemMore) item;
            ViewHolderMore holder = (ViewHolderMore) parentViewHolder;

            holder.getName().setText(operation.getName());
            // The more row does nothing itself; a tap is passed to the listener given at
            // construction.
            holder.itemView.setOnClickListener(view -> listener.clickMore());

        } else if (parentViewHolder instanceof ViewHolderUnallocate) {
            ItemUnallocate operation = (ItemUnallocate) item;
            ViewHolderUnallocate holder = (ViewHolderUnallocate) parentViewHolder;
            float h;
            int height;

            // Uses the same bottom-gap rule as operation rows, but applies it whatever the list
            // type is.
            if (parentPosition == mRecipeList.size() - 1) {
                h = margin;
                height = (int) h;
            } else if (mRecipeList.get(parentPosition + 1).selection() == Item.Type.Selection) {
                h = margin;
                height = (int) h;
            } else height = 0;

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, height / 2);
            holder.getCardView().setLayoutParams(params);

            holder.getName().setText(operation.getName());
            holder.getDescription().setText(operation.getDescription());
            holder.getDescription().setVisibility(!TextUtils.isEmpty(operation.getDescription()) ? View.VISIBLE : View.GONE);
            holder.getValue().setText(doubleValue.setDouble(operation.getValue()).setCurrency(operation.getCurrency()).build().getValueStringSeparator(true));
            holder.getIcon().setImageDrawable(operation.getIcon());

            GradientDrawable gradientD = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{operation.getColor(), operation.getColor()});
            gradientD.setShape(GradientDrawable.OVAL);
            holder.getIcon().setBackgroundDrawable(gradientD);

            // Tapping an unallocated row opens the edit screen for that operation id.
            holder.itemView.setOnClickListener(view -> btnUnallocated(operation.getId(), operation.getCurrency()));

        } else if (parentViewHolder instanceof ViewHolderBalance) {
            // A balance row always gets a bottom gap of half the margin.
            ItemBalance operation = (ItemBalance) item;
            ViewHolderBalance holder = (ViewHolderBalance) parentViewHolder;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, (int) margin / 2);
            holder.getCardView().setLayoutParams(params);
            holder.getValue().setText(doubleValue.setDouble(operation.getValue()).setCurrency(operation.getCurrency()).build().getValueStringSeparator(true));
        }
    }

    @UiThread
    @Override
    public void onBindChildViewHolder(@NonNull ViewHolderChild childViewHolder, int parentPosition, int childPosition, @NonNull ItemOperation item) {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Only the last child of a parent gets the full margin below it. With 3 children, child
        // index 2 gets the margin and indices 0 and 1 get 0.
        params.setMargins(0, 0, 0, (mRecipeList.get(parentPosition).getChildList().size() - 1) == childPosition ? (int) margin : 0);

        childViewHolder.getCardView().setLayoutParams(params);

        String subcategoryText;
        switch (item.getType()) {
            case "debt_child_purse":
            case "debt_child_profit":
                subcategoryText = context.getResources().getString(R.string.activity_info_transaction_dialog_debt);
                break;
            case "debt_purse":
            case "debt_profit":
                if (item.getChildID().equals("0"))
                    subcategoryText = context.getResources().getString(R.string.debt_label);
                else
                    subcategoryText = context.getResources().getString(R.string.activity_info_transaction_dialog_debt);
                break;
            case "transfer":
                subcategoryText = context.getResources().getString(R.string.transfer);
                break;
            default:
                subcategoryText = MyApplication.getSubcategory(context, item.getSubcategory());
                break;
        }
        if (item.getTags().length == 0) {
            childViewHolder.getTags().setVisibility(View.GONE);
        } else {
            childViewHolder.getTags().setVisibility(View.VISIBLE);
            childViewHolder.getTags().removeAllViews();
            paintTags(childViewHolder.getTags(), item.getTags());
        }
        if (TextUtils.isEmpty(item.getDescription())) {
            childViewHolder.getDescription().setVisibility(View.GONE);
        } else {
            childViewHolder.getDescription().setVisibility(View.VISIBLE);
            childViewHolder.getDescription().setText(item.getDescription());
        }
        childViewHolder.getPhoto().setVisibility(item.isPhoto() ? View.VISIBLE : View.GONE);

        // Child rows always show the name first with the subcategory in brackets, whatever the
        // list type.
        StringBuilder nameText = new StringBuilder();
        nameText.append(item.getName());
        if (!TextUtils.isEmpty(subcategoryText)) {
            nameText.append(" (");
            nameText.append(subcategoryText);
            nameText.append(")");
        }
        childViewHolder.getName().setText(nameText.toString());
        // The ternary is in the opposite order to the parent rows, but gives the same sign for the
        // same isMinus value.
        childViewHolder.getValue().setText((item.isMinus() ? "- " : "+ ") + doubleValue.setDouble(item.getValue()).setCurrency(item.getCurrency()).build().getValueStringSeparator(true));
        childViewHolder.getValue().setTextColor(ContextCompat.getColor(context, item.isMinus() ? R.color.red : R.color.green));
        childViewHolder.getIcon().setImageResource(item.getIcon());

        GradientDrawable gradientD = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{item.getColor(), item.getColor()});
        gradientD.setShape(GradientDrawable.OVAL);
        childViewHolder.getIcon().setBackgroundDrawable(gradientD);
    }

    @Override
    public int getParentViewType(int parentPosition) {
        // An empty list returns SELECTION without indexing. Any unmatched kind also falls back to
        // SELECTION.
        if (mRecipeList.size() == 0) return SELECTION;

        switch (mRecipeList.get(parentPosition).selection()) {
            case Split:
                return SPLIT;
            case Operation:
                return OPERATION;
            case More:
                return MORE;
            case Selection:
                return SELECTION;
            case Balance:
                return BALANCE;
            case Unallocate:
                return UNALLOCATE;
            default:
                return SELECTION;
        }
    }


    /**
     * Every child shares one view type, which matches the single child holder.
     */
    @Override
    public int getChildViewType(int parentPosition, int childPosition) {
        return CHILD;
    }

    /**
     * Must list every parent constant, because any type not listed here is treated as a child
     * type.
     */
    @Override
    public boolean isParentViewType(int viewType) {
        return viewType == SELECTION || viewType == OPERATION || viewType == SPLIT || viewType == MORE || viewType == BALANCE || viewType == UNALLOCATE;
    }

    /**
     * Appends items and refreshes all parents. seperatorPosition is not updated here, so headers
     * added this way are not found by GetPostitionDate.
     */
    public void addItems(List<Item> newItems) {
        mRecipeList.addAll(newItems);
        notifyParentDataSetChanged(true);
    }

    /**
     * First removes the parent at index delete unless delete is -1. It then appends each new item
     * with its own insertion notice and records header names at their new indices. For example,
     * with size 10 and delete 9, the size drops to 9 and new items land at 9 and 10.
     */
    public void addItem(List<Item> newItems, int delete) {
        if (delete != -1) {
            mRecipeList.remove(delete);
            notifyParentRemoved(delete);
        }

        int countSizeBefore = mRecipeList.size();
        for (int i = 0; i < newItems.size(); i++) {
            mRecipeList.add(newItems.get(i));
            notifyParentInserted(countSizeBefore + i);
            if (newItems.get(i).selection() == Item.Type.Selection) {
                seperatorPosition.put(((ItemSelection) newItems.get(i)).getName(), countSizeBefore + i);
            }
        }
    }

    /**
     * Returns the same list the adapter binds from, not a copy.
     */
    public List<Item> getItems() {
        return mRecipeList;
    }

    /**
     * Passes the current list size as the last argument of the edit intent.
     */
    private void btnUnallocated(String id, String currency) {
        context.startActivity(ActivityOperationCreate.getInstanceEdit(context, id, currency, 0, -1, -1, getItems().size()));
    }

    /**
     * Returns early when there are no tags. Otherwise TagsManager paints each tag at SMALL size
     * and adds its view to the flow layout.
     */
    private void paintTags(FlowLayout layout, String[] tagsList) {
        if (tagsList == null) return;
        if (tagsList.length == 0) return;

        TagsManager.getInstance(context).paint(context, layout::addView, tagsList, TagsManager.SizeTag.SMALL);
    }

    /**
     * debt_purse and debt_profit open the debt preview, and every other type opens the general
     * preview. Both use the item id and currency extras.
     */
    private void buttonPreview(String id, String type, String currency) {
        Intent intent;
        if (type.equals("debt_purse") | type.equals("debt_profit"))
            intent = new Intent(context, ActivityPreviewDebt.class);
        else
            intent = new Intent(context, ActivityPreview.class);
        intent.putExtra("item_id", id);
        intent.putExtra("currency", currency);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
