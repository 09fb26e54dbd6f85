/*
 * Shows an expandable list of categories and their subcategories as cards, and keeps a
 * multi-selection of [parent index, child index] pairs in selectedItems, where a child index of -1
 * stands for the whole parent. Tapping an icon while the mode is NORMAL or SELECTED toggles pairs
 * through toggleSelection. It then reports SELECTED_FIRST, SELECT_UPDATE or CLEAR to the listener
 * and moves the mode to SELECTED or back to NORMAL. In any other mode, tapping an icon opens
 * DialogRedo instead. Rows whose id is "999" act as add buttons that open ActivityCategory or
 * DialogAdd, and each bind reads the selection to choose icon, color, bold text and card margins.
 */
package ru.rallator.procoins.app.CategoryManager.ExpandableRV;

import ru.rallator.procoins.app.CategoryDebtListOperation.Adapter.ItemChild;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Category.ActivityCategory;
import ru.rallator.procoins.app.CategoryManager.ActivityCategoryManager;
import ru.rallator.procoins.app.CategoryManager.Listener.OnSelectedItemListener;
import ru.rallator.procoins.app.CategoryManager.Pager.FragmentPager;
import ru.rallator.procoins.app.Dialog.CategoryManagerRedo.DialogAdd;
import ru.rallator.procoins.app.Dialog.CategoryManagerRedo.DialogRedo;
import ru.rallator.procoins.app.R;

@SuppressWarnings({"ConstantConditions", "unused"})
public class Adapter extends ExpandableRecyclerAdapter<ItemParent, ItemChild, ParentViewHolder, ViewHolderChild> {

    private Context context;
    private LayoutInflater mInflater;
    // Category kind; it picks the icon rule in parent binds and the selection rule on parent icon
    // taps, and it is passed to the listener and the dialogs.
    private ActivityCategoryManager.Type type;
    private List<ItemParent> items;
    // NORMAL and SELECTED let icon taps change the selection; any other value, set through
    // setMode, makes taps open DialogRedo, and add rows respond only in NORMAL.
    private ActivityCategoryManager.Mode mode;
    // Pixel size of dimens_4dp, read once; used as the space above expanded parent cards and below
    // the last child card.
    private float margin;
    private Drawable iconSelect, iconAdd;
    private int colorSelect, colorSubcategory;
    private OnSelectedItemListener mListener;
    // Pairs are the very int arrays passed to toggleSelection; list order matters because
    // clearSelections removes by position in this list.
    private List<int[]> selectedItems;      // [id_parent, id_child]

    // Constructor
    public Adapter(Context context, @NonNull List<ItemParent> itemList, ActivityCategoryManager.Type type, OnSelectedItemListener listener) {
        super(itemList);
        this.context = context;
        this.type = type;
        // Kept as the same list reference handed to the base class, so the parentPosition given to
        // the binds indexes straight into it.
        this.items = itemList;
        this.mListener = listener;

        // Starts in NORMAL so the first icon tap selects instead of opening a dialog.
        mode = ActivityCategoryManager.Mode.NORMAL;
        mInflater = LayoutInflater.from(context);
        margin = context.getResources().getDimension(R.dimen.dimens_4dp);
        iconSelect = context.getResources().getDrawable(R.drawable.ic_check);
        iconAdd = context.getResources().getDrawable(R.mipmap.ic_plus);
        colorSubcategory = context.getResources().getColor(R.color.onboarding_1);
        colorSelect = context.getResources().getColor(R.color.orange);

        selectedItems = new ArrayList<>();
    }

