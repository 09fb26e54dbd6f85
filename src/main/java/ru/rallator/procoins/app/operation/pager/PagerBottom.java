/*
 * Shows the operation editor's calculator keypad together with tags, repeat and percent controls,
 * and forwards every press to the host activity, which must implement OnClickCalcListener. The
 * control states live in a Bottom object that newInstance puts in the arguments bundle and
 * onCreate reads back. The notifyView methods write a new state into it and restyle the matching
 * view. onViewCreated must wire the views before any notify or initVisibleView call, because those
 * methods use the fields it assigns. Click subscriptions sit in a CompositeDisposable that is
 * cleared when the view goes away.
 */
package ru.rallator.procoins.app.operation.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.operation.listenner.OnClickCalcListener;
import ru.rallator.procoins.app.operation.model.pager.Bottom;

public class PagerBottom extends Fragment {

    private TableLayout contentCalc;
    private Button btnPercent;
    private ImageView ivTags;
    private ImageButton ivRepeat;
    private OnClickCalcListener onClickCalcListener;
    /**
     * The same object that getBottom returns. The notifyView methods change it, so the host can
     * read the current states back from it.
     */
    private Bottom bottom;
    /**
     * Cleared with clear() rather than dispose(), so the same composite still accepts new
     * subscriptions after the view is recreated.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    /**
     * The framework recreates fragments through this no-argument constructor, so state must come
     * from the arguments bundle and not from constructor parameters.
     */
    public PagerBottom() {
    }

