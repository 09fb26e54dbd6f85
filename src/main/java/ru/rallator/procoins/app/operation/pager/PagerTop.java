/*
 * Builds one page of an operation editor: two spinners pick the source ("fromcategory") and target
 * category, a calculator-driven field takes the amount, and subcategory chips and a description
 * field complete the entry. TopPresenter fills spinners and chips and answers through the TopView
 * methods, while CalcManager holds both sides' currencies, the typed side, the amounts and the
 * exchange rate. Selections chain: choosing a source initializes its currency and asks the
 * presenter for categories, and choosing a category rebuilds the chips, restores saved amounts,
 * redraws the amounts and rate, and validates the pair. The host activity receives every change
 * through five listener interfaces and reads the final values through the getters.
 */
package ru.rallator.procoins.app.operation.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.transition.TransitionManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.nex3z.flowlayout.FlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.rallator.procoins.app.Components.InputFilterValue;
import ru.rallator.procoins.app.Dialog.DialogEditValue;
import ru.rallator.procoins.app.Dialog.DialogSmsSettings.Adapter.ItemSeperator;
import ru.rallator.procoins.app.Dialog.Dialogs;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;
import ru.rallator.procoins.app.operation.adapter.AdapterAutoCompleteTextView;
import ru.rallator.procoins.app.operation.adapter.AdapterSpinnerCategory;
import ru.rallator.procoins.app.operation.callback.CategoryCallback;
import ru.rallator.procoins.app.operation.listenner.OnChangeCategoryListener;
import ru.rallator.procoins.app.operation.listenner.OnChangeSubcategoryListener;
import ru.rallator.procoins.app.operation.listenner.OnChangeValueListener;
import ru.rallator.procoins.app.operation.listenner.OnClickCalcListener;
import ru.rallator.procoins.app.operation.listenner.OnClickTagsListener;
import ru.rallator.procoins.app.operation.listenner.OnErrorCategorySelected;
import ru.rallator.procoins.app.operation.model.category.Category;
import ru.rallator.procoins.app.operation.model.category.ItemSpinner;
import ru.rallator.procoins.app.operation.model.pager.Bottom;
import ru.rallator.procoins.app.operation.model.pager.Percent;
import ru.rallator.procoins.app.operation.model.pager.Repeat;
import ru.rallator.procoins.app.operation.model.pager.Top;
import ru.rallator.procoins.app.operation.presenter.Model;
import ru.rallator.procoins.app.operation.presenter.TopPresenter;
import ru.rallator.procoins.app.operation.presenter.TopView;
import ru.rallator.procoins.app.operation.utils.CalcManager;

/**
 * Must be created through newInstance, because onCreate reads the "page" and "currency" arguments
 * unconditionally. The host activity must implement all five listener interfaces that onAttach
 * casts it to.
 */
public class PagerTop extends Fragment implements TopView {

    /**
     * Operation being edited; null when creating a new one, which every use except the subcategory
     * dialog and setSubcategory checks for.
     */
    private Top top;
    private Repeat repeat;
    private Percent percent;
    /**
     * Stored for the host only, like repeat, percent, child, iteration and tags; no logic in this
     * class reads them.
     */
    private int status;

    private TopPresenter presenter;
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Latest debounced text-change subscription, kept so clickCalcItem can dispose it before
     * subscribing again.
     */
    private Disposable textChangesDisposable;

    private OnChangeCategoryListener onChangeCategoryListener;
    private OnChangeValueListener onChangeValueListener;
    private OnClickTagsListener onClickTagsListener;
    private OnErrorCategorySelected onErrorCategorySelected;
    private OnChangeSubcategoryListener onChangeSubcategoryListener;

    /**
     * Index of this page, sent with every value change and category error so the host can tell
     * pages apart.
     */
    private int pagePosition;
    private String child;
    private String iteration;
    private String[] tags;

    /**
     * Currency passed to newInstance; setAdapterFromcategory uses it to choose which side the user
     * types in.
     */
    private String currencyEdit;
    private String selectSubcategory;
    /**
     * Stays false until the first category selection finishes, so the initial automatic selection
     * does not report a source change to the host.
     */
    private boolean notifyFromcategory = false;
    /**
     * Chooses the order in which clickCalcItem and clickBackspace hand the number to CalcManager;
     * it is recomputed whenever the typed side is swapped.
     */
    private boolean converting = true;
    /**
     * Last rate shown by setCourse, used as the starting value of the rate edit dialog.
     */
    private double selectCourse = 0;
    /**
     * Must be set before the view is created, because setDataInView reads it only once to lock the
     * amount field.
     */
    private boolean smsRecognition = false;

