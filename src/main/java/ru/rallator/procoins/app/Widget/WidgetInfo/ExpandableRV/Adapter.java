/*
 * Feeds a two-level expandable RecyclerView of headers with checkable children, built on the
 * expandable-recyclerview library. The constructor hands the header list to the library and also
 * keeps that same list, so a click can find the child model again. The library asks for view
 * types, creates holders from the header and child layouts, then binds them: headers show their
 * title, children show their title and checkbox state. Clicking a child row flips the stored
 * selection and asks the library to rebind that row, so the checkbox is redrawn from the model.
 */
package ru.rallator.procoins.app.Widget.WidgetInfo.ExpandableRV;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;

import java.util.List;

import ru.rallator.procoins.app.R;

public class Adapter extends ExpandableRecyclerAdapter<ItemHeader, ItemChild, ViewHolderItemHeader, ViewHolderItemChild> {

    /**
     * View type codes; the parent codes (0, 1) and child codes (2, 3) are distinct so
     * isParentViewType can tell the two kinds apart, and both branches of each switch inflate the
     * same layout.
     */
    private static final int PARENT_DEFAULT    = 0;
    private static final int PARENT_NORMAL     = 1;
    private static final int CHILD_DEFAULT     = 2;
    private static final int CHILD_NORMAL      = 3;

    private LayoutInflater mInflater;
    private List<ItemHeader> items;
    private Context context;

    public Adapter(Context context, @NonNull List<ItemHeader> items)
    {
        super(items);
        this.context=context;
        this.items=items;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    @NonNull
    @UiThread
    public ViewHolderItemHeader onCreateParentViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        switch (i) {
            default:
            case PARENT_DEFAULT:
                view = mInflater.inflate(R.layout.item_widget_header, viewGroup, false);
                break;
            case PARENT_NORMAL:
                view = mInflater.inflate(R.layout.item_widget_header, viewGroup, false);
                break;
        }
        return new ViewHolderItemHeader(view);
    }

    @Override
    @NonNull
    @UiThread
    public ViewHolderItemChild onCreateChildViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        switch (i) {
            default:
            case CHILD_DEFAULT:
                view = mInflater.inflate(R.layout.item_widget_child, viewGroup, false);
                break;
            case CHILD_NORMAL:
                view = mInflater.inflate(R.layout.item_widget_child, viewGroup, false);
                break;
        }
        return new ViewHolderItemChild(view);
    }

    @Override
    @UiThread
    public void onBindParentViewHolder(@NonNull ViewHolderItemHeader viewHolderItemHeader, int i, @NonNull ItemHeader parentItem) {
        viewHolderItemHeader.getDate().setText(parentItem.getmTitle());
    }




    @Override
    @UiThread
    public void onBindChildViewHolder(@NonNull final ViewHolderItemChild itemChild, final int i, final int i1, @NonNull final ItemChild childItem) {
        itemChild.getName().setText(childItem.getmTitle());
        itemChild.getCB().setChecked(childItem.getSelection());

        itemChild.getItem().setOnClickListener(v -> {
            int id = childItem.getPos();
            int grid = childItem.getHeaderPos();

            // Finds the model through the header and child indices stored in the ItemChild, not
            // through the holder's adapter position, so those indices must match the order of the
            // list given to the constructor.
            ItemChild item = items.get(grid).getChildList().get(id);
            // The new state is the opposite of what the checkbox shows now, e.g. shown checked
            // gives false; the rebind below then redraws the checkbox from this value.
            item.setSelection(!itemChild.getCB().isChecked());
            notifyChildChanged(itemChild.getParentAdapterPosition(), itemChild.getChildAdapterPosition());
        });
    }

    /**
     * Every child gets CHILD_DEFAULT, and every parent gets PARENT_NORMAL below.
     */
    @Override
    public int getChildViewType(int i, int i1) {
        return CHILD_DEFAULT;
    }

    @Override
    public int getParentViewType(int parentPosition) {
        return PARENT_NORMAL;
    }

    @Override
    public boolean isParentViewType(int viewType) {
        // Child codes 2 and 3 give false here, which is how the library sends a view type to
        // onCreateChildViewHolder instead of onCreateParentViewHolder.
        return viewType == PARENT_DEFAULT || viewType == PARENT_NORMAL;
    }

}
