/*
 * Loads the main screen's purse, profit, expense and debt lists and its balance, expense, profit
 * and budget totals, and passes each result to the attached MainView. Each load runs on the RxJava
 * io scheduler and is delivered on the Android main thread; a failed load is only logged. A full
 * load either rebuilds a list through HomeVoids or returns the cached copy. The set methods store
 * a list and index each item's id to its position, and the id-based loads then fetch only the
 * named items and patch them in place through those indexes, so a list's set call must come before
 * its id-based refresh. Every subscription goes into one CompositeDisposable that onDestroy
 * clears.
 */
package ru.rallator.procoins.app.main.presenter;

import android.content.Context;
import android.util.Log;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Units.Balance;
import ru.rallator.procoins.app.Units.Budget;
import ru.rallator.procoins.app.Units.Expense;
import ru.rallator.procoins.app.Units.Profit;
import ru.rallator.procoins.app.main.list.model.Item;
import ru.rallator.procoins.app.main.list.model.ItemCredit;
import ru.rallator.procoins.app.main.list.model.ItemDebt;
import ru.rallator.procoins.app.main.list.model.ItemExpense;
import ru.rallator.procoins.app.main.list.model.ItemProfit;
import ru.rallator.procoins.app.main.list.model.ItemPurse;
import ru.rallator.procoins.app.main.repository.HomeVoids;

public class MainPresenter {
    /**
     * Dereferenced in every success handler without a null check, so attachView must be called
     * before any load.
     */
    private MainView view;
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Each of these four maps goes from an item id to that item's index in its list. A set method
     * rebuilds its map, and the matching id-based load reads it; an id missing from the map is
     * skipped rather than added.
     */
    private Map<String, Integer> expensePosition = new HashMap<>();
    private Map<String, Integer> pursePosition = new HashMap<>();
    private Map<String, Integer> profitPosition = new HashMap<>();
    private Map<String, Integer> debtPosition = new HashMap<>();
    /**
     * Cached lists that a load with update false returns as they stand. Until a set method runs
     * they are empty, so such a load delivers an empty list. The purse list is cached in
     * MyApplication instead.
     */
    private List<Item> arrayExpense = new ArrayList<>();
    private List<Item> arrayProfit = new ArrayList<>();
    private List<Item> arrayDebt = new ArrayList<>();


    public void attachView(MainView view) {
        this.view = view;
    }

