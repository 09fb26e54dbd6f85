/*
 * Builds the home-screen list of savings targets and turns drags between category tiles into
 * transactions. The constructor reads each target category of the current account from SQLite. For
 * each one it works out the saved amount, the completion percent and the amount still needed per
 * day, week or month, then appends an add or buy tile, and onBindViewHolder draws those rows. A
 * view holder's touch listener stores the dragged tile in static HomeScreen fields and starts a
 * platform drag. Each tile's drag listener reads those fields on drop and opens a transaction
 * screen, the shop, or a quick-entry dialog that writes the transaction directly. The dialog code
 * casts mContext to Activity, so it must be one.
 */
package ru.rallator.procoins.app.FragmentHome;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Message;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ru.rallator.procoins.app.Components.InputFilterValue;
import ru.rallator.procoins.app.FragmentHome.Item.DataTargets;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.InfoTransaction.ActivityInfoTransaction;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Other.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Shop.ActivityShop;
import ru.rallator.procoins.app.Targets.ActivityTargets;
import ru.rallator.procoins.app.Transaction.ActivityTransaction;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class AdapterFragmentHomeTargetLv extends RecyclerView.Adapter<AdapterFragmentHomeTargetLv.SimpleViewHolder> {
	private final Context mContext;
	private List<DataTargets> mData;
	/**
	 * count is the number of rows added so far; it is the insert position for addItem and is
	 * compared against the account's target limit. bg is overwritten for every row read, so after
	 * loading it holds the colour of the last target row.
	 */
	private int count, add, add_buy, bg;
	private boolean showAdd;
	/**
	 * Set by the quick-entry dialog from the pair of category types and passed to the insert; it
	 * is a field, so it keeps its value from one drop to the next.
	 */
	private String typeTransaction = "";
	private Dialog dialog;
	/**
	 * Selects the unit for the amount-still-needed figure: 0 is days, 1 is weeks, 2 is 30-day
	 * months. Any other value leaves the divisor at 1 and shows no label.
	 */
	private int period;

	/**
	 * period and showAdd are assigned before WriteBDtoArray runs, because loading reads period for
	 * the per-unit amount. SettingItem must also run first, since the trailing tile uses the icon
	 * ids it resolves.
	 */
	public AdapterFragmentHomeTargetLv(Context context, int period, boolean show_add) {
		mContext = context;
		mData = new ArrayList<>();
		count = 0;
		showAdd = show_add;
		this.period = period;
		SettingItem();
		WriteBDtoArray(show_add);
	}

	/**
	 * Looks up the plus and buy mipmap icons by resource name at run time. These ids are used only
	 * for the trailing add or buy tile.
	 */
	private void SettingItem() {
		Resources r = mContext.getResources();
		add = r.getIdentifier("ic_plus_white", "mipmap", "ru.rallator.procoins.app");
		add_buy = r.getIdentifier("ic_buy_icon", "mipmap", "ru.rallator.procoins.app");
	}

	/**
	 * Opens its own DBHelper instead of the shared application helper and closes it before
	 * returning. It returns an empty string when no category has the given id.
	 */
	public static String getCurrency(Context context, String name) {
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String final_currency = "";

		String[] selectionArgs = {name};
		Cursor cTargetsInfo = db.rawQuery("select currency from tb_category where id = ?", selectionArgs);
		if (cTargetsInfo.moveToFirst()) {
			final_currency = cTargetsInfo.getString(0);
		}
		cTargetsInfo.close();
		dbHelper.close();
		return final_currency;
	}

	/**
	 * Reads one tb_category row into an ItemCategory, fetching columns by name so their order in
	 * the table does not matter. It returns null when the id matches no row. The cursor is closed
	 * on both paths.
	 */
	public ItemCategory GetParamCategory(String id) {
		ItemCategory param = null;
		SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
		String[] selectionArgs = {id};
		Cursor cursor = db.query("tb_category", null, "id = ?", selectionArgs, null, null, null);
		if (cursor.moveToFirst()) {
			int idColIndex = cursor.getColumnIndex("id");
			int typeColIndex = cursor.getColumnIndex("type");
			int iconColIndex = cursor.getColumnIndex("icon");
			int valueColIndex = cursor.getColumnIndex("value");
			int currencyColIndex = cursor.getColumnIndex("currency");
			int multicurrencyColIndex = cursor.getColumnIndex("multicurrency");
			int statusColIndex = cursor.getColumnIndex("status");
			int nameColIndex = cursor.getColumnIndex("name");
			int colorColIndex = cursor.getColumnIndex("color");
			int color_falseColIndex = cursor.getColumnIndex("color_false");
			int phoneColIndex = cursor.getColumnIndex("phone");
			int orderColIndex = cursor.getColumnIndex("position");
			int data_upColIndex = cursor.getColumnIndex("data_up");

			try {
				param = new ItemCategory(cursor.getString(idColIndex), cursor.getString(typeColIndex), cursor.getString(iconColIndex), cursor.getDouble(valueColIndex), cursor.getString(currencyColIndex), cursor.getInt(multicurrencyColIndex),
						cursor.getString(statusColIndex), cursor.getString(nameColIndex), cursor.getInt(colorColIndex), cursor.getString(color_falseColIndex),
						cursor.getString(phoneColIndex), cursor.getString(orderColIndex), cursor.getString(data_upColIndex));
			} finally {
				cursor.close();
			}
		} else {
			cursor.close();
		}
		return param;
	}

	/**
	 * Replaces the whole backing list and redraws every row, in contrast to addItem, which
	 * animates a single insertion.
	 */
	public void updateList(List<DataTargets> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	/**
	 * position may be at most the current size; a larger index makes List.add throw
	 * IndexOutOfBoundsException.
	 */
	public void addItem(int position, DataTargets data) {
		mData.add(position, data);
		notifyItemInserted(position);
	}

	/**
	 * Selects the user's categories of type "target" whose status is not "0", in their saved
	 * position order, and adds one row for each. When show_add is set it then adds a trailing
	 * action tile.
	 */
	private void WriteBDtoArray(boolean show_add) {
		double sum, budget;
		int procent;

		SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
		String[] selectionArgs = new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), "target", "0"};
		Cursor cursor = db.rawQuery("select id, name, icon, color, currency, value, phone, type from tb_category where login = ? and type = ? and status != ? ORDER BY position ASC", selectionArgs);
		if (cursor.moveToFirst()) {
			try {
				do {
					// The saved amount is the sum of value_currency for transactions with status
					// "1" that go into this target, minus the sum for those that come out of it.
					sum = 0;

					// Dates are stored as yyyy-MM-dd text, so BETWEEN compares strings. Ordering
					// them as text matches ordering by date, which makes the range cover every
					// transaction up to and including today.
					String[] selectionArgsTransaction = new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), cursor.getString(0), "1", "1899-01-01",
							new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime())};
					Cursor cursorT = db.rawQuery("select sum(value_currency) from tb_transaction where login = ? and category = ? and status = ? and data BETWEEN ? and ?", selectionArgsTransaction);
					if (cursorT.moveToFirst()) {
						sum += cursorT.getDouble(0) * 1;
					} else {
						sum += 0;
					}
					cursorT.close();

					String[] selectionArgsTransaction2 = new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), cursor.getString(0), "1", "1899-01-01",
							new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime())};
					Cursor cursorT2 = db.rawQuery("select sum(value_currency) from tb_transaction where login = ? and fromcategory = ? and status = ? and data BETWEEN ? and ?", selectionArgsTransaction2);
					if (cursorT2.moveToFirst()) {
						sum += cursorT2.getDouble(0) * -1;
					} else {
						sum += 0;
					}
					cursorT2.close();

					// The target's goal amount is stored as text in the value column; text that is
					// not a number makes parseDouble throw and stops the load.
					budget = Double.parseDouble(cursor.getString(5));

					// Example: sum 250 and budget 1000 give round(25.0) = 25. Overshooting is
					// capped at 100, but a negative sum gives a negative percent.
					procent = (int) Math.round(((sum / budget) * 100));
					if (procent > 100) {
						procent = 100;
					}
					// With a zero budget the division gives Infinity or NaN, and the cast gives a
					// meaningless number, so the percent is forced to 0 after the cap.
					if (budget == 0) {
						procent = 0;
					}

					/* Сколько нужно внести в день */
					String d1 = cursor.getString(6);
					// Today is formatted and parsed again so that both dates fall at midnight and
					// the difference counts whole calendar days, ignoring the time of day.
					String d2 = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());

					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

					double difference = 0;
					try {
						Date date1 = format.parse(d1);
						Date date2 = format.parse(d2);

						// Milliseconds from today to the deadline; negative once the deadline has
						// passed. If either date fails to parse, the difference stays 0.
						difference = date1.getTime() - date2.getTime();
					} catch (Exception e) {
						e.printStackTrace();
					}

					double days = 1;

					// Example: a deadline 30 days away gives 30 days for period 0, about 4.29 for
					// weekly, and exactly 1 for 30-day months. The int products fit in range; a
					// week is 604,800,000 ms.
					if (period == 0) {
						days = (difference / (1000 * 60 * 60 * 24));
					} else if (period == 1) {
						days = (difference / (1000 * 60 * 60 * 24 * 7));
					} else if (period == 2) {
						days = ((difference / (1000 * 60 * 60 * 24)) / 30);
					}
					Log.d("DASDAS", "" + days);
					// A deadline less than one unit away, already passed, or unparseable counts as
					// one unit, which avoids dividing by zero or by a negative number.
					if (days < 1) {
						days = 1;
					}

					// Example: budget 1000, saved 250, 30 days left with period 0 gives 750 / 30 =
					// 25 per day. With period 2 the same target gives 750 in one step.
					double valuev_day = (budget - sum) / days;

					bg = cursor.getInt(3);
					// A target limit of 0 means no limit, so every row keeps its colour and stays
					// enabled. Otherwise rows whose index reaches the limit are drawn in the
					// neutral flat_color0 and disabled. Example: with a limit of 3, rows 0 to 2
					// are enabled and row 3 onward are greyed.
					if (ActivityWelcom.app.get_COUNT_TARGETS() == 0) {
						addItem(count, new DataTargets(cursor.getString(0), cursor.getString(7), cursor.getString(1),
								HomeScreen.DoubleToString(sum, 2), sum + " ", "" + HomeScreen.DoubleToString(budget, 2), cursor.getString(4),
								ActivityWelcom.getDay(cursor.getString(6)) + " " + HomeScreen.RenameDateChart(mContext, ActivityWelcom.getMonth(cursor.getString(6))) + " " + ActivityWelcom.getYear(cursor.getString(6)), "" + HomeScreen.DoubleToString(valuev_day, 2),
								mContext.getResources().getIdentifier(cursor.getString(2), "mipmap", "ru.rallator.procoins.app"), cursor.getInt(3), procent, true));
					} else if (count >= ActivityWelcom.app.get_COUNT_TARGETS()) {
						addItem(count, new DataTargets(cursor.getString(0), cursor.getString(7), cursor.getString(1),
								HomeScreen.DoubleToString(sum, 2), sum + " ", "" + HomeScreen.DoubleToString(budget, 2), cursor.getString(4),
								ActivityWelcom.getDay(cursor.getString(6)) + " " + HomeScreen.RenameDateChart(mContext, ActivityWelcom.getMonth(cursor.getString(6))) + " " + ActivityWelcom.getYear(cursor.getString(6)), "" + HomeScreen.DoubleToString(valuev_day, 2),
								mContext.getResources().getIdentifier(cursor.getString(2), "mipmap", "ru.rallator.procoins.app"), mContext.getResources().getColor(R.color.flat_color0), procent, false));
					} else {
						addItem(count, new DataTargets(cursor.getString(0), cursor.getString(7), cursor.getString(1),
								HomeScreen.DoubleToString(sum, 2), sum + " ", "" + HomeScreen.DoubleToString(budget, 2), cursor.getString(4),
								ActivityWelcom.getDay(cursor.getString(6)) + " " + HomeScreen.RenameDateChart(mContext, ActivityWelcom.getMonth(cursor.getString(6))) + " " + ActivityWelcom.getYear(cursor.getString(6)), "" + HomeScreen.DoubleToString(valuev_day, 2),
								mContext.getResources().getIdentifier(cursor.getString(2), "mipmap", "ru.rallator.procoins.app"), cursor.getInt(3), procent, true));
					}
					count++;
				} while (cursor.moveToNext());
			} finally {
				cursor.close();
			}
		} else {
			cursor.close();
		}

		// The trailing tile has an empty id and offers a new target while the count is under the
		// limit, or when there is no limit. Once the limit is reached it becomes the "$#buy" tile,
		// which the drag listener sends to the shop. The buy tile carries progress 100, so it is
		// drawn with the completed-ring drawable.
		if (show_add) {
			if (ActivityWelcom.app.get_COUNT_TARGETS() == 0) {
				addItem(count, new DataTargets("", "", "", "", "", "", "", mContext.getResources().getString(R.string.title_activity_activity_targets_add), "", add, mContext.getResources().getColor(R.color.flat_color0), 0, false));
			} else if (count < ActivityWelcom.app.get_COUNT_TARGETS()) {
				addItem(count, new DataTargets("", "", "", "", "", "", "", mContext.getResources().getString(R.string.title_activity_activity_targets_add), "", add, mContext.getResources().getColor(R.color.flat_color0), 0, false));
			} else {
				addItem(count, new DataTargets("$#buy", "", "", "", "", "", "", mContext.getResources().getString(R.string.fragment_home_premium), "", add_buy, mContext.getResources().getColor(R.color.listview_purse_expense_bg), 100, false));
			}
		}
		// Runs a full refresh after the per-item insert notifications. This holds for both the
		// loaded rows and the trailing tile.
		updateList(mData);
	}

	@Override
	public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_targets, parent, false);
		return new SimpleViewHolder(view);
	}

	/**
	 * Copies one DataTargets entry into the recycled views. The hidden id and type text views are
	 * filled too, because the listeners read the bound row from them instead of from mData.
	 */
	@Override
	public void onBindViewHolder(final SimpleViewHolder holder, int position) {
		holder.id.setText(mData.get(position).id);
		holder.type.setText(mData.get(position).type);
		holder.title.setText(mData.get(position).text);
		holder.price.setText(mData.get(position).price + " ");
		holder.priceP.setText(mData.get(position).priceP);
		holder.budget.setText(mData.get(position).budget);
		holder.currency.setText(Html.fromHtml(ActivityWelcom.getCurrencyChar(mData.get(position).currency)));
		holder.date.setText(mData.get(position).date);
		holder.summa.setText(mData.get(position).budget + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(mData.get(position).currency)));

		// The add and buy tiles have no deadline, so the day text gets no per-period label and the
		// date line uses the larger preview text size.
		if (mData.get(position).id.equals("$#buy") || mData.get(position).id.equals("")) {
			holder.tvDay.setText(mData.get(position).day + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(mData.get(position).currency)));
			holder.date.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.activity_preview_text_size2));
		} else {
			// Real targets prefix the per-unit amount with the label for the current period.
			if (period == 0) {
				holder.tvDay.setText(mContext.getResources().getText(R.string.drawer_item_target_label).toString() + " " + mData.get(position).day + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(mData.get(position).currency)));
			} else if (period == 1) {
				holder.tvDay.setText(mContext.getResources().getText(R.string.drawer_item_target_label2).toString() + " " + mData.get(position).day + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(mData.get(position).currency)));
			} else if (period == 2) {
				holder.tvDay.setText(mContext.getResources().getText(R.string.drawer_item_target_label3).toString() + " " + mData.get(position).day + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(mData.get(position).currency)));
			}
			holder.date.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.activity_account_create_hint_size));
		}

		holder.iv.setImageResource(mData.get(position).icon);

		// Both gradient stops are the same colour, and the radius is large enough to round the
		// icon background into a pill or circle of the row's colour.
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{mData.get(position).bg, mData.get(position).bg});
		gradient.setShape(GradientDrawable.RECTANGLE);
		gradient.setCornerRadius(200.0f);
		holder.iv.setBackgroundDrawable(gradient);

		// A holder may be reused for a row of another state, so the default drawable captured at
		// creation is restored for rows that are not complete. Without this, a recycled holder
		// would keep the completed-ring look.
		if (mData.get(position).progress == 100) {
			holder.mProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.circle_progress_foreground_target));
		} else {
			holder.mProgress.setProgressDrawable(holder.defaultProgressDrawable);
		}

		// With a single target value, ObjectAnimator starts from the bar's current progress. A
		// recycled holder therefore animates from the previous row's value, after a 500 ms delay
		// and over 800 ms.
		ObjectAnimator animation = ObjectAnimator.ofInt(holder.mProgress, "progress", mData.get(position).progress);
		animation.setDuration(800);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setStartDelay(500);
		animation.start();

		// Disabling the icon marks rows past the target limit and the add tile, as set during
		// loading.
		holder.iv.setEnabled(mData.get(position).enable);
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	/**
	 * Holds the views of one row and wires up its touch and drag listeners once, at creation.
	 * Those listeners read the row's current id, type and title text, so they follow whichever row
	 * the holder is bound to.
	 */
	public class SimpleViewHolder extends RecyclerView.ViewHolder {
		public final ImageView iv;
		final TextView id, type, title, price, priceP, budget, currency, date, summa, tvDay;
		FrameLayout llCoin;
		ProgressBar mProgress;
		Drawable defaultProgressDrawable;
		/**
		 * Set by the quick-entry spinner and sent with the transaction; it stays empty while the
		 * spinner shows the no-subcategory entry.
		 */
		String subcategory = "";

		/**
		 * One Intent per holder, reused for every drop onto this tile that opens the full
		 * transaction screen.
		 */
		Intent myIntent = new Intent(mContext, ActivityTransaction.class);

		public SimpleViewHolder(View view) {
			super(view);

			iv = (ImageView) view.findViewById(R.id.imageView);
			id = (TextView) view.findViewById(R.id.tv_id);
			type = (TextView) view.findViewById(R.id.tv_type);
			title = (TextView) view.findViewById(R.id.title);
			price = (TextView) view.findViewById(R.id.tvPrice);
			priceP = (TextView) view.findViewById(R.id.tv_sum);
			budget = (TextView) view.findViewById(R.id.tv_budget);
			currency = (TextView) view.findViewById(R.id.tv_currency);
			date = (TextView) view.findViewById(R.id.tv_date);
			llCoin = (FrameLayout) view.findViewById(R.id.ll_coin);
			summa = (TextView) view.findViewById(R.id.tv_summa);
			tvDay = (TextView) view.findViewById(R.id.tv_day);
			mProgress = (ProgressBar) view.findViewById(R.id.circle_progress_bar);
			// Saved before any binding changes the drawable, so that onBindViewHolder can switch
			// back from the completed-ring drawable.
			defaultProgressDrawable = mProgress.getProgressDrawable();

			// Drags can only start from this list when it was built with the add tile. Tiles in
			// other lists still accept drops through the drag listener below.
			if(showAdd) {
				llCoin.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// These statics record the source of the drag for the drag listeners of
						// other tiles. They are written on every touch event, including taps.
						HomeScreen.fNameOne = "" + id.getText();
						HomeScreen.typeOne = "" + type.getText();
						HomeScreen.touchView = v;
						boolean result = false;

						GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{bg, bg});
						gradient.setShape(GradientDrawable.RECTANGLE);
						gradient.setCornerRadius(200.0f);

						// Tiles with an empty title never start a drag and return false, so they
						// do not consume the touch.
						if (!("" + title.getText()).equals("")) {
							switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									result = true;
									break;
								// The tile view itself is passed as the drag's local state. The
								// drag listeners tell the source apart by comparing against
								// HomeScreen.touchView instead.
								case MotionEvent.ACTION_MOVE:
									ClipData data = ClipData.newPlainText("", "");
									View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);

									v.startDrag(data, shadowBuilder, v, 0);
									result = true;
									break;
								case MotionEvent.ACTION_UP:
									// The touch is consumed, so a click is fired by hand on
									// release to keep click handling and accessibility working.
									v.performClick();
									result = true;
									break;
								case MotionEvent.ACTION_CANCEL:
									result = true;
									break;
								default:
									break;
							}
						}
						return result;
					}
				});
			}
			// Attached to every tile, so any tile can be a drop target. Returning false on
			// ACTION_DRAG_STARTED makes the platform stop sending that view further events for the
			// current drag.
			llCoin.setOnDragListener(new View.OnDragListener() {
				@Override
				public boolean onDrag(View v, DragEvent event) {
					GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{bg, bg});
					gradient.setShape(GradientDrawable.RECTANGLE);
					gradient.setCornerRadius(200.0f);

					boolean result = false;

					// Dropping between two tiles of the same type, or onto a tile with no title,
					// is refused from the start of the drag.
					if (("" + title.getText()).equals("") || (HomeScreen.touchView != v && HomeScreen.typeOne.equals(type.getText().toString()))) {
						// empty slot or a category of the same type: drop is not accepted
						result = false;
					} else if (HomeScreen.touchView == v) {
						int action = event.getAction();

						switch (action) {
							case DragEvent.ACTION_DRAG_STARTED:
								result = true;
								break;
							// The info screen reads its selection from these HomeScreen statics,
							// so all of them must be set before startActivity.
							case DragEvent.ACTION_DROP:
								Intent in = new Intent(mContext, ActivityInfoTransaction.class);
								in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								HomeScreen.fExpenseLabel = mContext.getResources().getString(R.string.activity_transaction_info_str2);
								HomeScreen.fIncomeLabel = mContext.getResources().getString(R.string.activity_transaction_info_str1);
								HomeScreen.selectGroup = "target";
								HomeScreen.selectIconItem = title.getText().toString();
								HomeScreen.getID = id.getText().toString();
								HomeScreen.selectName = title.getText().toString();
								// An empty saved-amount text counts as 0. Any other text must
								// parse as a number, because parseDouble throws on anything else.
								HomeScreen.selectValue = priceP.getText().toString().equals("") ? 0 : Double.parseDouble(priceP.getText().toString());
								HomeScreen.getType = "no_profit";
								mContext.startActivity(in);
								result = true;
								break;
							case DragEvent.ACTION_DRAG_ENDED:
								// setElevation exists only from Lollipop onward, so older devices
								// get no lift effect.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
									v.setElevation(0f);
								}
								result = true;
								break;
							case DragEvent.ACTION_DRAG_ENTERED:
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
									v.setElevation(10f);
								}
								result = true;
								break;
							case DragEvent.ACTION_DRAG_EXITED:
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
									v.setElevation(0f);
								}
								result = true;
								break;
							default:
								break;
						}
					} else {
						switch (event.getAction()) {
							case DragEvent.ACTION_DRAG_STARTED:
								result = true;
								break;
							case DragEvent.ACTION_DROP:
								HomeScreen.selectType = "create";
								HomeScreen.getTransactionType = "create";
								// The source is cleared so that a later drag starts from a fresh
								// state.
								HomeScreen.touchView = null;

								if (id.getText().toString().equals("$#buy")) {
									Intent intent = new Intent(mContext, ActivityShop.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mContext.startActivity(intent);
								} else {
									// A SPEED_TRANSACTION setting of "0" sends both category ids
									// to the full transaction screen. Any other value opens the
									// quick-entry dialog on the spot.
									if (ActivityWelcom.app.get_SPEED_TRANSACTION().equals("0")) {
										myIntent.putExtra("fname_one", "" + HomeScreen.fNameOne); //передаем ID категории расхода
										myIntent.putExtra("fname_two", "" + id.getText());
										myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mContext.startActivity(myIntent);

									} else {
										dialog = new Dialog(mContext, R.style.StyledDialog);
										dialog.setContentView(R.layout.dialog_speed_transaction);

										final EditText etCurrency = (EditText) dialog.findViewById(R.id.et_currency);
										final EditText etCurrencyTo = (EditText) dialog.findViewById(R.id.et_currency_to);
										final TextView tvFromCurrency = (TextView) dialog.findViewById(R.id.tv_from_currency);

										final TextView tvType = (TextView) dialog.findViewById(R.id.tv_type);

										final TextView tvFromcategory = (TextView) dialog.findViewById(R.id.tv_fromcategory);
										final TextView tvCategory = (TextView) dialog.findViewById(R.id.tv_category);
										AppCompatSpinner spinnerSubcategory = (AppCompatSpinner) dialog.findViewById(R.id.spinner_subcategory);
										final TextView tvInCurrency = (TextView) dialog.findViewById(R.id.tv_in_currency);

										TextView tvCalc = (TextView) dialog.findViewById(R.id.tv_calc);
										TextView tvCreate = (TextView) dialog.findViewById(R.id.tv_create);

										ImageView ivTrans = (ImageView) dialog.findViewById(R.id.iv_trans);
										ImageView ivCategory = (ImageView) dialog.findViewById(R.id.iv_category);
										ImageView ivFromcategory = (ImageView) dialog.findViewById(R.id.iv_fromcategory);
										FrameLayout llCurrency = (FrameLayout) dialog.findViewById(R.id.ll_currency);

										final ItemCategory fromcategoryInfo = GetParamCategory(HomeScreen.fNameOne);
										final ItemCategory categoryInfo = GetParamCategory(id.getText().toString());

										// Subcategories come from the source category when the
										// source is of type "profit", otherwise from the drop
										// target. Both categories must exist, because
										// GetParamCategory returns null for a missing id.
										String[] arrCategory = ActivityWelcom.GetSubcategoryItem(mContext, fromcategoryInfo.type.equals("profit") ? fromcategoryInfo.id : categoryInfo.id);

										ArrayAdapter<String> adapterSubcategory = new ArrayAdapter<>(mContext, R.layout.item_sub_dialog, arrCategory);
										spinnerSubcategory.setAdapter(adapterSubcategory);
										spinnerSubcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
											@Override
											public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
												String str = (String) parent.getItemAtPosition(position);

												subcategory = str.equals(mContext.getResources().getString(R.string.removal_transaction_null)) ? "" : str;
											}

											public void onNothingSelected(AdapterView<?> parent) {

											}
										});

										// A move from a purse into a target is recorded as "purse"
										// and labelled as an expense. A move from a target into a
										// purse is "profit". Any other pair of types leaves
										// typeTransaction unchanged.
										if (categoryInfo.type.equals("target") & (fromcategoryInfo.type.equals("purse") | fromcategoryInfo.type.equals("purse_done"))) {
											typeTransaction = "purse";
											tvType.setText(mContext.getResources().getString(R.string.expense));
										} else if ((categoryInfo.type.equals("purse") | categoryInfo.type.equals("purse_done")) & fromcategoryInfo.type.equals("target")) {
											typeTransaction = "profit";
											tvType.setText(mContext.getResources().getString(R.string.profit));
										}

										tvFromCurrency.setText(fromcategoryInfo.currency);
										tvInCurrency.setText(categoryInfo.currency);

										tvCategory.setText(categoryInfo.name);
										tvFromcategory.setText(fromcategoryInfo.name);

										ivCategory.setImageResource(mContext.getResources().getIdentifier(categoryInfo.icon, "mipmap", "ru.rallator.procoins.app"));
										GradientDrawable gradient1 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{categoryInfo.color, categoryInfo.color});
										gradient1.setShape(GradientDrawable.RECTANGLE);
										gradient1.setCornerRadius(200.0f);
										ivCategory.setBackgroundDrawable(gradient1);

										ivFromcategory.setImageResource(mContext.getResources().getIdentifier(fromcategoryInfo.icon, "mipmap", "ru.rallator.procoins.app"));
										GradientDrawable gradient2 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{fromcategoryInfo.color, fromcategoryInfo.color});
										gradient2.setShape(GradientDrawable.RECTANGLE);
										gradient2.setCornerRadius(200.0f);
										ivFromcategory.setBackgroundDrawable(gradient2);

										// When both categories share a currency, no conversion is
										// shown, so the second amount field and the arrow are
										// hidden and the main field is enlarged.
										if (categoryInfo.currency.equals(fromcategoryInfo.currency)) {
											etCurrency.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.et_size1));
											llCurrency.setVisibility(View.GONE);
											ivTrans.setVisibility(View.GONE);
										}

										etCurrency.setFilters(new InputFilter[]{new InputFilterValue(10, 2)});
										etCurrencyTo.setFilters(new InputFilter[]{new InputFilterValue(10, 2)});

										etCurrency.addTextChangedListener(new TextWatcher() {
											public void beforeTextChanged(CharSequence s, int start, int count, int after) {
											}

											// Each edit converts the entered amount into the other
											// currency. Empty input or a lone "." counts as 0.
											public void onTextChanged(CharSequence s, int start, int before, int count) {
												double value = etCurrency.getText().toString().equals("") | etCurrency.getText().toString().equals(".") ? 0 : Double.parseDouble(etCurrency.getText().toString());
												String strValue = String.format("%.2f", HomeScreen.TranslateCurrency(categoryInfo.currency, fromcategoryInfo.currency, value, -1, -1));
												// String.format uses the default locale, which may
												// write a comma as the decimal mark. Swapping it for
												// a dot keeps the text readable by parseDouble
												// later.
												etCurrencyTo.setText(strValue.replaceAll(",", "."));

											}

											public void afterTextChanged(Editable s) {
											}
										});

										tvCreate.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

												// The amount must be non-empty, not just ".", and
												// greater than zero. Otherwise the dialog stays open
												// and a toast asks for a sum.
												if ((etCurrency.getText().toString().length() > 0 & (!etCurrency.getText().toString().equals(".")))) {
													if (Double.parseDouble(etCurrency.getText().toString()) > 0) {
														dialog.cancel();

														String date_now = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
														String time_now = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());

														// The transaction is stored locally with status "1",
														// which is the status the saved-amount sums in
														// WriteBDtoArray count.
														ActivityWelcom.SQLC.InsertTransactionBD(ActivityWelcom.TimeStamp(), ActivityWelcom.app.get_USER_ACCOUNT_ID(), typeTransaction, categoryInfo.id,
																fromcategoryInfo.id, subcategory, etCurrency.getText().toString(), etCurrencyTo.getText().toString(), tvFromCurrency.getText().toString(), "", "1", "0", "", "", date_now, time_now, "", "0", "");

														// It is sent to the server only for a non-local
														// account with the internet status flag set, a live
														// connection and synchronization set to "1".
														if (ActivityWelcom.app.get_ACCOUNT_LOCAL().equals("false") & ActivityWelcom.app.get_INTERNET_STATUS() & ActivityWelcom.app.Internet() & ActivityWelcom.app.get_SYNCHRONIZATION().equals("1")) {
															ActivityWelcom.SC.createTransactionServer("transaction.insert", ActivityWelcom.TimeStamp(), typeTransaction, categoryInfo.id,
																	fromcategoryInfo.id, subcategory, etCurrency.getText().toString(), etCurrencyTo.getText().toString(), tvFromCurrency.getText().toString(), "", "1", "0", "", "", date_now, time_now, "", "0");
														}

														// The targets screen is told to refresh only when
														// its handler exists. The home screen handler is
														// always messaged, with arg1 set to -1.
														if (ActivityTargets.h != null) {
															ActivityTargets.h.sendEmptyMessage(0);
														}
														Message msg = HomeScreen.h.obtainMessage(0, -1, 0);
														HomeScreen.h.sendMessage(msg);
													} else {
														Toast.makeText(mContext, mContext.getResources().getString(R.string.removal_transaction_dialog_sum), Toast.LENGTH_LONG).show();
													}
												} else {
													Toast.makeText(mContext, mContext.getResources().getString(R.string.removal_transaction_dialog_sum), Toast.LENGTH_LONG).show();
												}
											}
										});

										tvCalc.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
												// Hands the partly entered values over to the full
												// transaction screen. Empty or "." fields are sent
												// as 0.
												dialog.cancel();

												myIntent.putExtra("fname_one", "" + HomeScreen.fNameOne); //передаем ID категории расхода
												myIntent.putExtra("fname_two", "" + id.getText());
												myIntent.putExtra("fSubcategory", subcategory);
												if (etCurrency.getText().toString().equals("") | etCurrency.getText().toString().equals(".")) {
													myIntent.putExtra("fValue", (double) 0);
												} else {
													myIntent.putExtra("fValue", Double.parseDouble(etCurrency.getText().toString()));
												}

												if (etCurrencyTo.getText().toString().equals("") | etCurrencyTo.getText().toString().equals(".")) {
													myIntent.putExtra("fValueCurrency", (double) 0);
												} else {
													myIntent.putExtra("fValueCurrency", Double.parseDouble(etCurrencyTo.getText().toString()));
												}

												myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												mContext.startActivity(myIntent);

												// These statics and typeTransaction are reset after
												// the full screen has been started.
												HomeScreen.selectType = "create";
												typeTransaction = "purse";
												HomeScreen.getTransactionType = "create";
												HomeScreen.touchView = null;
											}
										});

										dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
											public void onCancel(DialogInterface dialog) {
												dialog.cancel();
											}
										});

										// Showing a dialog on a finishing Activity fails because
										// its window is going away, so the dialog and the forced
										// keyboard are skipped in that case.
										if (!((Activity) mContext).isFinishing()) {
											dialog.show();
											etCurrency.requestFocus();
											InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
											inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
										}
									}
								}
								result = true;
								break;
							case DragEvent.ACTION_DRAG_ENDED:
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
									v.setElevation(0f);
								}
								result = true;
								break;
							case DragEvent.ACTION_DRAG_ENTERED:
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
									v.setElevation(10f);
								}
								result = true;
								break;
							case DragEvent.ACTION_DRAG_EXITED:
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
									v.setElevation(0f);
								}
								result = true;
								break;
							default:
								break;
						}
					}
					return result;
				}
			});
		}
	}
}