    // /////////////////////////////////// View /////////////////////////////////// //

    private CalcManager calcManager;

    private ViewGroup content;
    private AppCompatSpinner spinnerFromcategory, spinnerCategory;
    private FlowLayout contentSubcategory;
    private EditText etValue;
    private AutoCompleteTextView etDescription;
    private TextView tvChange, tvCurrency, tvValueTo, tvCourse, tvValueFrom, tvLabelSubcategory;
    private View viewErrorCategory;

    /**
     * Packs the edited operation (may be null) and the currency into the arguments bundle, which
     * survives fragment recreation.
     */
    public static PagerTop newInstance(Top top, String currency) {
        PagerTop pagerTop = new PagerTop();
        Bundle args = new Bundle();
        args.putParcelable("page", top);
        args.putString("currency", currency);
        pagerTop.setArguments(args);
        return pagerTop;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each cast throws ClassCastException if the activity lacks that interface, so a missing
        // listener fails at attach time rather than at the first callback.
        this.onChangeCategoryListener = ((OnChangeCategoryListener) context);
        this.onChangeValueListener = ((OnChangeValueListener) context);
        this.onClickTagsListener = ((OnClickTagsListener) context);
        this.onErrorCategorySelected = ((OnErrorCategorySelected) context);
        this.onChangeSubcategoryListener = ((OnChangeSubcategoryListener) context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.top = getArguments().getParcelable("page");
        this.currencyEdit = getArguments().getString("currency");

        // The presenter is attached here, before any view exists; its view callbacks are only
        // triggered from onViewCreated onward.
        this.presenter = new TopPresenter(new Model(getContext()));
        this.presenter.attachView(this);
        this.calcManager = new CalcManager(getContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_operation_create_top, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound and filled before listeners are added, and the presenter is asked for
        // source categories only after the listeners exist, so the spinner selection it causes
        // reaches initAction's listeners.
        initView(view);
        setDataInView();
        initAction();

        // Init input description
        initInputDescription();
        // Init fromcategory adapter
        presenter.generateFromcategory((top == null) ? "" : top.getFromcategory());
    }

    private void setDataInView() {
        etDescription.setText((top == null) ? "" : top.getDescription());
        // Empty string, not null, marks "no subcategory" for a new operation when the chips are
        // generated.
        this.selectSubcategory = (top != null) ? top.getSubcategory() : "";

        blockValueInput(isSmsRecognition());
    }

    private void initView(View view) {
        // FindViewById
        spinnerFromcategory = ((AppCompatSpinner) view.findViewById(R.id.spinner_fromcategory));
        spinnerCategory = ((AppCompatSpinner) view.findViewById(R.id.spinner_category));
        contentSubcategory = ((FlowLayout) view.findViewById(R.id.content_subcategory));

        etValue = ((EditText) view.findViewById(R.id.et_value));
        etDescription = ((AutoCompleteTextView) view.findViewById(R.id.et_description));
        tvChange = ((TextView) view.findViewById(R.id.tv_change));
        tvCurrency = ((TextView) view.findViewById(R.id.tv_currency));
        tvValueTo = ((TextView) view.findViewById(R.id.tv_value_to));
        tvCourse = ((TextView) view.findViewById(R.id.tv_course));
        content = ((ViewGroup) view.findViewById(R.id.content_top));
        tvValueFrom = ((TextView) view.findViewById(R.id.tv_value_from));
        viewErrorCategory = view.findViewById(R.id.error_category);
        tvLabelSubcategory = ((TextView) view.findViewById(R.id.label_subcategory));

        // Keeps the system keyboard away from the amount field, which is fed only through the
        // calculator buttons.
        blockSoftInputMethod(etValue);
    }

    private void initInputDescription() {
        AdapterAutoCompleteTextView adapterAutoTextView = new AdapterAutoCompleteTextView(getContext(), R.layout.item_autotextview, MyApplication.getDescriptionSuggestions(getContext()));
        // A threshold of 0 lets suggestions be offered before any character is typed.
        etDescription.setThreshold(0);
        etDescription.setAdapter(adapterAutoTextView);
    }

    /**
     * Registers the selection chain and click handlers; this must run before the presenter fills
     * the spinners.
     */
    private void initAction() {
        spinnerFromcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Category category = ((AdapterSpinnerCategory) spinnerFromcategory.getAdapter()).getItems().get(position);
                // Separator rows are not real categories and carry no currency, so selecting one
                // changes nothing.
                if (category instanceof ItemSeperator) return;

                calcManager.initializeFrom(((ItemSpinner) spinnerFromcategory.getSelectedItem()).getCurrency());
                // The first time, no category adapter exists yet, so the edited operation's
                // category id (or "") is preselected; afterwards the currently selected category
                // id is passed so the choice survives a change of source. The source's type is
                // passed along as well.
                presenter.generateCategory(spinnerCategory.getAdapter() == null ? (top == null ? "" : top.getCategory()) : ((ItemSpinner) spinnerCategory.getSelectedItem()).getId(), ((ItemSpinner) category).getType());
            }

            @Override public void onNothingSelected(AdapterView<?> parent) { }
        });
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item through getSelectedItemPosition rather than the callback's
                // position; both name the same row here.
                Category category = ((AdapterSpinnerCategory) spinnerCategory.getAdapter()).getItems().get(spinnerCategory.getSelectedItemPosition());
                if (category instanceof ItemSeperator) return;

