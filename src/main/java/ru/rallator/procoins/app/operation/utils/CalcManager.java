/*
 * Keeps two parallel calculator tapes, one per Type (from and to), each an Input holding a
 * currency code, a list of operands and a list of operators between them. Typed numbers overwrite
 * the last operand on the active side, and convertValue mirrors that operand into the same index
 * on the other side, converting it through CurrencyManager with rates from the
 * CurrencyOperationManager singleton when the two currencies differ. Operator keys append a zero
 * operand to both tapes and the operator to both operator lists, so indices stay aligned, and '='
 * folds the operands since the last equality into a result appended to the active tape. Both sides
 * must be created with initializeFrom/initializeTo and a type set before the input handlers run,
 * since they dereference inputMap entries directly.
 */
package ru.rallator.procoins.app.operation.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;
import ru.rallator.procoins.app.operation.listenner.OnClickCalcListener.Operator;

public class CalcManager {

    /**
     * Placeholder operand: every new Input, every reset Input and every operator key seeds a 0.0,
     * which getValue then shows as an empty string.
     */
    private static final double INITIAL_VALUE = 0.0;

    /**
     * Holds at most two entries, one per Type; operator i sits between operand i and operand i+1
     * of the same side.
     */
    private Map<Type, Input> inputMap;

    /**
     * Side the user is typing on; most handlers read and write inputMap.get(type), so it must be
     * set before they are called.
     */
    private Type type;
    /**
     * Used only to format operands in getChange.
     */
    private Context context;

    public CalcManager(Context context) {
        this.context = context;
        inputMap = new HashMap<>();
    }

    //Добавление курса валюты
    public void setCurrencyValue(String currency, double value, String to) {
        if (value == 0) return;
        if (TextUtils.isEmpty(currency)) return;
        // The stored rate is relative to the current rate of `to`, which reads as 1 when `to` has
        // no entry: with `to` at 2.0 and value 3.0, currency is stored as 6.0.
        double currencyCalc = CurrencyOperationManager.getInstance().get(to);
        CurrencyOperationManager.getInstance().put(currency, currencyCalc * value);
    }

    /**
     * Derives a new rate for the `to` currency from the amounts on both sides, with value taking
     * the place of the active side's amount. For example, with a from rate of 1, a from amount of
     * 100 and a to amount of 50, changeCourse gives 100 / 50 * 1 = 2.0 for the to currency.
     */
    public void setCurrencyValue(double value) {
        if (value == 0) return;
        if (getType() == Type.from) {
            // getValue returns an empty string for a zero last operand as well, so a zero amount
            // on the other side also skips the update.
            if (TextUtils.isEmpty(getValue(Type.to))) return;
            CurrencyOperationManager.getInstance().put(getCurrency(Type.to), changeCourse(getCurrency(Type.from),
                    value, Double.valueOf(getValue(Type.to))));
        } else {
            if (TextUtils.isEmpty(getValue(Type.from))) return;
            CurrencyOperationManager.getInstance().put(getCurrency(Type.to), changeCourse(getCurrency(Type.from),
                    Double.valueOf(getValue(Type.from)), value));
        }
    }

    /**
     * Scales the rate of `from` by the ratio value / to.
     */
    public double changeCourse(String from, double value, double to) {
        return ((value / to) * CurrencyOperationManager.getInstance().get(from));
    }

    //Получение текущего курса валюты
    public double getCurrencyValue(String currency) {
        return CurrencyOperationManager.getInstance().get(currency);
    }

    /**
     * Ratio of the two stored rates, where a missing code counts as 1.
     */
    public double getCourse(String from, String to) {
        return CurrencyOperationManager.getInstance().get(from) / CurrencyOperationManager.getInstance().get(to);
    }

    //Получение курса текущей валюты
    public double getCurrencyValue() {
        // Reads the rate of the active side's currency, so type and its Input must already exist.
        return CurrencyOperationManager.getInstance().get(getCurrency(type));
    }