    @Override
    @UiThread
    public @NonNull
    ParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_category_manager, parent, false);
        return new ViewHolderParent(context, view);
    }

    @Override
    @UiThread
    public @NonNull
    ViewHolderChild onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        // Parents and children inflate the same layout; children hide its value and subcategory
        // views during bind.
        View view = mInflater.inflate(R.layout.item_category_manager, childViewGroup, false);
        return new ViewHolderChild(context, view);
    }

    @Override
    @UiThread
    public void onBindParentViewHolder(@NonNull final ParentViewHolder parentViewHolder, final int parentPosition, @NonNull final ItemParent parent) {
        // The cast holds because onCreateParentViewHolder always returns ViewHolderParent. The
        // resets below undo the bold name and hidden views a recycled holder may carry from an add
        // row.
        final ViewHolderParent holder = (ViewHolderParent) parentViewHolder;
        holder.getName().setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        holder.getSubcategory().setVisibility(View.VISIBLE);
        holder.getValue().setVisibility(View.VISIBLE);

        // Кнопка "Добавить категорию"
        if (parent.getId().equals("999")) {

            holder.getName().setText(parent.getName());
            holder.getSubcategory().setVisibility(View.GONE);
            holder.getValue().setVisibility(View.GONE);
            holder.getName().setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            holder.getIcon().setImageDrawable(iconAdd);
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{colorSubcategory, colorSubcategory});
            gradientDrawable.setShape(GradientDrawable.OVAL);
            holder.getIcon().setBackgroundDrawable(gradientDrawable);

            // The add row launches ActivityCategory for the current type, lowercased, and only in
            // NORMAL mode.
            holder.itemView.setOnClickListener(v -> {
                if (mode != ActivityCategoryManager.Mode.NORMAL)
                    return;
                Intent intent = new Intent(context, ActivityCategory.class);
                intent.putExtra("type", type.toString().toLowerCase());
                intent.putExtra("main", 23);
                context.startActivity(intent);
            });
            // Returning here leaves the counter, the selection icon and the icon tap listener
            // unset for the add row.
            return;
        }

        int childCheckedCount = countChildSelection(parentPosition);
        // With 2 of this parent's subcategories selected and a value of 5 the text is
        // "<b>2</b>/5", shown with a bold 2; with none selected it is just "5".
        String value = (childCheckedCount == 0 ? "" : "<b>" + childCheckedCount + "</b>/") + items.get(parentPosition).getValue();
        String subcategory = getSubcategories(parent.getChildList());

        holder.getName().setText(parent.getName());
        // An empty joined list falls back to the default subcategory string.
        holder.getSubcategory().setText(TextUtils.isEmpty(subcategory) ? context.getResources().getString(R.string.activity_transaction_create_sub) : subcategory);
        holder.getValue().setText(Html.fromHtml(value));

        switch (type) {     // Настройка иконки категории
            case PROFIT:
            case TARGET:
            case EXPENSE:
                // Here the check icon shows when the parent's own pair [parentPosition, -1] is
                // selected or when the selected child count equals the parent's value, e.g. 3
                // selected of value 3.
                if (equalsSelection(new int[]{parentPosition, -1}) == -1 && (childCheckedCount != items.get(parentPosition).getValue())) {
                    holder.getIcon().setImageResource(parent.getIcon());
                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                            new int[]{parent.getColor(), parent.getColor()});
                    gradientDrawable.setShape(GradientDrawable.OVAL);
                    holder.getIcon().setBackgroundDrawable(gradientDrawable);
                    holder.getName().setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                } else {
                    holder.getIcon().setImageDrawable(iconSelect);
                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                            new int[]{colorSelect, colorSelect});
                    gradientDrawable.setShape(GradientDrawable.OVAL);
                    holder.getIcon().setBackgroundDrawable(gradientDrawable);
                    holder.getName().setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                }
                break;
            case PURSE:
            case DEBT:
                // For these types only the parent's own pair decides the icon; child selections
                // are ignored.
                if (equalsSelection(new int[]{parentPosition, -1}) == -1) {
                    holder.getIcon().setImageResource(parent.getIcon());
                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                            new int[]{parent.getColor(), parent.getColor()});
                    gradientDrawable.setShape(GradientDrawable.OVAL);
                    holder.getIcon().setBackgroundDrawable(gradientDrawable);
                    holder.getName().setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                } else {
                    holder.getIcon().setImageDrawable(iconSelect);
                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                            new int[]{colorSelect, colorSelect});
                    gradientDrawable.setShape(GradientDrawable.OVAL);
                    holder.getIcon().setBackgroundDrawable(gradientDrawable);
                    holder.getName().setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                }
                break;
        }

        // Define margin card
        if (items.get(parentPosition).getChildList().size() != 0) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            if (!parentViewHolder.isExpanded())
                params.setMargins(0, 0, 0, 0);
            else {
                params.setMargins(0, (int) margin, 0, items.get(parentPosition).getChildList().size() == 0 ? (int) margin : 0);
            }
            holder.getCardView().setLayoutParams(params);
        } else {
            // A childless parent's row click is replaced with a no-op, so tapping the row does
            // nothing.
            holder.itemView.setOnClickListener(l -> {
            });
        }

        // Returning false leaves long presses unconsumed.
        holder.itemView.setOnLongClickListener(v -> false);
        // childCheckedCount and parentPosition are captured from this bind; toggleSelection
        // rebinds the parent, which refreshes them before the next tap.
        holder.getIcon().setOnClickListener(v -> {
            if (parent.getId().equals("999"))
                return;

            if (mode == ActivityCategoryManager.Mode.SELECTED || mode == ActivityCategoryManager.Mode.NORMAL) {
                // Checked before toggling, so a tap that adds several pairs to an empty selection
                // still reports SELECTED_FIRST.
                boolean oldEmpty = selectedItems.size() == 0;
                switch (type) {
                    case EXPENSE:
                    case PROFIT:
                    case TARGET:
                        // For a partly selected parent its child pairs are removed first, so the
                        // loop below turns every child on instead of flipping each one. With none
                        // or all selected the loop flips them all, selecting or clearing the set;
                        // e.g. 2 of 5 selected are removed, then each child from index 1 is
                        // toggled on.
                        if ((childCheckedCount != 0) & (items.get(parentPosition).getValue() != childCheckedCount)) {
                            for (int i = selectedItems.size() - 1; i >= 0; i--)
                                if ((selectedItems.get(i)[0] == parentPosition) & (selectedItems.get(i)[1] != -1))
                                    selectedItems.remove(i);
                        }
                        // Index 0 is never toggled here, so it never joins a whole-parent
                        // selection.
                        for (int i = 1; i < items.get(parentPosition).getChildList().size(); i++) {
                            toggleSelection(new int[]{parentPosition, i});
                        }
                        break;
                    case PURSE:
                    case DEBT:
                        // Purse and debt parents are selected as a whole through the
                        // [parentPosition, -1] pair.
                        toggleSelection(new int[]{parentPosition, -1});
                        break;
                }
                // Selection size picks the event: one pair or a previously empty selection gives
                // SELECTED_FIRST, more pairs SELECT_UPDATE, none CLEAR, which also returns the
                // mode to NORMAL.
                if (getSelectedItems().size() == 1 || oldEmpty) {
                    mListener.onSelectedItemListener(FragmentPager.Void.SELECTED_FIRST, getSelectedItems(), type);
                    mode = ActivityCategoryManager.Mode.SELECTED;
                } else if (getSelectedItems().size() > 1) {
                    mListener.onSelectedItemListener(FragmentPager.Void.SELECT_UPDATE, getSelectedItems(), type);
                    mode = ActivityCategoryManager.Mode.SELECTED;
                } else {
                    mListener.onSelectedItemListener(FragmentPager.Void.CLEAR, getSelectedItems(), type);
                    mode = ActivityCategoryManager.Mode.NORMAL;
                }
            } else {
                // Other modes open DialogRedo for the whole parent, sharing the item list, this
                // adapter, the listener and the live selection list.
                Dialog dialog = new DialogRedo(context, type, new int[]{parentPosition, -1}, items, this, mListener, selectedItems);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                // Copying the activity's system UI visibility flags keeps the dialog's decor in
                // line with the screen; this cast requires context to be an Activity.
                dialog.getWindow().getDecorView()
                        .setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
            }
        });
    }

    // соединить подкатегории в строку через ","
    private String getSubcategories(List<ItemChild> childList) {
        // Joins child names from index 2 to the end with ", "; children a, b, c, d give "c, d",
        // and fewer than three children give an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        if (childList.size() < 2)
            return stringBuilder.toString();

        for (int i = 2; i < childList.size(); i++) {
            stringBuilder.append(childList.get(i).getName());
            if (i != childList.size() - 1)
                stringBuilder.append(", ");
        }

        return stringBuilder.toString();
    }

    @Override
    @UiThread
    public void onBindChildViewHolder(@NonNull final ViewHolderChild childViewHolder, final int parentPosition, final int childPosition, @NonNull final ItemChild item) {
        childViewHolder.getName().setText(item.getName());
        childViewHolder.getSubcategory().setVisibility(View.GONE);
        childViewHolder.getValue().setVisibility(View.GONE);
        // Reset on every bind because a recycled holder may carry another row's state.
        childViewHolder.getName().setTextColor(ContextCompat.getColor(context, R.color.textA));

        int[] mIndices = {parentPosition, childPosition};
        // Position of this child's pair in selectedItems, or -1 when it is not selected.
        int indicesInArray = equalsSelection(mIndices);

        if (indicesInArray == -1) {
            int color;
            float alpha = 1.0f;
            // The child add row gets the plus icon on the subcategory color at full opacity with a
            // bold name; ordinary children reuse the parent's icon and color at 0.4 alpha.
            if (item.getId().equals("999")) {
                color = colorSubcategory;
                childViewHolder.getIcon().setImageDrawable(iconAdd);
                childViewHolder.getName().setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            } else {
                alpha = 0.4f;
                color = items.get(parentPosition).getColor();
                childViewHolder.getIcon().setImageResource(items.get(parentPosition).getIcon());
                childViewHolder.getName().setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{color, color});
            gradientDrawable.setShape(GradientDrawable.OVAL);
            childViewHolder.getIcon().setBackgroundDrawable(gradientDrawable);
            childViewHolder.getIcon().setAlpha(alpha);

        } else {
            // Selected children show the check icon, a bold name and full opacity.
            childViewHolder.getIcon().setImageDrawable(iconSelect);
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{colorSelect, colorSelect});
            gradientDrawable.setShape(GradientDrawable.OVAL);
            childViewHolder.getIcon().setBackgroundDrawable(gradientDrawable);
            childViewHolder.getName().setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            childViewHolder.getIcon().setAlpha(1.0f);
        }

        // Only the last child of the parent gets a bottom margin; if parentPosition is out of
        // range the exception is swallowed and the card keeps its previous params.
        try {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            if (childPosition == (items.get(parentPosition).getChildList().size() - 1))
                params.setMargins(0, 0, 0, (int) margin);
            else
                params.setMargins(0, 0, 0, 0);

            childViewHolder.getCardView().setLayoutParams(params);

        } catch (IndexOutOfBoundsException ignore) {
        }

        // The add child opens DialogAdd only in NORMAL mode, using the holder's current adapter
        // positions rather than those captured at bind.
        childViewHolder.getIcon().setOnClickListener(v -> {
            if (item.getId().equals("999")) {
                if (mode == ActivityCategoryManager.Mode.NORMAL)
                    showDialogAdd(childViewHolder.getParentAdapterPosition(), childViewHolder.getChildAdapterPosition());
                return;
            }

            if (mode == ActivityCategoryManager.Mode.SELECTED || mode == ActivityCategoryManager.Mode.NORMAL) {
                // Unlike the parent tap there is no empty-before check, so the event depends only
                // on the selection size after toggling.
                toggleSelection(new int[]{parentPosition, childPosition});

                if (getSelectedItems().size() == 1) {
                    mListener.onSelectedItemListener(FragmentPager.Void.SELECTED_FIRST, getSelectedItems(), type);
                    mode = ActivityCategoryManager.Mode.SELECTED;
                } else if (getSelectedItems().size() > 1) {
                    mListener.onSelectedItemListener(FragmentPager.Void.SELECT_UPDATE, getSelectedItems(), type);
                    mode = ActivityCategoryManager.Mode.SELECTED;
                } else {
                    mListener.onSelectedItemListener(FragmentPager.Void.CLEAR, getSelectedItems(), type);
                    mode = ActivityCategoryManager.Mode.NORMAL;
                }
            } else {
                // Other modes open DialogRedo for this single child pair.
                Dialog dialog = new DialogRedo(context, type, new int[]{parentPosition, childPosition}, items, this, mListener, selectedItems);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                dialog.getWindow().getDecorView()
                        .setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
            }
        });
        // A row tap acts only on the add child in NORMAL mode; every other row ignores it.
        childViewHolder.itemView.setOnClickListener(v -> {
            if (mode != ActivityCategoryManager.Mode.NORMAL)
                return;

            if (!item.getId().equals("999"))
                return;

            showDialogAdd(childViewHolder.getParentAdapterPosition(), childViewHolder.getChildAdapterPosition());
        });
    }

    // Показать диалог с добавлением подкатегории
    private void showDialogAdd(int positionItem, int positionItemNow) {
        // A tapped child position of 0 becomes the child list size, appending at the end: 4
        // children and position 0 give 4. Any other position is passed through, together with the
        // parent index and the parent's id.
        Dialog dialog = new DialogAdd(context, this, positionItem, items.get(positionItem).getId(),
                (positionItemNow == 0 ? items.get(positionItem).getChildList().size() : positionItemNow), "");
        // Asks for the soft keyboard to be visible when the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.getWindow().getDecorView()
                .setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
    }

    // Returns the live list, not a copy, so callers that change it change the adapter's selection.
    public List<int[]> getSelectedItems() {
        return selectedItems;
    }

    // Добавить или убрать категорию с массива выбранных категорий
    public void toggleSelection(int[] indices) {
        // An equal pair already present is removed; otherwise the given array itself is stored.
        int indicesInArray = equalsSelection(indices);

        if (indicesInArray != -1) {
            selectedItems.remove(indicesInArray);
        } else {
            selectedItems.add(indices);
        }
        // обновить итем
        if (indices[1] == -1) {
            // A whole-parent pair refreshes only the parent; a child pair refreshes the child and
            // also the parent, whose counter and icon depend on it.
            notifyParentChanged(indices[0]);
        } else {
            notifyChildChanged(indices[0], indices[1]);
            notifyParentChanged(indices[0]);
        }
    }

    // Посчитать количество выбранных категорий в родительской категории
    private int countChildSelection(int parentIndices) {
        // Pairs with child index -1 are not counted, so a whole-parent selection adds 0 here.
        int count = 0;
        for (int[] indices : selectedItems)
            if ((indices[0] == parentIndices) & (indices[1] != -1))
                count++;
        return count;
    }

    // Linear search comparing both indices by value; returns the position of the first match in
    // selectedItems, or -1 when absent.
    private int equalsSelection(int[] indices) {
        for (int i = 0; i < selectedItems.size(); i++) {
            if ((selectedItems.get(i)[0] == indices[0])
                    & (selectedItems.get(i)[1] == indices[1]))
                return i;
        }
        return -1;
    }

    // Убрать выбранную категорию по индексу в списке выбранных (-1 = все)
    public void clearSelections(int parentIndices) {
        // The argument is a position in selectedItems, not a parent index. The mode is left as is,
        // so callers reset it through setMode, and notifyDataSetChanged rebinds every row.
        if (parentIndices != -1)
            selectedItems.remove(parentIndices);
        else
            selectedItems.clear();

        notifyDataSetChanged();
    }

    public void setMode(ActivityCategoryManager.Mode mode) {
        this.mode = mode;
    }

    // Returns the live parent list the adapter binds from.
    public List<ItemParent> getItems() {
        return items;
    }
}
