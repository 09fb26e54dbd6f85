/*
 * Shows balance figures as a table in a RecyclerView, where each Item becomes a row with date,
 * purse, profit and balance columns. The first row is printed as given, in bold. The last row is
 * bold, with purse and profit formatted as amounts. The rows between are in normal weight, with
 * all amounts formatted and the date written according to the period passed to the constructor.
 * Rows alternate grey and white backgrounds.
 */
package ru.rallator.procoins.app.Charts.ItemLegendBalance;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;

public class AdapterItemLegend extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Values for selectPeriod. Each one picks how middle-row dates are written in
	 * configureViewHolder1.
	 */
	private static final int PERIOD_WEEK = 0;
	private static final int PERIOD_MONTH = 1;
	private static final int PERIOD_QUARTER = 2;
	private static final int PERIOD_YEAR = 3;
	private static final int PERIOD_USER = 4;

	private ArrayList<Item> items;
	private Context context;
	private SparseBooleanArray selectedItems;
	private Map<String, Integer> itemPos = new HashMap<>();

	/**
	 * Shared amount formatter, given the row's number and currency before each build.
	 */
	private DoubleValue.Builder doubleValue;

	private int selectPeriod;

	public AdapterItemLegend(Context context, ArrayList<Item> items, int selectPeriod) {

		this.items = items;
		this.context = context;
		this.selectPeriod = selectPeriod;

		selectedItems = new SparseBooleanArray();

		doubleValue = DoubleValue.newBuilder(this.context,0.0);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chart_legend_balance, parent, false);

		return new ViewHolderItemLegend(view);

	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

		configureViewHolder1((ViewHolderItemLegend) holder, position);
	}

	private void configureViewHolder1(ViewHolderItemLegend holder, int position) {

		final Item item = items.get(position);

		if(item != null) {

			String cur = CurrencyManager.getInstance().getSymbol(item.currency);

			boolean pos = (position % 2 == 0);

			// Even positions are grey and odd ones white, so 0 and 4 are grey and 3 is white.
			// Position 0 is even, so its own test gives the same result.
			holder.getView().setBackgroundColor(context.getResources().getColor((position == 0) | pos ? R.color.bg_item_grey : R.color.white));

			// Row 0 shows its strings unformatted, in bold.
			if (position == 0) {

				holder.getDate().setTypeface(null, Typeface.BOLD);
				holder.getPurse().setTypeface(null, Typeface.BOLD);
				holder.getProfit().setTypeface(null, Typeface.BOLD);
				holder.getBalance().setTypeface(null, Typeface.BOLD);

				holder.getDate().setText(item.date[0]);
				holder.getPurse().setText(item.purse);
				holder.getProfit().setText(item.profit);
				holder.getBalance().setText(item.balance);

			} else if (position == (items.size() - 1)) {

				// Reached for the last row only when it is not also row 0, so a single-item list
				// takes the branch above. This row keeps the balance string as given, while purse
				// and profit go through the formatter.
				holder.getDate().setTypeface(null, Typeface.BOLD);
				holder.getPurse().setTypeface(null, Typeface.BOLD);
				holder.getProfit().setTypeface(null, Typeface.BOLD);
				holder.getBalance().setTypeface(null, Typeface.BOLD);

				holder.getDate().setText(item.date[0]);
				holder.getBalance().setText(item.balance);
				holder.getPurse().setText(doubleValue.setDouble(item.purse).setCurrency(cur).build().getValueStringSeparator(false));
				holder.getProfit().setText(doubleValue.setDouble(item.profit).setCurrency(cur).build().getValueStringSeparator(false));

			} else {

				// Weight is reset here because a recycled holder may carry bold text from the
				// first or last row.
				holder.getDate().setTypeface(null, Typeface.NORMAL);
				holder.getPurse().setTypeface(null, Typeface.NORMAL);
				holder.getProfit().setTypeface(null, Typeface.NORMAL);
				holder.getBalance().setTypeface(null, Typeface.NORMAL);

				// Week and month write the same date pattern, and so do quarter and year. The int
				// arrays and flags are passed to GetDateName as they stand. A value outside these
				// five sets no date text.
				switch (selectPeriod) {

					case PERIOD_WEEK:

						holder.getDate().setText(MyApplication.GetDateName(context, item.date[0], new int[]{1, 1, 0}, false, true));
						break;

					case PERIOD_MONTH:

						holder.getDate().setText(MyApplication.GetDateName(context, item.date[0], new int[]{1, 1, 0}, false, true));
						break;

					case PERIOD_QUARTER:

						holder.getDate().setText(MyApplication.GetDateName(context, item.date[0], new int[]{0, 1, 0}, false, false));
						break;

					case PERIOD_YEAR:
						holder.getDate().setText(MyApplication.GetDateName(context, item.date[0], new int[]{0, 1, 0}, false, false));
						break;

					case PERIOD_USER:

						// Shows a range such as "<start> - <end>" when the two dates differ, and
						// otherwise a single date. It reads date[1], so these items need the array
						// constructor with two entries, since the string constructor makes a
						// one-element array.
						if (!item.date[0].equals(item.date[1])) {
							holder.getDate().setText(MyApplication.GetDateName(context, item.date[0], new int[]{1, 1, 0}, false, true) + " - " + MyApplication.GetDateName(context, item.date[1], new int[]{1, 1, 0}, false, true));
						}else {
							holder.getDate().setText(MyApplication.GetDateName(context, item.date[0], new int[]{1, 1, 0}, false, true));
						}

						break;
				}

				holder.getPurse().setText(doubleValue.setDouble(item.purse).setCurrency(cur).build().getValueStringSeparator(false));
				holder.getProfit().setText(doubleValue.setDouble(item.profit).setCurrency(cur).build().getValueStringSeparator(false));
				holder.getBalance().setText(doubleValue.setDouble(item.balance).setCurrency(cur).build().getValueStringSeparator(true));

			}
		}

	}

	public void toggleSelection(String id) {

		if (itemPos.get(id) == null) return;
		notifyItemChanged(itemPos.get(id) != null ? itemPos.get(id) : 0);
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

	/**
	 * Redraws the whole list. Selected positions are not shifted here, unlike in the other legend
	 * adapter.
	 */
	public void addItem(final int position, Item item) {

		items.add(position, item);
		notifyDataSetChanged();

	}

	public void addItems(ArrayList<Item> items) {

		this.items.addAll(items);
		notifyDataSetChanged();

	}

}