    /**
     * With update true the list is rebuilt through HomeVoids; with false the copy cached in
     * MyApplication is delivered unchanged.
     */
    public void PurseGenerate(Context context, boolean update) {
        // getPurse runs on the io scheduler, and the view gets the list on the main thread. An
        // exception from getPurse goes to the error handler below.
        disposable.add(Single.fromCallable(() -> getPurse(context, update))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    view.successPurse(items);
                }, throwable -> {
                    // Only the error is logged, and the view gets no callback, so what it shows
                    // stays as it was before the call.
                    Log.e(toString(), throwable.getMessage(), throwable);
                }));
    }

    /**
     * With update false this delivers arrayProfit, which is whatever setProfit last stored.
     */
    public void ProfitGenerate(Context context, boolean update) {
        // Same threading as PurseGenerate: the list is built on the io scheduler.
        disposable.add(Single.fromCallable(() -> getProfit(context, update))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    view.successProfit(items);
                }, throwable -> {
                    Log.e(toString(), throwable.getMessage(), throwable);
                }));
    }

    public void ExpenseGenerate(Context context, boolean update) {
        // Same threading as PurseGenerate: the list is built on the io scheduler.
        disposable.add(Single.fromCallable(() -> getExpense(context, update))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    view.successExpense(items);
                }, throwable -> {
                    Log.e(toString(), throwable.getMessage(), throwable);
                }));
    }

    public void DebtGenerate(Context context, boolean update) {
        // Same threading as PurseGenerate: the list is built on the io scheduler.
        disposable.add(Single.fromCallable(() -> getDebt(context, update))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    view.successDebt(items);
                }, throwable -> {
                    Log.e(toString(), throwable.getMessage(), throwable);
                }));
    }

    public void PurseGenerateIds(Context context, Set<String> id) {
        // A null set is ignored and the view is not notified. An empty set makes arrayToString
        // throw, and the error handler logs it.
        if (id == null) {
            return;
        }

        disposable.add(Single.fromCallable(() -> getPurse(context, id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    view.successPurse(items);
                }, throwable -> {
                    Log.e(toString(), throwable.getMessage(), throwable);
                }));
    }

    /**
     * Takes no Context because HomeVoids.getProfit is called with only the id string.
     */
    public void ProfitGenerateIds(Set<String> id) {
        if (id == null) {
            return;
        }

        disposable.add(Single.fromCallable(() -> getProfit(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    view.successProfit(items);
                }, throwable -> {
                    Log.e(toString(), throwable.getMessage(), throwable);
                }));
    }

    public void ExpenseGenerateIds(Context context, Set<String> id) {
        if (id == null) {
            return;
        }

        disposable.add(Single.fromCallable(() -> getExpense(context, id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    view.successExpense(items);
                }, throwable -> {
                    Log.e(toString(), throwable.getMessage(), throwable);
                }));
    }

    public void DebtGenerateIds(Context context, Set<String> id) {
        if (id == null) {
            return;
        }

        disposable.add(Single.fromCallable(() -> getDebt(context, id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    view.successDebt(items);
                }, throwable -> {
                    Log.e(toString(), throwable.getMessage(), throwable);
                }));
    }

    /**
     * Sums the balance over a range from a fixed early start date to today, so every recorded
     * operation is covered.
     */
    public void generateBalance(Context context) {
        Balance balance = Balance.newBuilder(context, false)
                .setDate(
                        new String[]{
                                "2000-01-01",
                                MyApplication.get_TODAY()
                        }
                )
                .build();

        disposable.add(balance.run()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    view.setStatusBalance(value);
                }, throwable -> {
                    Log.e(toString(), throwable.getMessage(), throwable);
                }));
    }

    /**
     * The start date is chosen as follows. Budget period 0 with budgeting off gives the fixed
     * early date, so all history is counted. Period 0 with budgeting on gives the budget start
     * date. Any other period also gives the budget start date. The single & evaluates both sides,
     * so Settings is looked up for both before the choice is made.
     */
    public void generateExpense(Context context) {
        Expense expense = Expense.newBuilder(context, false)
                .setDate(
                        new String[]{
                                Settings.Companion.getInstance(context).getBudgetPeriod() == 0 &
                                        !Settings.Companion.getInstance(context).isBudget()
                                        ? "2000-01-01" : Settings.Companion.getInstance(context).getBudgetDateStart(),
                                MyApplication.get_TODAY()
                        }
                )
                .build();

        disposable.add(expense.run()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    view.setStatusExpense(value);
                }, throwable -> {
                    Log.e(toString(), throwable.getMessage(), throwable);
                }));
    }

    /**
     * Uses the same start-date rule as generateExpense, so profit and expense always cover the
     * same period.
     */
    public void generateProfit(Context context) {
        Profit profit = Profit.newBuilder(context, false)
                .setDate(
                        new String[]{
                                Settings.Companion.getInstance(context).getBudgetPeriod() == 0 &
                                        !Settings.Companion.getInstance(context).isBudget()
                                        ? "2000-01-01" : Settings.Companion.getInstance(context).getBudgetDateStart(),
                                MyApplication.get_TODAY()
                        }
                )
                .build();

        disposable.add(profit.run()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    view.setStatusProfit(value);
                }, throwable -> {
                    Log.e(toString(), throwable.getMessage(), throwable);
                }));
    }

    /**
     * Uses the same start-date rule as generateExpense and generateProfit.
     */
    public void generateBudget(Context context) {
        Budget budget = Budget.newBuilder(context, false)
                .setDate(
                        new String[]{
                                Settings.Companion.getInstance(context).getBudgetPeriod() == 0 &
                                        !Settings.Companion.getInstance(context).isBudget()
                                        ? "2000-01-01" : Settings.Companion.getInstance(context).getBudgetDateStart(),
                                MyApplication.get_TODAY()
                        }
                )
                .build();

        disposable.add(budget.run(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    view.setStatusBudget(value);

                }, throwable -> {
                    Log.e(toString(), throwable.getMessage(), throwable);
                }));
    }

    /**
     * The list is stored in MyApplication, where getPurse reads it back. Positions count every
     * entry, including entries that are not purses. For example, [header, purse A, purse B] maps A
     * to 1 and B to 2. If an id appears twice, the later index wins.
     */
    public void setPurse(List<Item> model) {
        MyApplication.set_ARRAY_PURSE(model);
        pursePosition.clear();

        for (int i = 0; i < model.size(); i++) {
            if (model.get(i) instanceof ItemPurse) {
                pursePosition.put(((ItemPurse) model.get(i)).getId(), i);
            }
        }
    }

    /**
     * Keeps a reference to the caller's list, not a copy, so later in-place patches by
     * getProfit(Set) change that same list.
     */
    public void setProfit(List<Item> model) {
        arrayProfit = model;
        profitPosition.clear();

        for (int i = 0; i < model.size(); i++) {
            if (model.get(i) instanceof ItemProfit) {
                profitPosition.put(((ItemProfit) model.get(i)).getId(), i);
            }
        }
    }

    public void setExpense(List<Item> model) {
        arrayExpense = model;
        expensePosition.clear();

        for (int i = 0; i < model.size(); i++) {
            if (model.get(i) instanceof ItemExpense) {
                expensePosition.put(((ItemExpense) model.get(i)).getId(), i);
            }
        }
    }

    /**
     * Debts and credits share one map. A debt and a credit with the same id therefore keep only
     * the later index.
     */
    public void setDebt(List<Item> model) {
        arrayDebt = model;
        debtPosition.clear();

        for (int i = 0; i < model.size(); i++) {
            if (model.get(i) instanceof ItemDebt) {
                debtPosition.put(((ItemDebt) model.get(i)).getId(), i);
            } else if (model.get(i) instanceof ItemCredit) {
                debtPosition.put(((ItemCredit) model.get(i)).getId(), i);
            }
        }
    }

    /**
     * Called from the io thread by PurseGenerate.
     */
    public List<Item> getPurse(Context context, boolean update) {
        if (update) {
            return HomeVoids.GetCategoryPurse(context, true);
        }

        return MyApplication.get_ARRAY_PURSE(context);
    }

    public List<Item> getProfit(Context context, boolean update) {
        if (update) {
            return HomeVoids.GetCategoryProfit(context, true);
        }

        return arrayProfit;
    }

    public List<Item> getExpense(Context context, boolean update) {
        if (update) {
            return HomeVoids.GetCategoryExpense(context);
        }

        return arrayExpense;
    }

    private List<Item> getDebt(Context context, boolean update) {
        if (update) {
            return HomeVoids.GetCategoryDebt(context, true);
        }

        return arrayDebt;
    }

    /**
     * Fetches only the listed ids. Each returned debt or credit whose id is indexed overwrites the
     * item at that position via setItem, and unindexed ids are skipped. The same arrayDebt object
     * is returned after being changed in place.
     */
    private List<Item> getDebt(Context context, Set<String> id) {
        List<Item> item = HomeVoids.getDebt(context, arrayToString(id));

        for (Item value : item) {
            if (value instanceof ItemDebt) {
                ItemDebt sub = (ItemDebt) value;
                Integer index = debtPosition.get(sub.getId());
                if (index == null) continue;

                arrayDebt.get(index).setItem(sub);
            } else if (value instanceof ItemCredit) {
                ItemCredit sub = (ItemCredit) value;
                Integer index = debtPosition.get(sub.getId());
                if (index == null) continue;

                arrayDebt.get(index).setItem(sub);
            }
        }

        return arrayDebt;
    }

    /**
     * Reads the purse list from MyApplication on each use, so it patches the list that setPurse
     * stored there.
     */
    public List<Item> getPurse(Context context, Set<String> id) {
        List<Item> item = HomeVoids.getPurse(context, arrayToString(id));

        for (Item value : item) {
            if (!(value instanceof ItemPurse)) continue;

            ItemPurse sub = (ItemPurse) value;
            Integer index = pursePosition.get(sub.getId());
            if (index == null) continue;

            MyApplication.get_ARRAY_PURSE(context).get(index).setItem(sub);
        }

        return MyApplication.get_ARRAY_PURSE(context);
    }

    /**
     * Works like getDebt(Context, Set), but only ItemProfit results are matched against
     * profitPosition.
     */
    public List<Item> getProfit(Set<String> id) {
        List<Item> item = HomeVoids.getProfit(arrayToString(id));

        for (Item value : item) {
            if (!(value instanceof ItemProfit)) continue;

            ItemProfit sub = (ItemProfit) value;
            Integer index = profitPosition.get(sub.getId());
            if (index == null) continue;

            arrayProfit.get(index).setItem(sub);
        }

        return arrayProfit;
    }

    /**
     * Works like getDebt(Context, Set), but only ItemExpense results are matched against
     * expensePosition.
     */
    private List<Item> getExpense(Context context, Set<String> id) {
        List<Item> item = HomeVoids.getExpense(context, arrayToString(id));

        for (Item value : item) {
            if (!(value instanceof ItemExpense)) continue;

            ItemExpense sub = (ItemExpense) value;
            Integer index = expensePosition.get(sub.getId());
            if (index == null) continue;

            arrayExpense.get(index).setItem(sub);
        }

        return arrayExpense;
    }

    // Builds a comma-separated list of quoted ids
    private String arrayToString(Set<String> id) {
        StringBuilder newId = new StringBuilder();

        for (String value : id) {
            newId.append("'").append(value).append("'").append(",");
        }

        // Removes the trailing comma. For example, ids a and b build 'a','b', and return 'a','b'.
        // With an empty set the length is 0, so the delete call gets a negative start.
        newId.delete(newId.length() - 1, newId.length());

        return newId.toString();
    }

    /**
     * Disposes every pending load, so no callback reaches the view after this. A cleared
     * CompositeDisposable still accepts new subscriptions, so later loads still work.
     */
    public void onDestroy() {
        disposable.clear();
    }
}
