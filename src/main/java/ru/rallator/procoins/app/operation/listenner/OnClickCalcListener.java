/*
 * Callbacks for calculator keys: digits, operators from the nested enum, decimal point, backspace,
 * and the percent, repeat and tags buttons.
 */
package ru.rallator.procoins.app.operation.listenner;

public interface OnClickCalcListener {

    void onClickNumber(int val);

    void onClickOperator(Operator operator);

    void onClickDecimal();

    void onClickPercent();

    void onClickRepeat();

    void onClickTags();

    void onClickBackspace();

    enum Operator {
        addition,
        subtraction,
        division,
        multiplication,
        equality,
        clear
    }
}