    /**
     * The arguments bundle is kept across recreation, so the Bottom stored under "page" is
     * available again in onCreate. This needs Bottom to be Parcelable.
     */
    public static PagerBottom newInstance(Bottom bottom) {
        PagerBottom fragment = new PagerBottom();
        Bundle args = new Bundle();
        args.putParcelable("page", bottom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnClickCalcListener; any other activity makes this cast throw
        // ClassCastException.
        this.onClickCalcListener = (OnClickCalcListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment was built without newInstance, getArguments returns null and this line
        // throws.
        bottom = getArguments().getParcelable("page");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters. This call assigns the view fields that the notifyView calls below
        // style, and initViewParams needs contentCalc. Re-applying the states from bottom brings a
        // recreated view back to the saved look.
        initViewAndAction(view);
        initViewParams();
        notifyViewRepeat(bottom.getRepeat());
        notifyViewTags(bottom.getTags());
        notifyViewPercent(bottom.getPercent());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_operation_create_calc, container, false);
    }

    /*
    * Функция инициализирует страницу вью и действия на них
    * */
    private void initViewAndAction(View view) {

        contentCalc = (TableLayout) view.findViewById(R.id.content_calc);

        Button btn0 = (Button) view.findViewById(R.id.btn_0);
        Button btn1 = (Button) view.findViewById(R.id.btn_1);
        Button btn2 = (Button) view.findViewById(R.id.btn_2);
        Button btn3 = (Button) view.findViewById(R.id.btn_3);
        Button btn4 = (Button) view.findViewById(R.id.btn_4);
        Button btn5 = (Button) view.findViewById(R.id.btn_5);
        Button btn6 = (Button) view.findViewById(R.id.btn_6);
        Button btn7 = (Button) view.findViewById(R.id.btn_7);
        Button btn8 = (Button) view.findViewById(R.id.btn_8);
        Button btn9 = (Button) view.findViewById(R.id.btn_9);
        Button btnAddition = (Button) view.findViewById(R.id.btn_addition);
        Button btnSubtraction = (Button) view.findViewById(R.id.btn_subtraction);
        Button btnDivision = (Button) view.findViewById(R.id.btn_division);
        Button btnMultiplication = (Button) view.findViewById(R.id.btn_multiplication);
        Button btnEquality = (Button) view.findViewById(R.id.btn_equality);
        Button btnClear = (Button) view.findViewById(R.id.btn_clear);
        View btnBackspace = view.findViewById(R.id.btn_backspace);
        Button btnDecimal = (Button) view.findViewById(R.id.btn_decimal);

        btnPercent = (Button) view.findViewById(R.id.btn_percent);
        ivTags = (ImageView) view.findViewById(R.id.iv_tags);
        ivRepeat = (ImageButton) view.findViewById(R.id.iv_repeat);

        // throttleFirst passes the first click and drops any further ones within 500 ms; for
        // example, taps at 0 ms and 300 ms give one onClickTags call. No state check is made here,
        // so tags clicks are forwarded even in DISABLE.
        disposable.add(RxView.clicks(ivTags).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(event -> onClickCalcListener.onClickTags()));

        disposable.add(RxView.clicks(ivRepeat).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(event -> {
            // The state is read at click time. An ImageView styled as DISABLE is only dimmed and
            // never disabled, so this check is what stops the click.
            if (bottom.getRepeat() == Bottom.State.DISABLE) return;
            onClickCalcListener.onClickRepeat();
        }));

        disposable.add(RxView.clicks(btnPercent).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(event -> {
            // This check applies the same click-time rule as for repeat, on top of the
            // setEnabled(false) applied by styleButton.
            if (bottom.getPercent() == Bottom.State.DISABLE) return;
            onClickCalcListener.onClickPercent();
        }));

        // One listener serves every keypad key and dispatches on view id. Digits pass their own
        // value, clear and equals go through onClickOperator like the arithmetic keys, and any
        // other id is ignored.
        View.OnClickListener onClick = (view1) -> {

            switch (view1.getId()) {
                case R.id.btn_0:
                    onClickCalcListener.onClickNumber(0);
                    break;
                case R.id.btn_1:
                    onClickCalcListener.onClickNumber(1);
                    break;
                case R.id.btn_2:
                    onClickCalcListener.onClickNumber(2);
                    break;
                case R.id.btn_3:
                    onClickCalcListener.onClickNumber(3);
                    break;
                case R.id.btn_4:
                    onClickCalcListener.onClickNumber(4);
                    break;
                case R.id.btn_5:
                    onClickCalcListener.onClickNumber(5);
                    break;
                case R.id.btn_6:
                    onClickCalcListener.onClickNumber(6);
                    break;
                case R.id.btn_7:
                    onClickCalcListener.onClickNumber(7);
                    break;
                case R.id.btn_8:
                    onClickCalcListener.onClickNumber(8);
                    break;
                case R.id.btn_9:
                    onClickCalcListener.onClickNumber(9);
                    break;
                case R.id.btn_addition:
                    onClickCalcListener.onClickOperator(OnClickCalcListener.Operator.addition);
                    break;
                case R.id.btn_subtraction:
                    onClickCalcListener.onClickOperator(OnClickCalcListener.Operator.subtraction);
                    break;
                case R.id.btn_division:
                    onClickCalcListener.onClickOperator(OnClickCalcListener.Operator.division);
                    break;
                case R.id.btn_multiplication:
                    onClickCalcListener.onClickOperator(OnClickCalcListener.Operator.multiplication);
                    break;
                case R.id.btn_equality:
                    onClickCalcListener.onClickOperator(OnClickCalcListener.Operator.equality);
                    break;
                case R.id.btn_clear:
                    onClickCalcListener.onClickOperator(OnClickCalcListener.Operator.clear);
                    break;
                case R.id.btn_backspace:
                    onClickCalcListener.onClickBackspace();
                    break;
                case R.id.btn_decimal:
                    onClickCalcListener.onClickDecimal();
                    break;
                default:
                    break;
            }
        };

        // Keypad keys are not throttled, so each rapid tap reaches the listener. Backspace is
        // wired as a plain View and still shares the same listener.
        btn0.setOnClickListener(onClick);
        btn1.setOnClickListener(onClick);
        btn2.setOnClickListener(onClick);
        btn3.setOnClickListener(onClick);
        btn4.setOnClickListener(onClick);
        btn5.setOnClickListener(onClick);
        btn6.setOnClickListener(onClick);
        btn7.setOnClickListener(onClick);
        btn8.setOnClickListener(onClick);
        btn9.setOnClickListener(onClick);
        btnAddition.setOnClickListener(onClick);
        btnBackspace.setOnClickListener(onClick);
        btnDecimal.setOnClickListener(onClick);
        btnDivision.setOnClickListener(onClick);
        btnMultiplication.setOnClickListener(onClick);
        btnSubtraction.setOnClickListener(onClick);
        btnEquality.setOnClickListener(onClick);
        btnClear.setOnClickListener(onClick);
    }

    /*
    * Функция инициализирует страницу параметрами вью
    * */
    private void initViewParams() {

        //устанавливаем высоту вброиса в зависимости от высоты экрана
        //получаем модификатор экрана
        float modificator = 1;
        // The checks compare display height in pixels, highest threshold first, and the first
        // match wins. For example, 1900 px fails the check against 2000, passes the check against
        // 1800 and gives 1.2; 1600 px or less keeps 1.
        if (getActivity().getWindow().getWindowManager().getDefaultDisplay().getHeight() > 2000) {
            modificator = 1.3f;
        } else if (getActivity().getWindow().getWindowManager().getDefaultDisplay().getHeight() > 1800) {
            modificator = 1.2f;
        } else if (getActivity().getWindow().getWindowManager().getDefaultDisplay().getHeight() > 1600) {
            modificator = 1.1f;
        }

        // вычисляем высоту
        float height = getResources().getDimension(R.dimen.dimens_200dp) * modificator;

        // устанавливаем высоту
        contentCalc.getLayoutParams().height = (int) height;
        // Changing the LayoutParams height alone is not enough: the table and its parent are both
        // asked to lay out again so the new height is measured.
        contentCalc.requestLayout();
        contentCalc.getParent().requestLayout();
    }

    public Bottom getBottom() {
        return bottom;
    }

    /*
    * Функция проверяет следует ли отображать кнопку процента при условии активной кнопки репита
    * */
    public void initVisibleView(String typeOperation, String from_categoryType, String to_categoryType) {
        // проверяем на полном или частичном возврате долга происходит операция?
        if (    (typeOperation.contains("debt") || from_categoryType.contains("debt")) &&
                !to_categoryType.equals("credit"))
        {

            btnPercent.setVisibility(View.VISIBLE);
            ivRepeat.setVisibility(View.GONE);

        } else {

            btnPercent.setVisibility(View.GONE);
            ivRepeat.setVisibility(View.VISIBLE);

        }

    }

    /*
    * Функция проверяет и меняет состояние кнопки Tags
    * */
    public void notifyViewTags(Bottom.State state) {
        // A null state means no change: neither bottom nor the view is touched. Otherwise bottom
        // is updated first, so getBottom reflects the new state even while the view is restyled.
        if (state == null) return;
        bottom.setTags(state);
        styleImageView(ivTags, state);
    }

    /*
    * Функция проверяет и меняет состояние кнопки Repeat
    * */
    public void notifyViewRepeat(Bottom.State state) {
        // Storing the state here also controls the click guard, because the repeat subscription
        // reads bottom.getRepeat() on each click.
        if (state == null) return;
        bottom.setRepeat(state);
        styleImageView(ivRepeat, state);
    }

    /*
    * Функция проверяет и меняет состояние кнопки Percent
    * */
    public void notifyViewPercent(Bottom.State state) {
        if (state == null) return;
        bottom.setPercent(state);
        styleButton(btnPercent, state);
    }

    /*
    * Функция устанавливает стили на кнопки
    * */
    private void styleButton(Button button, Bottom.State state) {

        // ACTIVE and ENABLE both leave the button enabled at full opacity and differ only in text
        // colour. DISABLE turns it off and dims it to 0.2. The notifyView callers already filter
        // out null, which would make this switch throw.
        switch (state) {
            case ACTIVE:
                button.setAlpha(1.0f);
                button.setEnabled(true);
                button.setTextColor(getResources().getColor(R.color.flat_new_g3));
                break;

            case ENABLE:
                button.setEnabled(true);
                button.setAlpha(1f);
                button.setTextColor(getResources().getColor(R.color.textA));
                break;

            case DISABLE:
                button.setEnabled(false);
                button.setAlpha(0.2f);
                button.setTextColor(getResources().getColor(R.color.textA));
                break;
        }

    }

    /*
    * Функция устанавливает стили на кнопки
    * */
    private void styleImageView(ImageView icon, Bottom.State state) {

        // ImageViews are only recoloured or dimmed here, never disabled. In DISABLE state they
        // still receive clicks, and only the subscription's state check can filter those out.
        switch (state) {
            case ACTIVE:
                icon.setAlpha(1.0f);
                icon.setColorFilter(getResources().getColor(R.color.flat_new_g3));
                break;

            case ENABLE:
                icon.setAlpha(1f);
                icon.clearColorFilter();
                break;

            case DISABLE:
                icon.setAlpha(0.2f);
                icon.clearColorFilter();
                break;
        }

    }

    @Override
    public void onDestroyView() {
        // The click subscriptions hold the old views; onViewCreated subscribes again for a new view.
        disposable.clear();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // If onDestroyView already cleared the composite, this second clear finds nothing to
        // dispose.
        super.onDetach();
        disposable.clear();
    }
}
