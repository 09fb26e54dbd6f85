/*
 * Lists ItemChartYear rows in a calendar bottom sheet and, when a row is tapped, writes the chosen
 * date into the static fields of one chart screen, rebuilds that screen's chart and closes its
 * bottom sheet. The screen is picked by the activity string given to the constructor: "year",
 * "month", "category" or "categoryPurse". All screen state is reached through static members of
 * those activities, so the matching screen must already have set them up before a tap. The adapter
 * keeps the caller's list itself rather than a copy: updateList swaps it and addItem changes it in
 * place.
 */
package ru.rallator.procoins.app.Charts.BottomSheetCalendar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.Charts.ActivityChartCategory;
import ru.rallator.procoins.app.Charts.ActivityChartMonth;
import ru.rallator.procoins.app.Charts.ActivityChartPurseCategory;
import ru.rallator.procoins.app.Charts.ActivityChartYear;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class AdapterYearLv extends RecyclerView.Adapter<AdapterYearLv.SimpleViewHolder> {

	private final Context mContext;
	private List<ItemChartYear> mData;
	/**
	 * Compared with equals on each click, so a null value throws on the first tap, and any other
	 * string makes taps do nothing.
	 */
	private String activity;

	// Replace the list and refresh the adapter
	public void updateList(List<ItemChartYear> list) {
		// Stores the reference as given, so later changes made by the caller show up on the next
		// redraw; notifyDataSetChanged rebinds every row.
		mData = list;
		notifyDataSetChanged();
	}

	// Insert an item into the list at the given position
	public void addItem(int position, ItemChartYear list) {
		// Changes the shared list; position must be from 0 to size inclusive, otherwise List.add
		// throws IndexOutOfBoundsException.
		mData.add(position, list);
		notifyItemInserted(position);
	}

	@Override
	public int getItemCount() {
		// The list must be non-null by the time RecyclerView asks for the count, or this throws
		// NullPointerException.
		return mData.size();
	}

	public AdapterYearLv(Context context, List<ItemChartYear> list, String activity) {
		mContext = context;
		mData = list;
		this.activity = activity;
	}

	@Override
	public SimpleViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		// inflating recycler item view
		final View v = LayoutInflater.from(mContext).inflate(R.layout.item_chart_bottomsheet_year, parent, false);

		return new SimpleViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
		holder.tvMonth.setText(mData.get(position).month);
		holder.tvYear.setText(mData.get(position).year);
		holder.tvDate.setText(mData.get(position).date);
		holder.tvProfit.setText(mData.get(position).profit);
		holder.tvExpense.setText(mData.get(position).expense);

		// A flag of 0 hides the block with GONE, so it takes no space; any other value shows it.
		// Both branches set visibility because recycled holders keep whatever state the last row
		// left.
		if (mData.get(position).profitVisible == 0) {holder.llProfit.setVisibility(View.GONE);} else {holder.llProfit.setVisibility(View.VISIBLE);}
		if (mData.get(position).expenseVisible == 0) {holder.llExpense.setVisibility(View.GONE);} else {holder.llExpense.setVisibility(View.VISIBLE);}

		// A new listener replaces the old one on each bind, so a recycled row never acts on its
		// previous item.
		holder.llItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The position is read again at click time because the bound position can be stale
				// after inserts; NO_POSITION means the row is being removed, so the tap is
				// ignored.
				final int position = holder.getAdapterPosition();
				if (position == RecyclerView.NO_POSITION) {return;}
				// These are separate ifs, but the four strings differ, so at most one branch runs.
				if (activity.equals("year")) {
					ActivityChartYear.tvDate.setText(mData.get(position).date);
					ActivityChartYear.tvDate1.setText(mData.get(position).date);
					ActivityChartYear.tvDate2.setText(mData.get(position).date);
					// The year screen gets a full date: for example, date "2019" becomes
					// "2019-01-01", and the same string is passed to setDataChart below.
					ActivityChartYear.dateToday = mData.get(position).date+"-01-01";//для сохранения выбранного периода

					// The order matters: the offset is reset and the info list cleared before
					// setDataChart rebuilds the data. Only then is the chart invalidated and the
					// sheet dismissed.
					ActivityChartYear.OFFSET=0;//смещение диаграммы для подсчета значений для построения
					if (ActivityChartYear.adapter!=null){ActivityChartYear.adapter.clearData();}//чистим лист и обновляем его
					ActivityChartYear.lvItemInfo.invalidate();
					ActivityChartYear.setDataChart(mContext, mData.get(position).date+"-01-01");

					ActivityChartYear.mChart.invalidate();
					ActivityChartYear.mBottomSheetDialog.dismiss();
				}
				if (activity.equals("month")) {
					ActivityChartMonth.tvDate.setText(mData.get(position).date);
					// Only "-01" is added here; for example, "2019-05" becomes "2019-05-01". The
					// label below is built from the month name and year taken from that date.
					ActivityChartMonth.dateToday = mData.get(position).date+"-01";//для сохранения выбранного периода
					ActivityChartMonth.tvDate1.setText(HomeScreen.RenameDateChart(mContext, ActivityWelcom.getMonth(mData.get(position).date+"-01"))+
							" "+ ActivityWelcom.getYear(mData.get(position).date+"-01"));
					ActivityChartMonth.tvDate1.setText(HomeScreen.RenameDateChart(mContext, ActivityWelcom.getMonth(mData.get(position).date+"-01"))
							+ " " + ActivityWelcom.getYear(mData.get(position).date+"-01"));
					// Both totals are formatted to two decimals and followed by the user's
					// currency symbol, which is parsed from HTML.
					ActivityChartMonth.tvSumPurse.setText(
							HomeScreen.DoubleToString(ActivityChartMonth.SumValuePurse(),2)
									+ " " +
									Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));

					ActivityChartMonth.tvSumProfit.setText(
							HomeScreen.DoubleToString(ActivityChartMonth.SumValueProfit(mContext),2)
									+ " " +
									Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
					// The totals above are computed before setDataChart receives the new date.
					ActivityChartMonth.setDataChart(mContext, mData.get(position).date+"-01");

					ActivityChartMonth.mChart.invalidate();
					if (ActivityChartMonth.adapter!=null){ActivityChartMonth.adapter.clearData();}//чистим лист и обновляем его
					ActivityChartMonth.lvItemInfo.invalidate();
					ActivityChartMonth.tvDate.setEnabled(true);//Отжимаем кнопки диграммы

					ActivityChartMonth.mBottomSheetDialog.dismiss();
				}
				if (activity.equals("category")) {
					ActivityChartCategory.tvDate.setText(mData.get(position).date);
					ActivityChartCategory.tvDateLabel.setText(mData.get(position).month+" "+mData.get(position).year);
					// Both category screens store the date exactly as the row gives it, with no
					// suffix added.
					ActivityChartCategory.dateToday = mData.get(position).date;//для сохранения выбранного периода
					ActivityChartCategory.mChart.setCenterText("");// обнуляем общее значение внутри диаграммы
					ActivityChartCategory.OFFSET=0;//смещение диаграммы для подсчета значений для построения
					if (ActivityChartCategory.adapter!=null){ActivityChartCategory.adapter.clearData();}//чистим лист и обновляем его
					ActivityChartCategory.lv_item_info.invalidate();
					ActivityChartCategory.addChart(mContext, mData.get(position).date);

					ActivityChartCategory.mChart.invalidate();
					ActivityChartCategory.mBottomSheetDialog.dismiss();
				}
				if (activity.equals("categoryPurse")) {
					ActivityChartPurseCategory.tvDate.setText(mData.get(position).date);
					ActivityChartPurseCategory.tvDateLabel.setText(mData.get(position).month+" "+mData.get(position).year);
					ActivityChartPurseCategory.dateToday = mData.get(position).date;//для сохранения выбранного периода
					ActivityChartPurseCategory.colors.clear();//чистим лист с цветами
					ActivityChartPurseCategory.mChart.setCenterText("");// обнуляем общее значение внутри диаграммы
					// The legend adapter may not exist yet, so it is cleared only when present;
					// addChart then rebuilds from the new date.
					if (ActivityChartPurseCategory.adapterItemInfo!=null){ActivityChartPurseCategory.adapterItemInfo.clearData();}//чистим лист и обновляем его
					ActivityChartPurseCategory.lv_item_legend.invalidate();
					Log.d("SASASA",mData.get(position).date);
					ActivityChartPurseCategory.addChart(mContext, mData.get(position).date);

					ActivityChartPurseCategory.mChart.invalidate();
					ActivityChartPurseCategory.mBottomSheetDialog.dismiss();
				}
			}
		});
	}

	// inner class to hold a reference to each item of RecyclerView
	public class SimpleViewHolder extends RecyclerView.ViewHolder {
		public final TextView tvMonth;
		public final TextView tvYear;
		public final TextView tvDate;
		public final TextView tvProfit;
		public final TextView tvExpense;
		public final LinearLayout llProfit;
		public final LinearLayout llExpense;
		public final LinearLayout llItem;

		public SimpleViewHolder(View itemView) {
			super(itemView);
			tvMonth = (TextView) itemView.findViewById(R.id.tv_month);
			tvYear = (TextView) itemView.findViewById(R.id.tv_year);
			tvDate = (TextView) itemView.findViewById(R.id.tv_date);
			tvProfit = (TextView) itemView.findViewById(R.id.tv_profit);
			tvExpense = (TextView) itemView.findViewById(R.id.tv_expense);
			llProfit = (LinearLayout) itemView.findViewById(R.id.ll_profit);
			llExpense = (LinearLayout) itemView.findViewById(R.id.ll_expense);
			// The tap target is the view with id iv_bg, which is cast to LinearLayout, so that
			// view must be a LinearLayout in the layout.
			llItem = (LinearLayout) itemView.findViewById(R.id.iv_bg);
		}
	}
}
