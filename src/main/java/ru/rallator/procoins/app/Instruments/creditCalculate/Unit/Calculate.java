/*
 * Builds a monthly repayment schedule for a loan, with either an equal principal part each month
 * (Differential) or an equal total payment (Annuity). The constructor turns the annual percentage
 * into a monthly fraction and runs the calculation at once, so the items list is complete after
 * construction: one Item per month, then a totals row. convertToPage splits the items into four
 * column pages, and the getters read the totals row.
 */
package ru.rallator.procoins.app.Instruments.CreditCalculate.Unit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.rallator.procoins.app.Instruments.CreditCalculate.Adapter.Item;
import ru.rallator.procoins.app.Instruments.CreditCalculate.Adapter.ItemPage;
import ru.rallator.procoins.app.Instruments.CreditCalculate.Adapter.Page;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Units.Manager.DateManager;

public class Calculate
{
    private double creditValue;
    private double interestRate;
    private int countMonth;
    private List<Item> items;
    private TypeCredit typeCredit;

    public enum TypeCredit {Differential, Annuity}

    public Calculate(TypeCredit typeCredit, double creditValue, double interestRate, int countMonth) {
        this.creditValue = creditValue;
        // The annual percent becomes a monthly fraction, so 12 becomes 12 / 100 / 12 = 0.01.
        this.interestRate = interestRate / 100.0 / 12.0;
        this.countMonth = countMonth;
        this.typeCredit = typeCredit;
        this.items = new ArrayList<>();
        run();
    }

    public List<Item> getItem() { return items; }

    public List<Page> convertToPage() {
        Calendar date = Calendar.getInstance();
        SimpleDateFormat format = DateManager.getDateFormatDBLocal();
        date.setTime(MyApplication.get_TODAY_DATE());
        List<Page> pages = new ArrayList<>();
        List<ItemPage> loanBalance = new ArrayList<>();
        List<ItemPage> percentage = new ArrayList<>();
        List<ItemPage> repaidDebt = new ArrayList<>();
        List<ItemPage> repaymentDebt = new ArrayList<>();
        for (int index = 0; index < items.size(); index++) {
            // Row labels start at today's date and advance one month per row; the last row holds
            // the totals and gets a fixed label instead of a date.
            String name = index == items.size() -1 ? "Итого" : format.format(date.getTime());
            loanBalance.add(new ItemPage(name, items.get(index).getLoanBalance()));
            percentage.add(new ItemPage(name, items.get(index).getPercentage()));
            repaidDebt.add(new ItemPage(name, items.get(index).getRepaidDebt()));
            repaymentDebt.add(new ItemPage(name, items.get(index).getRepaymentDebt()));
            date.add(Calendar.MONTH, 1);
        }
        pages.add(new Page("Остаток", loanBalance));
        pages.add(new Page("Проценты", percentage));
        pages.add(new Page("Погашение", repaidDebt));
        pages.add(new Page("Платеж", repaymentDebt));
        return pages;
    }

    public double getAmountInterest()
    {
        // The last item is the totals row, so this returns the total interest; when run rejected
        // its input there are no items, and it returns 0.
        if(this.items.size() == 0) return 0.0;
        return this.items.get(this.items.size() - 1).getPercentage();
    }

    public double getPaymentAmount()
    {
        if(this.items.size() == 0) return 0.0;
        return this.items.get(this.items.size() - 1).getRepaymentDebt();
    }

    public double getRepaidDebt()
    {
        if(this.items.size() == 0) return 0.0;
        return this.items.get(this.items.size() - 1).getRepaidDebt();
    }

    private void run() {
        // A zero or negative amount, rate or term leaves items empty, so every getter returns 0
        // and all four pages have no rows.
        if(creditValue <= 0 || interestRate <= 0 || countMonth <= 0) return;
        items.clear();
        switch (typeCredit) {
            case Annuity:
                calculateAnnuity();
                break;
            case Differential:
                calculateDifferential();
                break;
        }
    }

    private void calculateDifferential() {
        // For example, 1200 over 12 months at 0.01 gives a fixed 100. Month 1 has balance 1200,
        // interest 12 and payment 112; month 2 has 1100, 11 and 111. The totals are interest 78
        // and payment 1278.
        double fixPayment = creditValue / countMonth;
        double LoanBalance, percentage, repaymentDebt;
        double sumPercentage = 0, sumFixPayment = 0, sumPayment = 0;
        for (int index = 1; index <= countMonth; index++) {
            LoanBalance = creditValue - (fixPayment * (index - 1));
            percentage = LoanBalance * interestRate;
            repaymentDebt = percentage + fixPayment;
            items.add(new Item(LoanBalance, percentage, fixPayment, repaymentDebt));
            sumPercentage += percentage;
            sumFixPayment += fixPayment;
            sumPayment += repaymentDebt;
        }
        items.add(new Item(0, sumPercentage, sumFixPayment, sumPayment));
    }

    private void calculateAnnuity() {
        // The annuity formula yields a negative payment, so every amount in this loop stays
        // negative until it is negated when stored.
        double payment = -interestRate / (1 - Math.pow(interestRate + 1, -countMonth)) * creditValue;
        double sumPercentage = 0;
        double sumLoanBalance = 0;
        double sumPayment = 0;
        for (int index = 1; index <= countMonth; index++) {
            // Discounting the payment over the months left gives this month's principal part,
            // which this variable holds; the next line's variable holds the interest part. For
            // example, 1000 over 1 month at 0.01 gives payment -1010, principal -1000 and interest
            // -10, which are stored as balance 1000, interest 10, principal 1000 and payment 1010.
            double percentage = payment / Math.pow(interestRate + 1, (countMonth - index + 1));
            double loanBalance = payment - percentage;
            sumPercentage += loanBalance;
            sumLoanBalance += percentage;
            // sumLoanBalance is negative, so this balance falls by each month's principal, the
            // current month's excluded: it is the balance at the start of the month.
            double actualBalance = creditValue + sumLoanBalance - percentage;
            sumPayment += payment;
            items.add(new Item(actualBalance, -loanBalance, -percentage, -payment));
        }
        // In the totals row, sumPercentage holds the summed interest and sumLoanBalance the summed
        // principal, both negated to positive.
        items.add(new Item(0, -sumPercentage, -sumLoanBalance, -sumPayment));
    }
}