    //Установка экрана, в котором открылся калькулятор
    public void setType(Type type) {
        this.type = type;
    }

    public Map<Type, Input> getInputMap() {
        return inputMap;
    }

    //Установка базовой валюты
    public void initializeFrom(String currency) {
        // Replacing the Input resets the from tape to a single 0. If the to tape already has
        // operands, each one is mirrored by index into from (convertValue appends a 0 whenever
        // from is shorter), and to's operators are copied so both operator lists match.
        inputMap.put(Type.from, new Input(currency));
        if (inputMap.get(Type.to) == null) return;
        if (inputMap.get(Type.to).getValues().size() == 0) return;
        for (int i = 0; i < inputMap.get(Type.to).getValues().size(); i++)
            convertValue(Type.to, i, !isCurrencyEqual());
        for (Operator operator : inputMap.get(Type.to).getOperators())
            inputMap.get(Type.from).getOperators().add(operator);
    }

    //Установка зеркальной валюты
    public void initializeTo(String currency) {
        // Mirror image of initializeFrom: the to tape is reset and then rebuilt from the from
        // tape's operands and operators.
        inputMap.put(Type.to, new Input(currency));
        if (inputMap.get(Type.from) == null) return;
        if (inputMap.get(Type.from).getValues().size() == 0) return;
        for (int i = 0; i < inputMap.get(Type.from).getValues().size(); i++)
            convertValue(Type.from, i, !isCurrencyEqual());
        for (Operator operator : inputMap.get(Type.from).getOperators())
            inputMap.get(Type.to).getOperators().add(operator);
    }

    //обработчик ввода цифр
    public void onClickNumber(double value) {
        // Overwrites the last operand, the one after the most recent operator, rather than
        // appending, so value must be the whole current operand; it is then mirrored to the same
        // index on the other side.
        inputMap.get(type).getValues().set(inputMap.get(type).getValues().size() - 1, value);
        convertValue(type, inputMap.get(type).getValues().size() - 1, !isCurrencyEqual());
    }

    public void setValueLast(Type type, double value) {
        // Same overwrite as onClickNumber, but without mirroring to the other side.
        inputMap.get(type).getValues().set(inputMap.get(type).getValues().size() - 1, value);
    }

    //Обработчик нажатия кнопок (+, -, *, /, Clr, =)
    public void onClickOperation(OnClickCallbackListener listener, Operator operator) {
        switch (operator) {
            case clear:
                clear(listener);
                break;
            case addition:
            case subtraction:
            case multiplication:
            case division:
                // The last operand is mirrored first, so the other side holds its final value
                // before a new placeholder is appended after it.
                convertValue(type, inputMap.get(type).getValues().size() - 1, !isCurrencyEqual());
                setOperator(listener, operator);
                break;
            case equality:
                convertValue(type, inputMap.get(type).getValues().size() - 1, !isCurrencyEqual());
                equality(listener);
                break;
        }
    }

    //Очищение поля ввода
    public void clear() {
        // Unlike the private clear(listener), this keeps each side's first operand and drops
        // everything after it. It fails if either values list is empty, because of get(0).
        double from = inputMap.get(Type.from).getValues().get(0);
        double to = inputMap.get(Type.to).getValues().get(0);
        inputMap.get(Type.from).getOperators().clear();
        inputMap.get(Type.to).getOperators().clear();
        inputMap.get(Type.from).getValues().clear();
        inputMap.get(Type.to).getValues().clear();
        inputMap.get(Type.from).getValues().add(from);
        inputMap.get(Type.to).getValues().add(to);
    }

    public String getValue(Type type) {
        // Returns an empty string when there are no operands or when the last operand is exactly
        // 0, so the placeholder shows as blank.
        if (inputMap.get(type).getValues().size() == 0) return "";
        if (inputMap.get(type).getValues().get(inputMap.get(type).getValues().size() - 1) == 0)
            return "";
        return String.valueOf(inputMap.get(type).getValues().get(inputMap.get(type).getValues()
                .size() - 1));
    }

