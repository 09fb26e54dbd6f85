/*
 * Holds one row of a credit schedule: the balance at the start of the month, the interest part,
 * the principal part and the total payment. Calculate adds one of these per month, then a final
 * totals row whose balance is 0.
 */
package ru.rallator.procoins.app.Instruments.CreditCalculate.Adapter;

public class Item {
    private double loanBalance, percentage, repaidDebt, repaymentDebt;

    /**Актуальный остаток на начало месяца*/
    public double getLoanBalance() { return loanBalance; }

    /**Сумма погашения процентов*/
    public double getPercentage() { return percentage; }

    /**Сумма погашения кредита*/
    public double getRepaidDebt() { return repaidDebt; }

    /**Ежемесячный платеж*/
    public double getRepaymentDebt() { return repaymentDebt; }

    public Item(double loanBalance, double percentage, double repaidDebt, double repaymentDebt) {
        this.loanBalance = loanBalance;
        this.percentage = percentage;
        this.repaidDebt = repaidDebt;
        this.repaymentDebt = repaymentDebt;
    }
}
