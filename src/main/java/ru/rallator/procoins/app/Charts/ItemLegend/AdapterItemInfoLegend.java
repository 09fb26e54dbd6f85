/*
 * Shows a chart legend as a RecyclerView list, where each ItemInfo becomes a row with a colored
 * indicator, a name, a current value, a value in parentheses with a percent sign, an icon and a
 * progress bar. The adapter keeps the caller's list, a set of selected positions and a map from id
 * to position. Callers toggle rows by id through toggleSelection, and onBindViewHolder reads the
 * selection to show or hide each row's indicator. addItem shifts both the map and the selection so
 * the marks stay with their items.
 */
package ru.rallator.procoins.app.Charts.ItemLegend;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;

public class AdapterItemInfoLegend extends RecyclerView.Adapter<ViewHolderItemLegend> {

	private List<ItemInfo> items;
	private Context context;
	private SparseBooleanArray selectedItems;
	/**
	 * Maps an item id to its list position, so selection can be toggled by id. It is filled only
	 * in the constructor, from the initial list, and its positions shift when an item is inserted.
	 */
	private Map<String, Integer> itemPos = new HashMap<>();

	private DoubleValue.Builder doubleValue;

	/**
	 * Items with an empty or null id are stored under the localized "other" label, so toggling
	 * that label selects them. If that label or any id repeats, the later position wins.
	 */
	public AdapterItemInfoLegend(Context context, List<ItemInfo> items) {

		this.context = context;
		this.items = items;

		selectedItems = new SparseBooleanArray();

		doubleValue = DoubleValue.newBuilder(this.context,0.0);

		int i = 0;
		for(ItemInfo item : items){
			itemPos.put((TextUtils.isEmpty(item.id)) ? context.getResources().getString(R.string.drawer_item_other) : items.get(i).id, i++);
		}

	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@NonNull
	@Override
	public ViewHolderItemLegend onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_chart_legend, parent, false);

		return new ViewHolderItemLegend(view);
	}

	public List<ItemInfo> getItems(){
		return this.items;
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolderItemLegend holder, int position) {

		ItemInfo it = items.get(position);

		// Two equal colors give a solid fill in the item's color. This indicator keeps square
		// corners, while the icon backdrop built below is rounded.
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP,
				new int[]{it.bg, it.bg});

		gd.setShape(GradientDrawable.RECTANGLE);

		holder.getIndicator().setBackgroundDrawable(gd);

		// Visibility is set in both branches because holders are recycled. INVISIBLE keeps the
		// indicator's space, so rows stay aligned.
		if (selectedItems.get(position, false)) {
			holder.getIndicator().setVisibility(View.VISIBLE);
		} else {
			holder.getIndicator().setVisibility(View.INVISIBLE);
		}

		holder.getTitle().setText(it.name);

		String cur = CurrencyManager.getInstance().getSymbol(it.currency);

		// One builder serves all rows, so each text sets its own number and currency before build.
		holder.getValueNow().setText(doubleValue.setDouble(it.value_now).setCurrency(cur).build().getValueStringSeparator(true));
		holder.getValueFull().setText("(" + doubleValue.setDouble(it.value_full).setCurrency(cur).setRound(false).build().getValueStringSeparator(false) + " %)");

		holder.getIcon().setImageResource(it.icon);

		GradientDrawable gd1 = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP,
				new int[]{it.bg, it.bg});

		gd1.setShape(GradientDrawable.RECTANGLE);
		gd1.setCornerRadius(200f);

		holder.getIcon().setBackgroundDrawable(gd1);

		holder.getProgress().setProgress(it.progress);

	}

	/**
	 * For an unknown id, row 0 is redrawn and nothing else changes. For a known id, the mark at
	 * that position is flipped and the row is redrawn.
	 */
	public void toggleSelection(String id) {

		notifyItemChanged(itemPos.get(id) != null ? itemPos.get(id) : 0);
		if (itemPos.get(id) == null) {
			return;
		}
		if (selectedItems.get(itemPos.get(id), false)) {
			selectedItems.delete(itemPos.get(id));
		} else {
			selectedItems.put(itemPos.get(id), true);
		}
		notifyItemChanged(itemPos.get(id));
	}

	public void clearSelections() {
		selectedItems.clear();
		notifyDataSetChanged();
	}

	public void addItem(final int position, ItemInfo item) {

		items.add(position, item);
		// Entries at or after the insert point move down by one. For example, inserting at 2 turns
		// positions 2 and 3 into 3 and 4, while 0 and 1 stay.
		for (Map.Entry<String, Integer> e : itemPos.entrySet()) {
			if (e.getValue() >= position) {
				e.setValue(e.getValue() + 1);
			}
		}
		selectedItems = ru.rallator.procoins.app.Other.Voids.shiftSelection(selectedItems, position);
		notifyDataSetChanged();

	}

	public void addItems(ArrayList<ItemInfo> items) {

		this.items.addAll(items);
		notifyDataSetChanged();

	}

}