    /**
     * Same as getValue(Type), applied to the active side.
     */
    public String getValue() {
        if (inputMap.get(type).getValues().size() == 0) return "";
        if (inputMap.get(type).getValues().get(inputMap.get(type).getValues().size() - 1) == 0)
            return "";
        return String.valueOf(inputMap.get(type).getValues().get(inputMap.get(type).getValues()
                .size() - 1));
    }

    //Путь по которому совершались все действия
    public String getChange() {
        // Builds the history shown above the input: every operand except the last, each followed
        // by its operator. For example, values [5, 3] with operators [addition] give the formatted
        // 5 followed by " + ".
        StringBuilder stringBuilder = new StringBuilder();
        List<Double> values = inputMap.get(type).getValues();
        if (values.size() <= 1) return "";
        for (int i = 0; i < values.size() - 1; i++) {
            stringBuilder.append(DoubleValue.newBuilder(context, values.get(i)).build().getValueString());
            stringBuilder.append(" ");
            Operator operator = inputMap.get(type).getOperators().get(i);
            switch (operator) {
                case subtraction:
                    stringBuilder.append("-");
                    break;
                case multiplication:
                    // The multiplication and division signs are written as HTML numeric character
                    // references.
                    stringBuilder.append("&#247;");
                    break;
                case division:
                    stringBuilder.append("&#215;");
                    break;
                case addition:
                    stringBuilder.append("+");
                    break;
                case equality:
                    stringBuilder.append("=");
                    break;
            }
            stringBuilder.append(" ");
        }
        return stringBuilder.toString();
    }

    /**
     * Writes converterValue at position on the given side, appending it after a subtraction
     * operator when position is one past the end. It then mirrors the value to the same index on
     * the other side, adding a matching subtraction operator there when that side is shorter. For
     * example, from values [10] with position 1 and converterValue 4 become [10, 4] with operators
     * [subtraction], and the to side gets a subtraction operator and the mirrored 4.
     */
    public void subtractionValue(Type type, int position, double converterValue, double initChange) {
        switch (type) {
            case from:
                // An empty side is first seeded with initChange at index 0 so position 0 exists.
                if (inputMap.get(Type.from).getValues().size() == 0) {
                    inputMap.get(Type.from).getValues().add(initChange);
                    convertValue(Type.to, 0, !isCurrencyEqual());
                }
                if (inputMap.get(Type.from).getValues().size() - 1 >= position)
                    inputMap.get(Type.from).getValues().set(position, converterValue);
                else {
                    inputMap.get(Type.from).getOperators().add(Operator.subtraction);
                    inputMap.get(Type.from).getValues().add(converterValue);
                }
                if (inputMap.get(Type.to).getValues().size() - 1 >= position)
                    convertValue(Type.from, position, !isCurrencyEqual());
                else {
                    inputMap.get(Type.to).getOperators().add(Operator.subtraction);
                    convertValue(Type.from, position, !isCurrencyEqual());
                }
                break;
            case to:
                if (inputMap.get(Type.to).getValues().size() == 0) {
                    inputMap.get(Type.to).getValues().add(initChange);
                    convertValue(Type.to, 0, !isCurrencyEqual());
                }
                if (inputMap.get(Type.to).getValues().size() - 1 >= position)
                    inputMap.get(Type.to).getValues().set(position, converterValue);
                else {
                    inputMap.get(Type.to).getOperators().add(Operator.subtraction);
                    inputMap.get(Type.to).getValues().add(converterValue);
                }
                if (inputMap.get(Type.from).getValues().size() - 1 >= position)
                    convertValue(Type.to, position, !isCurrencyEqual());
                else {
                    inputMap.get(Type.from).getOperators().add(Operator.subtraction);
                    convertValue(Type.to, position, !isCurrencyEqual());
                }
                break;
        }
    }

