/*
 * Abstract fragment base for the category editor pages: it reads its inputs, loads the category
 * row, and gives subclasses shared currency, validation, hide and delete behaviour. Inputs come
 * from a pending update item held by MyApplication, from saved state, or from the arguments set by
 * newInstance, in that priority. onCreateView inflates the subclass layout, then calls initView,
 * initData and initActionView in that order. The hide and delete dialogs write to the database,
 * publish a MainEvent through DatabaseChangeEvent, and then call the host's SaveListener. Change
 * detection and subcategory handling read static lists in PagerBottomSubcategory that other pages
 * share.
 */
package ru.rallator.procoins.app.Category.pager.base;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.List;

import ru.rallator.procoins.app.Category.ActivityCategory;
import ru.rallator.procoins.app.Category.Edit.VoidActivityEdit;
import ru.rallator.procoins.app.Category.adapter.currency.CurrencyAdapter;
import ru.rallator.procoins.app.Category.adapter.subcategory.SubcategoryItem;
import ru.rallator.procoins.app.Category.listener.DateSelectListener;
import ru.rallator.procoins.app.Category.listener.SaveListener;
import ru.rallator.procoins.app.Category.listener.SelectionCreditListener;
import ru.rallator.procoins.app.Category.pager.PagerBottomSubcategory;
import ru.rallator.procoins.app.Currency.ActivityCurrencyList;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.eventbus.MainEvent;

public
abstract class PagerGeneral extends Fragment
{
	/**
	 * Loaded only when id is non-null, so it stays null for a new category; code that dereferences
	 * it checks id or editable first.
	 */
	protected          ItemCategory itemCategory;
	/**
	 * Parallel to the spinner adapter's items; its last entry is the one that opens the currency
	 * list instead of choosing a currency.
	 */
	private            List<String> currencyList;
	protected          String       type, id;
	protected          SaveListener saveListener;
	protected          boolean      editable;
	/**
	 * Index of the last real currency chosen, so the spinner can fall back to it when the last
	 * entry is picked.
	 */
	protected          int          currencyPosition = 0;
	protected          double       value;
	protected          EditText     etName, etValue;
	protected          AppCompatSpinner  spinnerCurrency;
	protected          SelectionCreditListener selectionCreditListener;

	/**
	 * Creates the subclass through its no-arg constructor and stores the inputs under the keys
	 * "type", "editable", "id" and "value", which onCreate and onSaveInstanceState use as well.
	 */
	public static <T extends PagerGeneral> PagerGeneral newInstance( Class<T> pagerClass,
																	 String type,
																	 boolean editable,
																	 String id,
																	 double value )
	{
		// Stays null if reflection fails; both failures are only logged, so callers receive null.
		PagerGeneral    pagerExpanse = null;
		try
		{
			pagerExpanse = pagerClass.newInstance();
			Bundle          args         = new Bundle();
			args.putString("type", type);
			args.putBoolean("editable", editable);
			args.putString("id", id);
			args.putDouble("value", value);
			pagerExpanse.setArguments(args);

		} catch( IllegalAccessException e )
		{
			Log.e("PagerGeneral.class", e.getMessage(), e);
			e.printStackTrace();
		} catch( java.lang.InstantiationException e )
		{
			Log.e("PagerGeneral.class", e.getMessage(), e);
		}
		return pagerExpanse;
	}

	/**
	 * Each listener is taken only if the host implements that interface; otherwise the field stays
	 * null.
	 */
	@Override public void onAttach( Context context )
	{
		super.onAttach(context);
		if( context instanceof SaveListener )
		{
			saveListener = (SaveListener) context;
		}
		if( context instanceof SelectionCreditListener )
		{
			selectionCreditListener = (SelectionCreditListener) context;
		}
	}

	/**
	 * A pending update item wins over both saved state and arguments; in that branch editable is
	 * not assigned, and value is the balance that SQLiteClasses.getBalanceCategory returns for the
	 * id and the item's VALUE.
	 */
	@Override public void onCreate( @Nullable Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		currencyList = MyApplication.getCurrencyRate(getContext());
		if( MyApplication.get_UPDATE_ITEM_CATEGORY() != null )
		{
			type = MyApplication.get_UPDATE_ITEM_CATEGORY().TYPE;
			id = MyApplication.get_UPDATE_ITEM_CATEGORY().ID;
			value = SQLiteClasses.getBalanceCategory(getContext(), id, MyApplication.get_UPDATE_ITEM_CATEGORY().VALUE);
		} else if( savedInstanceState != null )
		{
			type = savedInstanceState.getString("type");
			editable = savedInstanceState.getBoolean("editable");
			id = savedInstanceState.getString("id");
			value = savedInstanceState.getDouble("value", 0);
		} else
		{
			type = getArguments().getString("type");
			editable = getArguments().getBoolean("editable");
			id = getArguments().getString("id");
			value = getArguments().getDouble("value");
		}
		if( id != null )
		{
			itemCategory = MyApplication.GetParamCategory(getContext(), id);
		} else
		{
			itemCategory = null;
		}
	}