                // Блокировка тэгов
                onClickTagsListener.setState(isDebtOperation() ? Bottom.State.DISABLE : Bottom.State.ACTIVE);
                // Генерация поля для добавления подкатегорий
                presenter.generateSubcategory((ItemSpinner) ((AdapterSpinnerCategory) spinnerFromcategory.getAdapter()).getItems().get(spinnerFromcategory.getSelectedItemPosition()), (ItemSpinner) category, selectSubcategory);

                // Saved amounts are restored only when the current pair equals the edited
                // operation's original pair, so a user who switches categories and comes back gets
                // the stored values again.
                if (top != null) {
                    if (top.getFromcategory().equals(((ItemSpinner) spinnerFromcategory.getSelectedItem()).getId()) && top.getCategory().equals(((ItemSpinner) spinnerCategory.getSelectedItem()).getId())) {
                        calcManager.setValueLast(CalcManager.Type.from, top.getValueFromcategory());
                        calcManager.setValueLast(CalcManager.Type.to, top.getValueCategory());
                    }
                }

                if(notifyFromcategory) onChangeCategoryListener.onChangeFromcategory(((ItemSpinner) ((AdapterSpinnerCategory) spinnerFromcategory.getAdapter()).getItems().get(spinnerFromcategory.getSelectedItemPosition())).getId());
                onChangeCategoryListener.onChangeCategory(((ItemSpinner) category).getId());

                notifyInputValue();
                // Rate is computed from source currency to target currency, matching the direction
                // setCourse formats when the typed side is from.
                setCourse(calcManager.getCourse(calcManager.getCurrency(CalcManager.Type.from), calcManager.getCurrency(CalcManager.Type.to)));