    //Проверка совпадают ли базовая и зеркальная валюта
    public boolean isCurrencyEqual() {
        // Both sides must be initialized and the from currency must be non-null, or this throws a
        // NullPointerException.
        return inputMap.get(Type.from).getCurrency().equals(inputMap.get(Type.to).getCurrency());
    }

    public String getCurrency(Type type) {
        return inputMap.get(type).getCurrency();
    }

    //Очищение обоих полей
    private void clear(OnClickCallbackListener listener) {
        // Resets both tapes to a single 0 with no operators and then notifies the listener.
        inputMap.get(Type.to).clear();
        inputMap.get(Type.from).clear();
        listener.callback();
    }

    public Type getType() {
        return type;
    }

    public Type getTypeReverse() {
        // Returns the opposite side; while type is still unset (null), this returns to.
        return type == Type.to ? Type.from : Type.to;
    }

    //Получение значения после того как нажали на '='
    public double getValueEqual(Type type) {
        // Because equality appends its result right after the operand before it, the result sits
        // at index lastEquality + 1. For example, values [5, 3, 8] with operators [addition,
        // equality] give index 1 + 1 = 2, which is 8. With no '=', it returns the last operand, or
        // the first one when there are no operators at all.
        int lastEquality = inputMap.get(type).getOperators().lastIndexOf(Operator.equality);
        if (lastEquality == -1 & inputMap.get(type).getOperators().size() != 0)
            return inputMap.get(type).getValues().get(inputMap.get(type).getValues().size() - 1);
        else if (lastEquality == -1 & inputMap.get(type).getOperators().size() == 0)
            return inputMap.get(type).getValues().get(0);
        return inputMap.get(type).getValues().get(lastEquality + 1);
    }

    //Обработчик стираения ввода
    public void backspace(OnClickCallbackListener listener, double value) {
        // A side with no operands is ignored, and the listener is not called.
        if (inputMap.get(type).values.size() == 0) return;
        inputMap.get(type).getValues().set(inputMap.get(type).getValues().size() - 1, value);
        this.onClickNumber(value);
        listener.callback();
    }

    //Дейтвие после нажатия '='
    private void equality(OnClickCallbackListener listener) {
        // Does nothing without operands or operators, or when the last operator is already '=', so
        // pressing '=' again adds nothing.
        if (inputMap.get(type).getValues().size() == 0) return;
        if (inputMap.get(type).getOperators().size() == 0) return;
        if (inputMap.get(type).getOperators().get(inputMap.get(type).getOperators().size() - 1) == Operator.equality)
            return;
        // The result is appended as a new operand and marked by an equality operator. It is
        // mirrored to the other side (which first gets a 0 slot because it is one shorter), and
        // the equality is added to that side's operators too, so both lists stay aligned.
        inputMap.get(type).getValues().add(calc());
        inputMap.get(type).getOperators().add(Operator.equality);
        convertValue(type, inputMap.get(type).getValues().size() - 1, !isCurrencyEqual());
        addOperatorReverse(Operator.equality);
        listener.callback();
    }

    /**
     * Appends the operator to the side opposite the active type, keeping both operator lists the
     * same length.
     */
    private void addOperatorReverse(Operator operator) {
        switch (type) {
            case from:
                inputMap.get(Type.to).getOperators().add(operator);
                break;
            case to:
                inputMap.get(Type.from).getOperators().add(operator);
                break;
        }
    }