	@Nullable @Override
	public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							  @Nullable Bundle savedInstanceState )
	{
		// initView must run first so the widget fields exist before initData fills them and
		// initActionView attaches listeners.
		View view = inflater.inflate(getLayout(), container, false);
		initView(view);
		initData();
		initActionView(view);

		return view;
	}


	/**
	 * Инициализация действий с элементами Активности
	 *
	 * @param view - корневой View
	 */
	protected
	void initActionView( View view )
	{
	}

	/**
	 * метод для инициализации View - элементов текущего макета
	 *
	 * @param view - корневой макет
	 */
	protected
	void initView( View view )
	{
		// etName is assigned only here, so subclasses that override this must call super for
		// getName and isNameTaken to work.
		etName = view.findViewById(R.id.et_name);
	}

	/**
	 * метод для  установки значений в View - элементы текущего макета
	 */
	protected
	void initData()
	{
	}

	/**
	 * Инициализация выбора валюты; spinnerCurrency должен быть уже инициализирован
	 */
	protected
	void initCurrency()
	{
		// An empty string makes updateCurrency pick the category's own currency, or the main
		// currency from Settings for a new category.
		updateCurrency("");

		spinnerCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override public void onItemSelected( AdapterView<?> parent, View view, int position, long id )
			{
				// последний пункт списка открывает выбор валюты
				if( position == currencyList.size() - 1 )
				{
					// Puts back the previous real selection so the entry that opens the list never
					// stays selected, then opens the currency list screen.
					spinnerCurrency.setSelection(currencyPosition);

					Intent intent = new Intent(getContext(), ActivityCurrencyList.class);
					intent.putExtra("activity", 14);
					startActivity(intent);
				} else
				{
					// Any other position is a real currency and becomes the fallback for the
					// branch above.
					currencyPosition = position;
				}
			}

			@Override public void onNothingSelected( AdapterView<?> parent )
			{
			}
		});
	}

	/**
	 * Reloads the currency list, rebuilds the adapter, and selects the first matching entry. For
	 * example, with the list [USD, EUR, RUB, extra], an empty currency, no id and main currency
	 * EUR, index 1 is selected and currencyPosition becomes 1. If nothing matches, the selection
	 * and currencyPosition keep their previous values. spinnerCurrency must already be set, and
	 * requireContext throws when the fragment is not attached.
	 */
	public
	void updateCurrency( String currency )
	{
		currencyList = MyApplication.getCurrencyRate(getContext());
		CurrencyAdapter currencyAdapter = new CurrencyAdapter(requireContext(), 14, R.layout.item_spinner_currency, currencyList, 0);

		currencyAdapter.setDropDownViewResource(R.layout.spinner_category_currency);
		spinnerCurrency.setAdapter(currencyAdapter);

		int size = currencyList.size();

		String mainCurrency = Settings.Companion.getInstance(getContext()).getCurrency();

		for( int i = 0; i < size; i++ )
		{
			// A non-empty currency matches only by exact equality; the category or main currency
			// is used only when the argument is empty.
			if( (currency.isEmpty() && currencyList.get(i).equals((id != null ? itemCategory.CURRENCY : mainCurrency))) || currencyList.get(i).equals(currency) )
			{
				spinnerCurrency.setSelection(i, true);
				currencyPosition = i;
				break;
			}
		}
	}

	/**
	 * @return - Текущую валюту установленную пользователем
	 */
	public
	String getCurrency()
	{
		// Valid because updateCurrency replaces currencyList and the adapter together, so the
		// spinner position indexes the same list.
		return currencyList.get(spinnerCurrency.getSelectedItemPosition());
	}

	/**
	 * Вывод сообщения об ошибке
	 *
	 * @param message - текст сообщения
	 */
	protected
	void showError( String message )
	{
		MyApplication.ToastShow(getContext(), message, "");
	}

	/**
	 * True when a category of this type already carries the entered name. When editing without a
	 * rename, the category's own row is the one match allowed.
	 */
	protected
	boolean isNameTaken( boolean edit, String type )
	{
		String name = etName.getText().toString();

		// The count of rows with this name must exceed an allowance of 1 when editing with the
		// name unchanged, otherwise 0. For example, editing an unchanged name with 1 row found
		// gives 1 > 1, which is false. itemCategory is read only when edit is true.
		return VoidActivityEdit.WriteBDtoArray(getContext(), name, type) > (edit && name.equals(itemCategory.NAME) ? 1 : 0);
	}

	/**
	 * Проверка введённого значения
	 *
	 * @return - <b>true</b> если значение пустое, <b>false</b> если значение не пустое.
	 */
	protected
	Boolean isEmptyValue()
	{
		// All whitespace is removed first, so " 0 " counts as empty; only an exact "0" or ""
		// qualifies, and "0.0" or "00" do not.
		String text = etValue.getText().toString().replaceAll("\\s", "");

		return text.equals("0") || text.isEmpty();
	}

	/**
	 * Установить категорию в статус invisible.
	 */
	public
	void invisibleCategory()
	{
		// Asks for confirmation; only the positive button hides the category, and the negative
		// button just cancels.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.StyledDialogLarge);
		builder.setTitle(getInvisibleDialogTitle());
		builder.setMessage(getResources().getString(R.string.category_invisible_message));

		builder.setPositiveButton(
				getResources().getString(R.string.activity_chart_category_dialog_button),
				( dialogInterface, i ) ->
				{
					MainEvent.Builder mainEventBuilder = MainEvent.newBuilder();

					// Uses itemCategory.ID, so this only applies to an existing category.
					VoidActivityEdit.invisibleCategory(getContext(), itemCategory.ID);

					// Target types and any unlisted type set no update flag, but an event is still
					// published below.
					switch( getCategoryType() )
					{
						case "purse":
						case "purse_done":
							mainEventBuilder.updatePurse(true);
							break;
						case "target":
						case "target_done":
							break;
						case "expense":
							mainEventBuilder.updateExpense(true);
							break;
						case "profit":
							mainEventBuilder.updateProfit(true);
							break;
						case "debt":
							mainEventBuilder.updateDebt(true);
					}
					// The database write comes first, then the event, then the host callback.
					DatabaseChangeEvent.getInstance().onChange(mainEventBuilder.build());
					saveListener.onSave();
				});

		builder.setNegativeButton(
				getResources().getString(R.string.removal_transaction_dialog_cancel),
				( dialogInterface, i ) ->
				{
					dialogInterface.cancel();
				});

		builder.setCancelable(true);

		// The buttons exist only after show(), so they are styled afterwards.
		AlertDialog dialog = builder.show();
		Button pb   = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		Button nb   = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		pb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
		nb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
		pb.setTextColor(getResources().getColor(R.color.red));
		nb.setTextColor(getResources().getColor(R.color.textB));

		// Copies the activity's system UI flags to the dialog window so that showing it keeps the
		// activity's bar state.
		dialog.getWindow()
				.getDecorView()
				.setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
	}

	/**
	 * @return Заголовок диалогового окна для скрытия категории
	 */
	protected abstract
	String getInvisibleDialogTitle();

	/**
	 * Выводим диалоговое окно для выбора даты
	 *
	 * @param dateSelectListener - Обратный вызов для отслеживания выбора даты
	 */
	protected
	void showDateDialog( DateSelectListener dateSelectListener )
	{
		final Calendar c = Calendar.getInstance();

		if( id != null )
		{
			// An existing category starts the picker at the date parsed from itemCategory.PHONE; a
			// new one starts at the current date.
			c.setTime(Voids.stringToDate(itemCategory.PHONE));
		}

		DatePickerDialog picker = DatePickerDialog.newInstance(
				( view, year, monthOfYear, dayOfMonth ) ->
				{
					String year1  = String.valueOf(year);
					// The picker's month is zero-based, so one is added. Month and day are padded
					// to two digits: month index 2 and day 7 become "03" and "07" in the
					// yyyy-MM-dd text.
					String month1 = String.valueOf(monthOfYear + 1);
					String day1   = String.valueOf(dayOfMonth);

					if( day1.length() == 1 )
					{
						day1 = "0" + day1;
					}
					if( month1.length() == 1 )
					{
						month1 = "0" + month1;
					}

					String dates = year1 + "-" + month1 + "-" + day1;

					dateSelectListener.dateSelect(dates);
				}, c.get(Calendar.YEAR), // year
				c.get(Calendar.MONTH), // month
				c.get(Calendar.DAY_OF_MONTH) // day
		                                                            );
		picker.setThemeDark(true);
		picker.vibrate(true);
		picker.dismissOnPause(true);
		picker.setAccentColor(Color.parseColor("#767A86"));
		// Shown through the activity's framework FragmentManager rather than a support one.
		picker.show(getActivity().getFragmentManager(), "Datepickerdialog");
	}

	/**
	 * Удаление категории
	 */
	public
	void delete()
	{
		// All three texts stay empty if the type matches no branch. contains() lets "purse_done"
		// and "target_done" share the branches for their base types.
		String          ok = "";
		String          message = "";
		String          title = "";
		// One builder serves both delete callbacks; only one callback runs per dialog, so its
		// flags are set once.
		MainEvent.Builder mainEventBuilder = MainEvent.newBuilder();

		if( getCategoryType().contains("purse") )
		{
			title = getResources().getString(R.string.purse_del);
			ok = getResources().getString(R.string.activity_del_cate2);
			message = getResources().getString(R.string.removal_transaction1);
		} else if( getCategoryType().equals("expense") )
		{
			title = getResources().getString(R.string.expense_del);
			ok = getResources().getString(R.string.activity_del_cate3);
			message = getResources().getString(R.string.removal_transaction2);
		} else if( getCategoryType().equals("debt") )
		{
			title = getResources().getString(R.string.debt_del);
			ok = getResources().getString(R.string.activity_del_cate5);
			message = getResources().getString(R.string.removal_transaction1);
		} else if( getCategoryType().equals("profit") )
		{
			title = getResources().getString(R.string.profit_del);
			ok = getResources().getString(R.string.activity_del_cate4);
			message = getResources().getString(R.string.removal_transaction2);
		} else if( getCategoryType().contains("target") )
		{
			title = getResources().getString(R.string.target_del);
			ok = getResources().getString(R.string.activity_del_cate1);
			message = getResources().getString(R.string.removal_category_del);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.StyledDialogLarge);
		builder.setTitle(title);
		builder.setMessage(message);
		// The neutral button calls DeleteCategory and the positive button calls DeleteCategoryAll;
		// both then publish the same per-type flags and notify the host.
		builder.setNeutralButton(ok, ( dialog, id ) ->
		{
			VoidActivityEdit.DeleteCategory(getContext(), itemCategory.ID);

			switch( getCategoryType() )
			{
				case "purse":
				case "purse_done":
					mainEventBuilder.updatePurse(true);
					break;
				case "target":
				case "target_done":
					break;
				case "expense":
					mainEventBuilder.updateExpense(true);
					break;
				case "profit":
					mainEventBuilder.updateProfit(true);
					break;
				case "debt":
					mainEventBuilder.updateDebt(true);
			}
			DatabaseChangeEvent.getInstance().onChange(mainEventBuilder.build());
			saveListener.onSave();
		});

		builder.setPositiveButton(getResources().getString(R.string.activity_chart_category_dialog_button),
				( dialog, id ) ->
				{
					VoidActivityEdit.DeleteCategoryAll(getContext(), itemCategory.ID);

					switch( getCategoryType() )
					{
						case "purse":
						case "purse_done":
							mainEventBuilder.updatePurse(true);
							break;
						case "target":
						case "target_done":
							break;
						case "expense":
							mainEventBuilder.updateExpense(true);
							break;
						case "profit":
							mainEventBuilder.updateProfit(true);
							break;
						case "debt":
							mainEventBuilder.updateDebt(true);
					}
					DatabaseChangeEvent.getInstance().onChange(mainEventBuilder.build());
					saveListener.onSave();
				});

		builder.setNegativeButton(getResources().getString(R.string.removal_transaction_dialog_cancel),
				( dialog, id ) -> dialog.cancel());

		builder.setCancelable(true);
		builder.setOnCancelListener(DialogInterface::cancel);

		AlertDialog dialog = builder.show();
		Button      pb     = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		Button      nb     = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		// The neutral button gets a smaller size and its own colour to set it apart from the
		// positive and negative buttons.
		Button      n      = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
		pb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
		nb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
		n.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_12sp));
		pb.setTextColor(getResources().getColor(R.color.red));
		nb.setTextColor(getResources().getColor(R.color.textB));
		n.setTextColor(getResources().getColor(R.color.orange));

		dialog.getWindow()
				.getDecorView()
				.setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
	}

	/**
	 * Empty hook that subclasses may override.
	 */
	public
	void showContact()
	{
	}

	/**
	 * Сохранение категории
	 */
	public abstract
	boolean save( boolean isEdit );

	/**
	 * Пометка выбранных для удаления подкатегорий как удалённых
	 */
	protected
	void removeSubcategorySelect()
	{
		// Soft-deletes each subcategory in the static listDel by setting status to "0" and
		// clearing data_up. It does not empty listDel.
		SQLiteDatabase db            = DBHelper.getInstance(getContext()).getWritableDatabase();
		ContentValues  contentValues = new ContentValues();

		// One transaction covers every update, so either all rows change or none do; an empty
		// listDel commits nothing.
		db.beginTransaction();
		try
		{
			for( SubcategoryItem item : PagerBottomSubcategory.listDel )
			{
				String[] sb = new String[]{ item.id };
				// The same ContentValues is reused on each pass, so it is cleared first.
				contentValues.clear();
				contentValues.put("status", "0");
				contentValues.put("data_up", "");
				db.update("tb_subcategory", contentValues, "id = ?", sb);
			}
			db.setTransactionSuccessful();
		} finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Проверка, изменены ли значения категории
	 */
	public
	boolean isEditable()
	{
		// Returns true at the first difference from the baseline: the stored category when
		// editable, or new-category defaults (icon "ic_add_big", empty name, main currency, the
		// value field, zero subcategories). Without editable, the colour is compared with itself
		// and never differs. Any NullPointerException or NumberFormatException, such as
		// non-numeric value text, also counts as a change.
		try
		{
			ActivityCategory activity = (ActivityCategory) getActivity();
			if( activity.getColorSelect() != (editable ? itemCategory.COLOR : activity.getColorSelect()) )
			{
				return true;
			}

			if( !activity.getIconSelect().equals(editable ? itemCategory.ICON : "ic_add_big") )
			{
				return true;
			}

			if( !getName().equals(editable ? itemCategory.NAME : "") )
			{
				return true;
			}

			if( !getCurrency().equals(editable ? itemCategory.CURRENCY : Settings.Companion.getInstance(getContext()).getCurrency()) )
			{
				return true;
			}

			if( type.equals("purse") | type.equals("purse_done") )
			{
				// Purse types always compare with the value field, which holds the computed
				// balance in the update branch of onCreate, rather than itemCategory.VALUE.
				if( getValue() != value )
				{
					return true;
				}
			}

			if( type.equals("expense") )
			{
				if( getValue() != (editable ? itemCategory.VALUE : value) )
				{
					return true;
				}
				// Compares the shared subcategory list's size with the static count recorded for
				// the category.
				if( PagerBottomSubcategory.itemsSubcategory.size() != (editable ? PagerBottomSubcategory.countSubcategory : 0) )
				{
					return true;
				}
			}

			if( type.equals("profit") )
			{
				if( PagerBottomSubcategory.itemsSubcategory.size() != (editable ? PagerBottomSubcategory.countSubcategory : 0) )
				{
					return true;
				}
			}

			if( type.equals("target") | type.equals("target_done") )
			{
				if( getValue() != (editable ? itemCategory.VALUE : value) )
				{
					return true;
				}

				if( PagerBottomSubcategory.itemsSubcategory.size() != (editable ? PagerBottomSubcategory.countSubcategory : 0) )
				{
					return true;
				}
			}

			return false;
		} catch( NullPointerException | NumberFormatException e )
		{
			return true;
		}
	}

	/**
	 * @return - Текущий макет для текущего типа категории
	 */
	protected abstract
	int getLayout();

	/**
	 * @return Текущий тип категории
	 */
	protected abstract
	String getCategoryType();

	/**
	 * @return - Имя категории
	 */
	protected
	String getName()
	{
		return etName.getText().toString();
	}

	/**
	 * @return - Значение баланса категории
	 */
	public
	double getValue()
	{
		String text = etValue.getText().toString().replaceAll("\\s", "");
		// Whitespace is stripped so grouped input such as "1 500.5" parses as 1500.5, and empty
		// text becomes 0. Other non-numeric text throws NumberFormatException.
		return Double.valueOf(text.isEmpty() ? "0" : text);
	}

	public
	ItemCategory getItemCategory()
	{
		return itemCategory;
	}

	@Override public void onSaveInstanceState( @NonNull Bundle outState )
	{
		// Only these four values are saved; onCreate reloads itemCategory from id instead of
		// restoring it.
		outState.putString("id", id);
		outState.putString("type", type);
		outState.putBoolean("editable", editable);
		outState.putDouble("value", value);
		super.onSaveInstanceState(outState);
	}

	@Override public void onDetach()
	{
		super.onDetach();
		// Drops the host references taken in onAttach.
		saveListener = null;
		selectionCreditListener = null;
	}
}