                // Shows or hides the error marker through showInvalidCategorySelect or
                // showValidCategorySelect.
                presenter.validateCategorySelect((ItemSpinner) spinnerFromcategory.getSelectedItem(), (ItemSpinner) spinnerCategory.getSelectedItem());
                notifyFromcategory = true;
            }

            @Override public void onNothingSelected(AdapterView<?> parent) { }
        });
        // Tapping the secondary from-amount switches typing to the from side; it does nothing when
        // from is already active.
        tvValueFrom.setOnClickListener(__ -> {
            if (calcManager.getType() == CalcManager.Type.from) return;

            // converting becomes true only when the from side has no amount yet, for example 0
            // before anything was typed there.
            converting = calcManager.getValueEqual(CalcManager.Type.from) == 0;
            // The to-side amount is fed through setValue while the type is still to, and only then
            // does the type flip to from.
            setValue(calcManager.getValueEqual(CalcManager.Type.to));
            calcManager.setType(CalcManager.Type.from);
            setCourse(calcManager.getCourse(calcManager.getCurrency(CalcManager.Type.from), calcManager.getCurrency(CalcManager.Type.to)));

            // The rate label moves to the right edge when typing in from and to the left edge when
            // typing in to.
            movingCourseRight();
            notifyInputValue();
        });
        // Mirror of the from handler: switches typing to the to side and formats the rate in the
        // reverse direction.
        tvValueTo.setOnClickListener(__ -> {
            if (calcManager.getType() == CalcManager.Type.to) return;

            converting = calcManager.getValueEqual(CalcManager.Type.to) == 0;
            setValue(calcManager.getValueEqual(CalcManager.Type.from));
            calcManager.setType(CalcManager.Type.to);
            setCourse(calcManager.getCourse(calcManager.getCurrency(CalcManager.Type.to), calcManager.getCurrency(CalcManager.Type.from)));

            movingCourseLeft();
            notifyInputValue();
        });
        // throttleFirst drops taps within 500 ms of the last accepted one, so a quick double tap
        // opens a single dialog.
        disposable.add(RxView.clicks(tvCourse).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(
                o -> DialogEditValue.getInstance(getActivity(), getResources().getString(R.string.change_course), DoubleValue.newBuilder(getContext(), selectCourse).setCurrency(calcManager.getCurrency(calcManager.getTypeReverse())).setScale(DoubleValue.getScale(calcManager.getCurrency(calcManager.getTypeReverse()), calcManager.getCurrency(calcManager.getType()))).build().getValueString()
                        , value -> {
                            // Empty, zero and negative rates are ignored, and the previous rate
                            // stays in effect.
                            if (TextUtils.isEmpty(value) || Double.valueOf(value) <= 0) return;
                            calcManager.setCurrencyValue(calcManager.getCurrency(calcManager.getType()), Double.valueOf(value), calcManager.getCurrency(calcManager.getTypeReverse()));
                            setCourse(calcManager.getCourse(calcManager.getCurrency(calcManager.getType()), calcManager.getCurrency(calcManager.getTypeReverse())));
                            // After a new rate, the side opposite the typed one is re-initialized
                            // with its own currency before the amounts are redrawn.
                            switch (calcManager.getType()) {
                                case to: calcManager.initializeFrom(calcManager.getCurrency(CalcManager.Type.from)); break;
                                case from: calcManager.initializeTo(calcManager.getCurrency(CalcManager.Type.to)); break;
                            }
                            changeBlockValue();
                        }).show()
                , e -> Log.e(this.toString(), e.getMessage(), e))
        );
    }

    @SuppressLint("NewApi")
    private void movingCourseLeft() {
        // The layout change is animated only on SDK levels above KITKAT; on older devices the
        // label jumps without animation.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) TransitionManager.beginDelayedTransition(content);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvCourse.getLayoutParams();
        // Anchoring left to the parent and unsetting the right anchor pins the label to the left
        // edge.
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
        tvCourse.setLayoutParams(params);
    }

    @SuppressLint("NewApi")
    private void movingCourseRight() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) TransitionManager.beginDelayedTransition(content);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvCourse.getLayoutParams();
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
        tvCourse.setLayoutParams(params);
    }

    @Override
    public void setAdapterFromcategory(CategoryCallback callback) {
        // Currency, last amount and typed side are set up before the adapter and selection change,
        // so the source listener fired by setSelection sees a ready CalcManager.
        calcManager.initializeFrom(callback.getItems().get(callback.getPositionSelect()) != null ? ((ItemSpinner) callback.getItems().get(callback.getPositionSelect())).getCurrency() : ((ItemSpinner) callback.getItems().get(callback.getPositionSelect())).getCurrency());
        calcManager.setValueLast(CalcManager.Type.from, top == null ? 0 : top.getValueFromcategory());
        setFromcategory(callback.getItems());
        // Typing starts in from when no currency was passed or the selected source already uses
        // it; otherwise it starts in to. Example: currency "USD" with a source in "EUR" gives
        // Type.to.
        calcManager.setType(TextUtils.isEmpty(currencyEdit) || ((ItemSpinner) callback.getItems().get(callback.getPositionSelect())).getCurrency().equals(currencyEdit) ? CalcManager.Type.from : CalcManager.Type.to);
        spinnerFromcategory.setSelection(callback.getPositionSelect());
    }

    @Override
    public void setAdapterCategory(CategoryCallback callback) {
        // Same order as for the source: target currency and saved amount first, then adapter and
        // selection.
        calcManager.initializeTo(callback.getItems().get(callback.getPositionSelect()) != null ? ((ItemSpinner) callback.getItems().get(callback.getPositionSelect())).getCurrency() : ((ItemSpinner) callback.getItems().get(callback.getPositionSelect())).getCurrency());
        calcManager.setValueLast(CalcManager.Type.to, top == null ? 0 : top.getValueCategory());
        setCategory(callback.getItems());
        spinnerCategory.setSelection(callback.getPositionSelect());
        // The amount filter's second argument is 8 when the selected category's currency is "BTC"
        // and 2 for any other currency.
        etValue.setFilters(new InputFilter[]{new InputFilterValue(9, ((ItemSpinner) ((AdapterSpinnerCategory)spinnerCategory.getAdapter()).getItems().get(spinnerCategory.getSelectedItemPosition())).getCurrency().equals("BTC") ? 8 : 2)});
    }

    /**
     * Selects the source whose id matches; with no match the selection is left unchanged.
     */
    public void setFromcategoryPosition(String fromcategory) {
        List<Category> items = ((AdapterSpinnerCategory) spinnerFromcategory.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            // Rows with section() 0 are skipped before the ItemSpinner cast, since their ids are
            // not compared.
            if (items.get(i).section() == 0) continue;
            if (((ItemSpinner) items.get(i)).getId().equals(fromcategory)) {
                // Selecting the row already selected reports no change.
                if (spinnerFromcategory.getSelectedItemPosition() != i) spinnerFromcategory.setSelection(i);
                break;
            }
        }
    }



    // ////////////////////////////////////////////////////////////////////////////////////////////////////// //
    // /////////////////////////////////// Настройка кнопок калькулятора /////////////////////////////////// //
    // ////////////////////////////////////////////////////////////////////////////////////////////////////// //

    // Перемотка на один символ назад
    public void clickBackspace() {
        // A disabled field, as set by blockValueInput, ignores every calculator button.
        if (!etValue.isEnabled()) return;
        if (TextUtils.isEmpty(etValue.getText().toString()))
            return;
        // Editable.delete shortens the field in place and returns it, so value is the text after
        // removing one character; "12." gives "12" and parses to 12.0.
        String value = etValue.getText().delete(etValue.getText().toString().length() - 1,etValue.getText().toString().length()).toString();
        if (converting) {
            calcManager.backspace(() -> {
                // A lone "-" or "." is skipped because Double.valueOf would throw
                // NumberFormatException on it.
                if (!TextUtils.isEmpty(etValue.getText().toString()) && !etValue.getText().toString().equals("-") && !etValue.getText().toString().equals("."))
                    calcManager.setCurrencyValue(Double.valueOf(etValue.getText().toString()));

                notifyChange();
                notifyInput();
                changeBlockValue();
                onChangeValueListener.onChange(String.valueOf(calcManager.getValueEqual(CalcManager.Type.from)), pagePosition);

            }, Double.valueOf(TextUtils.isEmpty(value) || value.equals(".") || value.equals("-") ? "0" : value));
        } else {
            // The amount is stored from the shortened text before backspace runs, the reverse of
            // the converting branch.
            if (!TextUtils.isEmpty(etValue.getText().toString()) && !etValue.getText().toString().equals("."))
                calcManager.setCurrencyValue(Double.valueOf(etValue.getText().toString()));

            calcManager.backspace(() -> {

                notifyChange();
                notifyInput();
                changeBlockValue();
                onChangeValueListener.onChange(String.valueOf(calcManager.getValueEqual(CalcManager.Type.from)), pagePosition);

            }, Double.valueOf(TextUtils.isEmpty(value) || value.equals(".") || value.equals("-") ? "0" : value));
        }
    }

    // Добавление дробной части ввода
    public void clickCalcDecimal() {
        if (!etValue.isEnabled()) return;
        // Any selected range is removed first, so the point replaces the selection just as a typed
        // character would.
        if (etValue.getSelectionEnd() - etValue.getSelectionStart() > 0) etValue.getText().delete(etValue.getSelectionStart(), etValue.getSelectionEnd());
        // At most one decimal point is allowed; a second press is ignored.
        if (etValue.getText().toString().contains("."))
            return;
        etValue.getText().insert(etValue.getSelectionStart(), ".");
    }

    // Добавление значения
    public void clickCalcItem(int number) {
        if (!etValue.isEnabled()) return;
        if (etValue.getSelectionEnd() - etValue.getSelectionStart() > 0) etValue.getText().delete(etValue.getSelectionStart(), etValue.getSelectionEnd());
        // A second zero after a lone "0" is ignored.
        if (etValue.getText().toString().equals("0") & number == 0) return;
        // Добавить цифру
        if (etValue.getText().toString().equals("0")) {
            etValue.setText(String.valueOf(number));
            etValue.setSelection(etValue.getText().toString().length());
        } else {
            etValue.getText().insert(etValue.getSelectionStart(), String.valueOf(number));
        }

        // CompositeDisposable.remove also disposes, so only one text-change subscription is live
        // at a time.
        if (textChangesDisposable != null) disposable.remove(textChangesDisposable);
        // textChanges emits the current text on subscribe, and the 200 ms debounce passes only the
        // value left after the user stops typing; results are observed on the main thread because
        // they update views.
        textChangesDisposable = RxTextView.textChanges(etValue)
                .debounce(200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(__ -> {
                    // When converting, the number is passed to onClickNumber before
                    // setCurrencyValue; otherwise the two calls run in the reverse order.
                    if (converting) {
                        calcManager.onClickNumber(Double.valueOf(etValue.getText().toString()));
                        calcManager.setCurrencyValue(Double.valueOf(etValue.getText().toString()));
                    } else {
                        calcManager.setCurrencyValue(Double.valueOf(etValue.getText().toString()));
                        calcManager.onClickNumber(Double.valueOf(etValue.getText().toString()));
                    }

                    changeBlockValue();
                    onChangeValueListener.onChange(String.valueOf(calcManager.getValueEqual(CalcManager.Type.from)), pagePosition);
                }, e -> Log.e(e.toString(), e.getMessage(), e));
        disposable.add(textChangesDisposable);
    }

    /**
     * Treats the value as if it had been typed, then redraws the secondary amount and the field.
     */
    public void setValue(double value) {
        getCalcManager().onClickNumber(value);
        changeBlockValue();
        initValue();
    }

    // Сложение, вычитание, деление, умножение итд
    public void clickOperation(OnClickCalcListener.Operator operator) {
        if (!etValue.isEnabled()) return;
        // With no amount or just "0", only equality and clear are accepted; other operators are
        // dropped.
        if (TextUtils.isEmpty(calcManager.getValue()) || calcManager.getValue().equals("0")) {
            if (operator != OnClickCalcListener.Operator.equality && operator != OnClickCalcListener.Operator.clear) return;
        }
        calcManager.onClickOperation(() -> {

            notifyChange();
            notifyInput();

            // Equality only redraws the amounts, while clear also tells the host the from amount
            // has changed; other operators only update the field and the change line.
            switch (operator) {
                case equality:
                    changeBlockValue();
                    break;
                case clear:
                    changeBlockValue();

                    onChangeValueListener.onChange(String.valueOf(calcManager.getValueEqual(CalcManager.Type.from)), pagePosition);
                    break;
            }

        }, operator);
    }

    private void notifyInput() {

        // An empty calculator value leaves the field empty instead of being formatted; the cursor
        // is then moved to the end.
        etValue.setText(TextUtils.isEmpty(calcManager.getValue()) ? "" : DoubleValue.newBuilder(getContext(), calcManager.getValue()).build().getValueString());
        etValue.setSelection(etValue.getText().length());
    }

    private void notifyChange() {
        // getChange is rendered as HTML, so its markup shows as formatting in the label.
        tvChange.setText(Html.fromHtml(calcManager.getChange()));
    }

    public void blockSoftInputMethod(EditText editText) {
        // Keeps the soft keyboard hidden for the whole window, not only for this field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Class<EditText> cls = EditText.class;
        Method method;
        try {
            // Called through reflection, and any failure is caught and printed, leaving the field
            // with its default keyboard behaviour.
            method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Окно ввода суммы

    private void changeBlockValue() {
        // When both sides share a currency, neither converted amount is shown and the source
        // currency symbol labels the field.
        if (calcManager.isCurrencyEqual()) {
            tvValueFrom.setVisibility(View.GONE);
            tvValueTo.setVisibility(View.GONE);
            tvCurrency.setText(CurrencyManager.getInstance().getSymbol(calcManager.getCurrency(CalcManager.Type.from)));
            notifyChange();
            return;
        }

        // While typing in to, the symbol is the target currency and the converted from-amount is
        // shown beside it; otherwise the reverse.
        if (calcManager.getType() == CalcManager.Type.to) {
            tvValueTo.setVisibility(View.GONE);
            tvValueFrom.setVisibility(View.VISIBLE);
            tvCurrency.setText(CurrencyManager.getInstance().getSymbol(calcManager.getCurrency(CalcManager.Type.to)));

            tvValueFrom.setText(
                    DoubleValue.newBuilder(getContext(), calcManager.getValueEqual(CalcManager.Type.from))
                            .setCurrency(calcManager.getCurrency(CalcManager.Type.from))
                            .build().getValueStringSeparator(true)
            );
        } else {
            tvValueFrom.setVisibility(View.GONE);
            tvValueTo.setVisibility(View.VISIBLE);
            tvCurrency.setText(CurrencyManager.getInstance().getSymbol(calcManager.getCurrency(CalcManager.Type.from)));
            tvValueTo.setText(
                    DoubleValue.newBuilder(getContext(), calcManager.getValueEqual(CalcManager.Type.to))
                            .setCurrency(calcManager.getCurrency(CalcManager.Type.to))
                            .build().getValueStringSeparator(true)
            );
        }

        notifyChange();
    }

    private void initValue() {
        // Takes the amount of whichever side is being typed.
        double value = calcManager.getValueEqual(calcManager.getType() == CalcManager.Type.to ? CalcManager.Type.to : CalcManager.Type.from);
        // Zero shows an empty field rather than "0".
        etValue.setText(value == 0 ? "" : DoubleValue.newBuilder(getContext(), value).build().getValueString());
        etValue.setSelection(etValue.getText().length());
        // Unlike the calculator handlers, which send the from amount, this sends the field text of
        // the typed side.
        onChangeValueListener.onChange(etValue.getText().toString(), pagePosition);
    }

    public void notifyInputValue() {
        changeBlockValue();
        initValue();
    }

    public void blockValueInput(boolean block) {
        // Every click method checks isEnabled, so disabling the field also blocks calculator
        // input.
        etValue.setEnabled(!block);
    }

    private void setFromcategory(List<Category> items) {
        // Создаем адаптер для прихода
        AdapterSpinnerCategory adapter = new AdapterSpinnerCategory(getContext(), R.layout.item_spinner_transaction, items, AdapterSpinnerCategory.Type.FROMCATEGORY);
        adapter.setDropDownViewResource(R.layout.spinner_transaction);
        spinnerFromcategory.setAdapter(adapter);
    }

    private void setCategory(List<Category>items) {
        //Создаем адаптер для расхода
        AdapterSpinnerCategory adapter = new AdapterSpinnerCategory(getContext(), R.layout.item_spinner_transaction, items, AdapterSpinnerCategory.Type.CATEGORY);
        adapter.setDropDownViewResource(R.layout.spinner_transaction);
        spinnerCategory.setAdapter(adapter);
    }

    @Override
    public void visibleSubcategoryContent(boolean visible) {
        // The label and the chip container are always shown or hidden together.
        if (visible) {
            contentSubcategory.setVisibility(View.VISIBLE);
            tvLabelSubcategory.setVisibility(View.VISIBLE);
        } else {
            contentSubcategory.setVisibility(View.GONE);
            tvLabelSubcategory.setVisibility(View.GONE);
        }
    }

    @Override
    public void addSubcategory(View view, ViewGroup.LayoutParams params) {
        contentSubcategory.addView(view, params);
    }

    @Override
    public void showToastSubcategoryEmpty() {
        MyApplication.ToastShow(getContext(), getResources().getString(R.string.fragment_transaction_subcategory_et_name), "");
    }

    @Override
    public void showToastSubcategoryDuplicate() {
        MyApplication.ToastShow(getContext(), getResources().getString(R.string.fragment_transaction_subcategory_error), "");
    }

    @Override
    public void showDialogSubcategory(String id, ItemSpinner from, ItemSpinner category, String categoryId) {
        Dialogs.dialogSubcategory(getContext(), categoryId, (dialog, viewDialog, value) -> {
            // A name made only of whitespace counts as empty and is rejected with a toast.
            if (TextUtils.isEmpty(value.replaceAll("\\s", ""))) {
                showToastSubcategoryEmpty();
                return;
            }

            // Stores the id on the edited operation before the duplicate check, so it is kept even
            // when the name is rejected as a duplicate.
            getTop().setSubcategory(id);
            if (presenter.isSubcategoryDuplicate(viewDialog, value)) {
                showToastSubcategoryDuplicate();
                return;
            }

            // On success the new subcategory becomes the selection, the chips are rebuilt with it,
            // the host is told, and the dialog closes.
            presenter.addSubcategory(categoryId, value, selectSubcategory -> {

                this.selectSubcategory = selectSubcategory;
                presenter.generateSubcategory(from, category, selectSubcategory);
                onChangeSubcategoryListener.onChangeSubcategory();
                dialog.cancel();
            });
        });
    }

    /**
     * Rebuilds the chips from the current selections, keeping the chosen subcategory; both
     * spinners must already have adapters.
     */
    public void refreshSubcategory() {
        ItemSpinner from = (ItemSpinner) ((AdapterSpinnerCategory) spinnerFromcategory.getAdapter()).getItems().get(spinnerFromcategory.getSelectedItemPosition());
        ItemSpinner category = (ItemSpinner) ((AdapterSpinnerCategory) spinnerCategory.getAdapter()).getItems().get(spinnerCategory.getSelectedItemPosition());
        presenter.generateSubcategory(from, category, selectSubcategory);
    }

    @Override
    public void removeSubcategory() {
        // Clears every chip view, for example before the presenter adds a fresh set.
        contentSubcategory.removeAllViews();
    }

    @Override
    public void setSubcategory(String subcategory) {
        // Keeps the field and the edited operation in step; getTop must not be null here.
        this.selectSubcategory = subcategory;
        getTop().setSubcategory(subcategory);
    }

    @Override
    public void showInvalidCategorySelect() {
        viewErrorCategory.setVisibility(View.VISIBLE);
        // The host gets the page position so it can report which page holds the bad pair.
        onErrorCategorySelected.showToastError(pagePosition);
    }

    @Override
    public void showValidCategorySelect() {
        viewErrorCategory.setVisibility(View.GONE);
    }

    @Override
    public void setCourse(double course) {

        // With one currency on both sides the rate label is hidden and selectCourse is left
        // unchanged.
        if (calcManager.isCurrencyEqual()) {
            tvCourse.setVisibility(View.GONE);
            return;
        }

        selectCourse = course;
        tvCourse.setVisibility(View.VISIBLE);
        // The label reads "1 unit of the typed side's currency = rate in the other currency", with
        // the rate scaled by DoubleValue.getScale for that currency pair.
        String courseOne = DoubleValue.newBuilder(getContext(), 1.0).setCurrency(calcManager.getCurrency(calcManager.getType())).build().getValueStringSeparator(true);
        String courseTwo = DoubleValue.newBuilder(getContext(), course).setCurrency(calcManager.getCurrency(calcManager.getTypeReverse())).setScale(DoubleValue.getScale(calcManager.getCurrency(calcManager.getTypeReverse()), calcManager.getCurrency(calcManager.getType()))).build().getValueStringSeparator(true);
        tvCourse.setText(courseOne + " = " + courseTwo);
    }


    // ////////////////////////////////////////////////////////////////////////////////////////////////////// //
    // ////////////////////////////////////// Отдаём данные для сохранении  ////////////////////////////////////// //
    // ////////////////////////////////////////////////////////////////////////////////////////////////////// //

    public String getSelectSubcategory() {
        return selectSubcategory;
    }

    public ItemSpinner getSelectCategory() {
        // Returns null before the view is created, as getSelectFromcategory does.
        return spinnerCategory == null ? null : (ItemSpinner) spinnerCategory.getSelectedItem();
    }

    public String getDescription() {
        // Unlike the spinner getters, this one needs the view to exist.
        return etDescription.getText().toString();
    }

    public Top getTop() {
        return top;
    }

    public ItemSpinner getSelectFromcategory() {
        return spinnerFromcategory == null ? null : (ItemSpinner) spinnerFromcategory.getSelectedItem();
    }

    public CalcManager getCalcManager() {
        return calcManager;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String[] getTags() {
        return tags;
    }

    public Repeat getRepeat() {
        return repeat;
    }

    public void setRepeat(Repeat repeat) {
        this.repeat = repeat;
    }

    public Percent getPercent() {
        return percent;
    }

    public void setPercent(Percent percent) {
        this.percent = percent;
    }

    public String getIteration() {
        return iteration;
    }

    public void setIteration(String iteration) {
        this.iteration = iteration;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSmsRecognition(boolean smsRecognition) {
        this.smsRecognition = smsRecognition;
    }

    public boolean isSmsRecognition() {
        return smsRecognition;
    }

    public boolean isDebtOperation() {
        // True only when both spinners have adapters and the selected source or category type
        // contains "debt"; before that it returns false.
        return spinnerFromcategory != null && spinnerCategory != null &&
                (spinnerFromcategory.getAdapter() != null && spinnerCategory.getAdapter() != null) &&
                        (((ItemSpinner) spinnerFromcategory.getSelectedItem()).getType().contains("debt") || ((ItemSpinner) spinnerCategory.getSelectedItem()).getType().contains("debt")
        );
    }

    public double getEtValue() {
        // An empty field counts as 0; any other text is parsed as a double.
        if (TextUtils.isEmpty(etValue.getText().toString())) return 0;
        return Double.valueOf(etValue.getText().toString());
    }

    public void setPagePosition(int pagePosition) {
        this.pagePosition = pagePosition;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // clear disposes the rate-dialog and text-change subscriptions while keeping the container
        // usable if the fragment is attached again.
        disposable.clear();
    }
}