    //Расчет
    private double calc() {
        double totalValue = INITIAL_VALUE;
        List<Double> doubles = inputMap.get(type).getValues();
        // Adding 1 to lastIndexOf makes the fold start at the operand right after the last '='.
        // That is the previous result, so the next chain continues from it, and with no '=' the -1
        // becomes 0, the first operand.
        int lastEquality = inputMap.get(type).getOperators().lastIndexOf(Operator.equality) + 1;
        if (lastEquality == -1) lastEquality = 0;
        for (int i = lastEquality; i < doubles.size(); i++) {
            int position = lastEquality == -1 ? 0 : lastEquality;
            if (i == position) {
                totalValue = doubles.get(i);
                continue;
            }
            // Operator i - 1 is the one between operands i - 1 and i. For example, values [5, 3,
            // 8, 2] with operators [addition, equality, subtraction] start at 8 and then subtract
            // 2, giving 6.
            Operator operator = inputMap.get(type).getOperators().get(i - 1);
            switch (operator) {
                case addition:
                    totalValue += doubles.get(i);
                    break;
                case subtraction:
                    totalValue -= doubles.get(i);
                    break;
                case multiplication:
                    totalValue /= doubles.get(i);
                    break;
                case division:
                    totalValue *= doubles.get(i);
                    break;
            }
        }
        return totalValue;
    }

    /**
     * Records the operator on the active side and appends a 0 operand to both sides, so each
     * side's values stay one ahead of its operators. The operator is then mirrored to the other
     * side before the listener is notified.
     */
    private void setOperator(OnClickCallbackListener listener, Operator operator) {
        inputMap.get(type).getOperators().add(operator);
        inputMap.get(Type.from).getValues().add(INITIAL_VALUE);
        inputMap.get(Type.to).getValues().add(INITIAL_VALUE);
        addOperatorReverse(operator);
        listener.callback();
    }

    //Перенос значения в противоположное поле, с пересчетом по курсу если валюты различаются
    private void convertValue(Type type, int position, boolean isCurrencyEqual) {
        // Copies the operand at position on the given side into the same index on the opposite
        // side. If the opposite side is shorter, a single 0 is appended first, so position may be
        // at most one past its end. Callers pass !isCurrencyEqual(), so the flag is true, and
        // CurrencyManager converts with both stored rates, only when the currencies differ;
        // otherwise the value is copied as is.
        switch (type) {
            case from:
                if (inputMap.get(Type.to).getValues().size() < inputMap.get(Type.from).getValues().size())
                    inputMap.get(Type.to).getValues().add(INITIAL_VALUE);
                double value = inputMap.get(Type.from).getValues().get(position);
                inputMap.get(Type.to).getValues()
                        .set(position, isCurrencyEqual ? CurrencyManager.getInstance()
                                .convert(CurrencyOperationManager.getInstance().get(getCurrency(Type.from)),
                                        CurrencyOperationManager.getInstance().get(getCurrency(Type.to)), value) : value);
                break;
            case to:
                if (inputMap.get(Type.from).getValues().size() < inputMap.get(Type.to).getValues().size())
                    inputMap.get(Type.from).getValues().add(INITIAL_VALUE);
                double price = inputMap.get(Type.to).getValues().get(position);
                inputMap.get(Type.from).getValues()
                        .set(position, isCurrencyEqual ? CurrencyManager.getInstance()
                                .convert(CurrencyOperationManager.getInstance().get(getCurrency(Type.to)),
                                        CurrencyOperationManager.getInstance().get(getCurrency(Type.from)), price) : price);

                break;
        }
    }

    /**
     * Called after clear, an operator, a successful '=' and backspace, so the caller can redraw.
     */
    public interface OnClickCallbackListener {
        void callback();
    }

    public enum Type {
        from, to
    }

    /**
     * One side's tape. It starts with one 0 operand, and setOperator and equality each add one
     * operand and one operator, so the values list runs one entry ahead of the operators.
     */
    public static class Input {
        private String currency;
        private List<Double> values;
        private List<Operator> operators;

        Input(String currency) {
            this.currency = currency;
            values = new ArrayList<>();
            operators = new ArrayList<>();
            values.add(INITIAL_VALUE);

        }

        public List<Double> getValues() {
            return values;
        }


        public List<Operator> getOperators() {
            return operators;
        }

        public String getCurrency() {
            return currency;
        }

        /**
         * Resets to the same state as a new Input: a single 0 operand and no operators, with the
         * currency kept.
         */
        public void clear() {
            values.clear();
            operators.clear();
            values.add(INITIAL_VALUE);
        }
    }
}
