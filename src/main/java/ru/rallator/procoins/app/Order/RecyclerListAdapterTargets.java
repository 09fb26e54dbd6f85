package ru.rallator.procoins.app.Order;

import android.support.v4.app.FragmentActivity;

import java.util.List;

import ru.rallator.procoins.app.Order.Helper.OnCustomerListChangedListener;
import ru.rallator.procoins.app.Order.Helper.OnStartDragListener;
import ru.rallator.procoins.app.Widget.WidgetInfo.Data;

/**
 * The targets' grid: the same draggable icons as the category rows.
 */
public class RecyclerListAdapterTargets extends RecyclerListAdapter {
    RecyclerListAdapterTargets(FragmentActivity context, OnStartDragListener dragStartListener, List<Data> items, OnCustomerListChangedListener listChangedListener) {
        super(context, dragStartListener, items, listChangedListener);
    }
}
