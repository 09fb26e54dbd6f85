/*
 * Drives the home screen: four paged category lists (profit, purse, expense, debt) and four totals
 * (balance, profit, expense, budget). MainPresenter loads the data and calls back the success* and
 * setStatus* methods; each success callback rebuilds its MainPagerAdapter from pages cut by
 * ArrayItem1 and restores the page that was open. Refreshes arrive three ways: change(MainEvent)
 * from DatabaseChangeEvent, integer codes posted to the static Handler h, and the first load in
 * onViewCreated. Handler code 4 patches single item values in the adapters from operation data
 * held in MyApplication, and falls back to a full reload when a stored position no longer fits.
 * Nearly every path calls requireContext(), so these calls must run while the fragment is
 * attached.
 */
package ru.rallator.procoins.app.main.fragment;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Budget.ActivityBudget;
import ru.rallator.procoins.app.Charts.ActivityChartBalance;
import ru.rallator.procoins.app.Components.ScrollingPagerIndicator.ScrollingPagerIndicator;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Lenta.ActivityLenta;
import ru.rallator.procoins.app.Modules.Access.Access;
import ru.rallator.procoins.app.Modules.Guide.Guide;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.Tables.Category;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.Widget.WidgetInfo.MyProvider;
import ru.rallator.procoins.app.core.eventbus.MainEvent;
import ru.rallator.procoins.app.main.ActivityMain;
import ru.rallator.procoins.app.main.list.Pager;
import ru.rallator.procoins.app.main.list.model.Item;
import ru.rallator.procoins.app.main.pager.adapter.MainPagerAdapter;
import ru.rallator.procoins.app.main.presenter.MainPresenter;
import ru.rallator.procoins.app.main.presenter.MainView;
import ru.rallator.procoins.app.main.repository.HomeVoids;

/**
 * Registered as a DatabaseChangeEvent listener between onAttach and onDestroy; acts as the
 * presenter's MainView between onCreate and onDestroy.
 */
public class FragmentHomeScreen extends Fragment implements MainView, DatabaseChangeEvent.DatabaseChangeListener {
    /**
     * Created and attached in onCreate, so it is null during onAttach; released in onDestroy.
     */
    private MainPresenter presenter;

    private TextView tvBalance, tvProfit, tvExpense, tvBudget, tvBalanceCent, tvProfitCent, tvExpenseCent, tvBudgetCent, tvBalanceCurrency, tvProfitCurrency, tvExpenseCurrency, tvBudgetCurrency;
    private ViewPager pagerProfit, pagerPurse, pagerExpense, pagerDebt;
    private FrameLayout contentProfit, contentExpense, contentDebt;
    private LinearLayout llBalance, llProfit, llExpense, llBudget;
    private ViewGroup contentViewGroup;
    /**
     * Pager pages saved by change() before a reload and restored by the success* callbacks after
     * setAdapter, so a refresh keeps the user on the same page. Nothing else writes them, so the
     * first load opens page 0.
     */
    private int smoothPositionProfit = 0, smoothPositionPurse = 0, smoothPositionExpense = 0, smoothPositionDebt = 0;
    private ScrollingPagerIndicator indicatorProfit, indicatorPurse, indicatorExpense, indicatorDebt;
    /**
     * Each adapter is replaced on every success callback and is null until its first one; handler
     * code 4 reads and writes item values through whichever adapter is current.
     */
    private MainPagerAdapter adapterPagerProfit, adapterPagerPurse, adapterPagerExpense, adapterPagerDebt;
    @SuppressLint("StaticFieldLeak")
    public static Handler h;
    /**
     * Copies of settings read in onCreate and reloaded by handler code 5; settingStatusShow also
     * reloads BUDGET. CURRENCY feeds every formatted total, and BUDGET_PERIOD with
     * BUDGET_DATE_START limits which operations count toward budget figures.
     */
    private String CURRENCY, BUDGET_DATE_START;
    /**
     * A single builder shared by all four totals; every use sets both the value and the currency
     * before build(), so no earlier value carries over.
     */
    private DoubleValue.Builder doubleValue;
    private boolean BUDGET;
    private int BUDGET_PERIOD;

    @Override
    public void change(MainEvent event) {
        // Taken before any regeneration, because the success callbacks replace the adapters and
        // would otherwise reset each pager to its first page.
        smoothPositionProfit = pagerProfit.getCurrentItem();
        smoothPositionPurse = pagerPurse.getCurrentItem();
        smoothPositionExpense = pagerExpense.getCurrentItem();
        smoothPositionDebt = pagerDebt.getCurrentItem();
        // The full path is also what handler code 2 triggers when arg1 is -1. It returns early
        // after refreshing row visibility.
        if (event.isUpdateAll() || event.isEdit()) {
            presenter.ProfitGenerate(requireContext(), event.isReload());
            presenter.PurseGenerate(requireContext(), event.isReload());
            presenter.ExpenseGenerate(requireContext(), event.isReload());
            presenter.DebtGenerate(requireContext(), event.isReload());
            presenter.generateExpense(requireContext());
            presenter.generateProfit(requireContext());
            presenter.generateBudget(requireContext());
            presenter.generateBalance(requireContext());
            settingStatusShow();
            return;

        } else {
            if (event.isUpdateDebt()) {
                // Reads the id list's size without a null check, so the event must carry a list,
                // which may be empty.
                if (event.getDebtId().size() > 0) {
                    presenter.DebtGenerateIds(requireContext(), event.getDebtId());
                } else {
                    presenter.DebtGenerate(requireContext(), event.isReload());
                }

                // Debt changes affect the expense and profit totals, but the expense and profit
                // blocks below already recompute their own totals when those flags are set.
                if (!event.isUpdateExpense()) {
                    presenter.generateExpense(requireContext());
                }
                if (!event.isUpdateProfit()) {
                    presenter.generateProfit(requireContext());
                }
            }

            if (event.isUpdateExpense()) {
                if (event.getExpenseId().size() > 0) {
                    presenter.ExpenseGenerateIds(requireContext(), event.getExpenseId());
                } else {
                    presenter.ExpenseGenerate(requireContext(), event.isReload());
                }

                // generateBudget is left to the profit block when profit also changed, so the
                // budget is computed only once.
                presenter.generateExpense(requireContext());
                if (!event.isUpdateProfit()) {
                    presenter.generateBudget(requireContext());
                }
            }

            if (event.isUpdateProfit()) {
                if (event.getProfitId().size() > 0) {
                    presenter.ProfitGenerateIds(event.getProfitId());
                } else {
                    presenter.ProfitGenerate(requireContext(), event.isReload());
                }

                presenter.generateProfit(requireContext());
                presenter.generateBudget(requireContext());
            }

            // Purse changes alter only the balance total, not the expense, profit or budget
            // figures.
            if (event.isUpdatePurse()) {
                if (event.getPurseId().size() > 0) {
                    presenter.PurseGenerateIds(requireContext(), event.getPurseId());
                } else {
                    presenter.PurseGenerate(requireContext(), event.isReload());
                }

                presenter.generateBalance(requireContext());
            }

            // Runs after every partial update as well, because a settings change can arrive
            // through the same event.
            settingStatusShow();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init presenter
        presenter = new MainPresenter();
        // Attached before any generate call, since the results come back through this fragment's
        // MainView methods.
        presenter.attachView(this);

        // Settings are cached in fields. Message 5 later reloads BUDGET, BUDGET_PERIOD,
        // BUDGET_DATE_START and CURRENCY.
        BUDGET = Settings.Companion.getInstance(requireContext())
                .isBudget();
        BUDGET_PERIOD = Settings.Companion.getInstance(requireContext())
                .getBudgetPeriod();
        BUDGET_DATE_START = Settings.Companion.getInstance(requireContext())
                .getBudgetDateStart();

        CURRENCY = Settings.Companion.getInstance(requireContext())
                .getCurrency();

        // Starts at 0.0. Every use sets its own value through setDouble.
        doubleValue = DoubleValue.newBuilder(requireContext(), 0.0);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View inflate = inflater.inflate(R.layout.activity_home, container, false);

        // Root passed to TransitionManager when the profit or debt block is toggled, so the
        // visibility and weight changes animate.
        contentViewGroup = inflate.findViewById(R.id.main_parent_view);

        tvExpense = inflate.findViewById(R.id.tvExpense);
        tvBalance = inflate.findViewById(R.id.tvBalance);
        tvBudget = inflate.findViewById(R.id.tv_budget);
        tvProfit = inflate.findViewById(R.id.tv_profit);

        tvBalanceCent = inflate.findViewById(R.id.tv_balance_cent);
        tvExpenseCent = inflate.findViewById(R.id.tv_expense_cent);
        tvBudgetCent = inflate.findViewById(R.id.tv_budget_cent);
        tvProfitCent = inflate.findViewById(R.id.tv_profit_cent);

        tvBalanceCurrency = inflate.findViewById(R.id.tv_balance_currency);
        tvExpenseCurrency = inflate.findViewById(R.id.tv_expense_currency);
        tvBudgetCurrency = inflate.findViewById(R.id.tv_budget_currency);
        tvProfitCurrency = inflate.findViewById(R.id.tv_profit_currency);

        indicatorProfit = inflate.findViewById(R.id.indicator_profit);
        indicatorPurse = inflate.findViewById(R.id.indicator_purse);
        indicatorExpense = inflate.findViewById(R.id.indicator_expense);
        indicatorDebt = inflate.findViewById(R.id.indicator_debt);
        llBalance = inflate.findViewById(R.id.ll_balance);
        llExpense = inflate.findViewById(R.id.ll_expense);
        llProfit = inflate.findViewById(R.id.ll_profit);
        llBudget = inflate.findViewById(R.id.ll_budget);

        pagerProfit = inflate.findViewById(R.id.pager_profit);
        pagerPurse = inflate.findViewById(R.id.pager_purse);
        pagerExpense = inflate.findViewById(R.id.pager_expense);
        pagerDebt = inflate.findViewById(R.id.pager_debt);

        contentProfit = inflate.findViewById(R.id.content_profit);
        contentExpense = inflate.findViewById(R.id.content_expense);
        contentDebt = inflate.findViewById(R.id.content_debt);

        // Keeps up to ten pages on each side of the current one instantiated, instead of the
        // pager's default of one.
        pagerProfit.setOffscreenPageLimit(10);
        pagerPurse.setOffscreenPageLimit(10);
        pagerExpense.setOffscreenPageLimit(10);
        pagerDebt.setOffscreenPageLimit(10);

        // The first call's result is discarded; the second call, with the same arguments, is the
        // one asked whether the guide is showing.
        Guide.getInstance(requireContext(), pagerProfit, pagerPurse, pagerExpense, pagerDebt);

        // check storage access when the guide is not shown
        if (!Guide.getInstance(requireContext(), pagerProfit, pagerPurse, pagerExpense, pagerDebt).isShowGuide())
            Access.getInstance(requireContext(), 0).isWriteStorage();

        // The expense block's weight is 3 minus the number of visible neighbours among debt and
        // profit: 1 when both are shown, 2 when one is, 3 when neither is. Handler codes 3 and 7
        // use the same rule after a toggle.
        if (Settings.Companion.getInstance(requireContext())
                .isDebtShow()) {
            contentExpense.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Settings.Companion.getInstance(requireContext())
                    .isProfitShow() ? 1f : 2f));
            contentDebt.setVisibility(View.VISIBLE);
            contentProfit.setVisibility(!Settings.Companion.getInstance(requireContext())
                    .isProfitShow() ? View.GONE : View.VISIBLE);

        } else {
            contentExpense.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, !Settings.Companion.getInstance(requireContext())
                    .isProfitShow() ? 3f : 2f));
            contentDebt.setVisibility(View.GONE);
            contentProfit.setVisibility(!Settings.Companion.getInstance(requireContext())
                    .isProfitShow() ? View.GONE : View.VISIBLE);

        }

        return inflate;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Keyed by toString(), and onDestroy unsubscribes with the same key, so subscribe and
        // unsubscribe pair up for one fragment instance.
        DatabaseChangeEvent.getInstance().subscribe(toString(), this);

        h = new Handler() {
            @SuppressWarnings({"deprecation", "ConstantConditions"})
            @Override
            public void handleMessage(Message msg) {
                // 7 and 3 toggle the debt and profit blocks, 5 reloads settings and notifies the
                // widgets, 11 refreshes row visibility, 2 runs change(), and 4 applies one saved
                // operation in place.
                switch (msg.what) {
                    case 7://toggle debt block
                        // The delayed transition is started only on API levels above 19, and
                        // before any layout change, so that the changes that follow are animated.
                        if (Build.VERSION.SDK_INT > 19)
                            TransitionManager.beginDelayedTransition(contentViewGroup);

                        // The setting is flipped first, because the page size and the layout
                        // weights below read the new value.
                        Settings.Companion.getInstance(requireContext())
                                .setDebtShow(!Settings.Companion.getInstance(requireContext())
                                        .isDebtShow());

                        // Expense items per page: 5 for each free slot beside the expense block.
                        // Debt and profit both shown gives 5, one shown gives 10, neither gives
                        // 15. For example, with debt hidden and profit shown the limit is 10, and
                        // with the double-expense setting on each page holds 15.
                        int countLimit = Settings.Companion.getInstance(requireContext())
                                .isDebtShow() ? (Settings.Companion.getInstance(requireContext())
                                .isProfitShow() ? 5 : 10) : (Settings.Companion.getInstance(requireContext())
                                .isProfitShow() ? 10 : 15);
                        // expense
                        adapterPagerExpense = new MainPagerAdapter(requireContext(), ArrayItem1(presenter.getExpense(requireContext(), false), Settings.Companion.getInstance(requireContext())
                                .isDoubleExpense() ? countLimit + 5 : countLimit), Settings.Companion.getInstance(requireContext())
                                .isDoubleExpense() ? countLimit + 5 : countLimit, Category.Type.expense);
                        pagerExpense.setAdapter(adapterPagerExpense);
                        indicatorExpense.setVisibility(adapterPagerExpense.getCount() == 1 ? View.GONE : View.VISIBLE);
                        indicatorExpense.attachToPager(pagerExpense);
                        // The totals are redrawn from the values last stored in MyApplication by
                        // setStatusExpense and setStatusBudget; nothing is recomputed here.
                        tvExpense.setText(doubleValue.setDouble(MyApplication.fExpense).setCurrency(CURRENCY).build().getValueStringShort());
                        tvExpenseCent.setText(Voids.getCentValue(requireContext(), MyApplication.fExpense * 100.0, CURRENCY));
                        tvExpenseCurrency.setText(" " + CurrencyManager.getInstance().getSymbol(CURRENCY));

                        tvBudget.setText(doubleValue.setDouble(MyApplication.fBudget).setCurrency(CURRENCY).build().getValueStringShort());
                        tvBudgetCent.setText(Voids.getCentValue(requireContext(), MyApplication.fBudget * 100.0, CURRENCY));
                        tvBudgetCurrency.setText(" " + CurrencyManager.getInstance().getSymbol(CURRENCY));

                        if (Settings.Companion.getInstance(requireContext())
                                .isDebtShow()) {
                            contentExpense.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Settings.Companion.getInstance(requireContext())
                                    .isProfitShow() ? 1f : 2f));
                            contentDebt.setVisibility(View.VISIBLE);

                        } else {
                            contentExpense.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Settings.Companion.getInstance(requireContext())
                                    .isProfitShow() ? 2f : 3f));
                            contentDebt.setVisibility(View.GONE);

                        }

                        // Looked up in the hosting activity, not in this fragment's view. The null
                        // check lets the code run when the activity's layout has no such view.
                        View creditShow = requireActivity().findViewById(R.id.home_screen_debt_show);
                        if (creditShow != null)
                            creditShow.setEnabled(true);
                        break;

                    // Reloads every cached setting, so later formatting and budget-date checks use
                    // the new currency and budget period.
                    case 5://update setting
                        BUDGET = Settings.Companion.getInstance(requireContext())
                                .isBudget();
                        BUDGET_PERIOD = Settings.Companion.getInstance(requireContext())
                                .getBudgetPeriod();
                        BUDGET_DATE_START = Settings.Companion.getInstance(requireContext())
                                .getBudgetDateStart();
                        CURRENCY = Settings.Companion.getInstance(requireContext())
                                .getCurrency();

                        // Posts code 4 to the main activity's handler when it is set, as Refresh
                        // does after every reload.
                        if (ActivityMain.h != null)
                            ActivityMain.h.sendEmptyMessage(4);

                        Intent intent = new Intent(requireContext(), MyProvider.class);
                        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                        // Ids of every placed widget of the MyProvider class; the broadcast asks
                        // all of them to update, and carries an empty array when none are placed.
                        int ids[] = AppWidgetManager.getInstance(requireContext()).getAppWidgetIds(new ComponentName(requireContext(), MyProvider.class));
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                        requireActivity().sendBroadcast(intent);
                        break;
                    case 11: //refresh block visibility
                        settingStatusShow();
                        break;

                    case 2:
                        // An arg1 of -1 requests the full refresh path; code 4's exception handler
                        // sends exactly that.
                        FragmentHomeScreen.this.change(MainEvent.newBuilder().updateAll(msg.arg1 == -1).build());
                        break;

                    case 3://toggle profit block
                        // Mirrors code 7 for the profit block. The branch tests the toggled profit
                        // setting, and the weights follow the same rule (1, 2 or 3). This code
                        // re-enables no activity view.
                        if (Build.VERSION.SDK_INT > 19)
                            TransitionManager.beginDelayedTransition(contentViewGroup);

                        Settings.Companion.getInstance(requireContext())
                                .setProfitShow(!Settings.Companion.getInstance(requireContext())
                                        .isProfitShow());
                        int countLimit1 = Settings.Companion.getInstance(requireContext())
                                .isDebtShow() ? (Settings.Companion.getInstance(requireContext())
                                .isProfitShow() ? 5 : 10) : (Settings.Companion.getInstance(requireContext())
                                .isProfitShow() ? 10 : 15);
                        // expense
                        adapterPagerExpense = new MainPagerAdapter(requireContext(), ArrayItem1(presenter.getExpense(requireContext(), false), Settings.Companion.getInstance(requireContext())
                                .isDoubleExpense() ? countLimit1 + 5 : countLimit1), Settings.Companion.getInstance(requireContext())
                                .isDoubleExpense() ? countLimit1 + 5 : countLimit1, Category.Type.expense);
                        pagerExpense.setAdapter(adapterPagerExpense);
                        indicatorExpense.setVisibility(adapterPagerExpense.getCount() == 1 ? View.GONE : View.VISIBLE);
                        indicatorExpense.attachToPager(pagerExpense);
                        tvExpense.setText(doubleValue.setDouble(MyApplication.fExpense).setCurrency(CURRENCY).build().getValueStringShort());
                        tvExpenseCent.setText(Voids.getCentValue(requireContext(), MyApplication.fExpense * 100.0, CURRENCY));
                        tvExpenseCurrency.setText(" " + CurrencyManager.getInstance().getSymbol(CURRENCY));

                        tvBudget.setText(doubleValue.setDouble(MyApplication.fBudget).setCurrency(CURRENCY).build().getValueStringShort());
                        tvBudgetCent.setText(Voids.getCentValue(requireContext(), MyApplication.fBudget * 100.0, CURRENCY));
                        tvBudgetCurrency.setText(" " + CurrencyManager.getInstance().getSymbol(CURRENCY));

                        if (Settings.Companion.getInstance(requireContext())
                                .isProfitShow()) {
                            contentExpense.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Settings.Companion.getInstance(requireContext())
                                    .isDebtShow() ? 1f : 2f));
                            contentProfit.setVisibility(View.VISIBLE);

                        } else {
                            contentExpense.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Settings.Companion.getInstance(requireContext())
                                    .isDebtShow() ? 2f : 3f));
                            contentProfit.setVisibility(View.GONE);

                        }
                        break;

                    case 4://update operation additional
                        // Operations dated after today leave every figure untouched. getDateInt
                        // turns both dates into comparable integers.
                        if (MyApplication.getDateInt(MyApplication.get_DATE_OPERATION()) > MyApplication.getDateInt(MyApplication.get_TODAY()))
                            return;
                        // Each position array holds a pager page at index 0, as
                        // pagerExpense.setCurrentItem uses it, and an item on that page at index
                        // 1. VALUE_OPERATION[0] is taken from the source side and [1] is added to
                        // the destination side.
                        try {
                            // update purse
                            if (MyApplication.get_TYPE_OPERATION().equals("purse")) {
                                // if group operation = debt
                                if (MyApplication.get_TYPE_CATEGORY().equals("expense") & MyApplication.get_TYPE_FROMCATEGORY().equals("debt")) {

                                    double debtValue = adapterPagerDebt.getValueItem(MyApplication.get_POSTION_FROMCATEGORY()[0], MyApplication.get_POSTION_FROMCATEGORY()[1]);
                                    adapterPagerDebt.updateItemValue(MyApplication.get_POSTION_FROMCATEGORY()[0], MyApplication.get_POSTION_FROMCATEGORY()[1], debtValue - MyApplication.get_VALUE_OPERATION()[0]);

                                    // With a budget period set, operations dated before the period
                                    // start count only against the debt. For example, with the
                                    // period starting on the 10th, an operation dated the 5th
                                    // returns here, and the expense item keeps its value.
                                    if ((BUDGET_PERIOD != 0) & (MyApplication.getDateInt(MyApplication.get_DATE_OPERATION()) < MyApplication.getDateInt(BUDGET_DATE_START)))
                                        return;

                                    double expenseValue = adapterPagerExpense.getValueItem(MyApplication.get_POSTION_CATEGORY()[0], MyApplication.get_POSTION_CATEGORY()[1]);
                                    adapterPagerExpense.updateItemValue(MyApplication.get_POSTION_CATEGORY()[0], MyApplication.get_POSTION_CATEGORY()[1], expenseValue + MyApplication.get_VALUE_OPERATION()[1]);
                                    pagerExpense.setCurrentItem(MyApplication.get_POSTION_CATEGORY()[0]);

                                } else {
                                    // if group operation = others
                                    double purseValue = adapterPagerPurse.getValueItem(MyApplication.get_POSTION_FROMCATEGORY()[0], MyApplication.get_POSTION_FROMCATEGORY()[1]);
                                    adapterPagerPurse.updateItemValue(MyApplication.get_POSTION_FROMCATEGORY()[0], MyApplication.get_POSTION_FROMCATEGORY()[1], purseValue - MyApplication.get_VALUE_OPERATION()[0]);

                                    if (MyApplication.get_TYPE_CATEGORY().contains("target")) // if group op = target
                                        return;

                                    if ((BUDGET_PERIOD != 0) & (MyApplication.getDateInt(MyApplication.get_DATE_OPERATION()) < MyApplication.getDateInt(BUDGET_DATE_START)))
                                        return;

                                    double expenseValue = adapterPagerExpense.getValueItem(MyApplication.get_POSTION_CATEGORY()[0], MyApplication.get_POSTION_CATEGORY()[1]);
                                    adapterPagerExpense.updateItemValue(MyApplication.get_POSTION_CATEGORY()[0], MyApplication.get_POSTION_CATEGORY()[1], expenseValue + MyApplication.get_VALUE_OPERATION()[1]);
                                }

                            } else if (MyApplication.get_TYPE_OPERATION().equals("profit")) {
                                //profit
                                double purseValue = adapterPagerPurse.getValueItem(MyApplication.get_POSTION_CATEGORY()[0], MyApplication.get_POSTION_CATEGORY()[1]);
                                adapterPagerPurse.updateItemValue(MyApplication.get_POSTION_CATEGORY()[0], MyApplication.get_POSTION_CATEGORY()[1], purseValue + MyApplication.get_VALUE_OPERATION()[1]);

                                if (MyApplication.get_TYPE_FROMCATEGORY().contains("target")) // if group op = target
                                    return;

                                if ((BUDGET_PERIOD != 0) & (MyApplication.getDateInt(MyApplication.get_DATE_OPERATION()) < MyApplication.getDateInt(BUDGET_DATE_START)))
                                    return;

                                double profitValue = adapterPagerProfit.getValueItem(MyApplication.get_POSTION_FROMCATEGORY()[0], MyApplication.get_POSTION_FROMCATEGORY()[1]);
                                adapterPagerProfit.updateItemValue(MyApplication.get_POSTION_FROMCATEGORY()[0], MyApplication.get_POSTION_FROMCATEGORY()[1], profitValue + MyApplication.get_VALUE_OPERATION()[0]);


                            } else if (MyApplication.get_TYPE_OPERATION().equals("transfer")) {
                                //transfer
                                double fPurseValue = adapterPagerPurse.getValueItem(MyApplication.get_POSTION_FROMCATEGORY()[0], MyApplication.get_POSTION_FROMCATEGORY()[1]);
                                adapterPagerPurse.updateItemValue(MyApplication.get_POSTION_FROMCATEGORY()[0], MyApplication.get_POSTION_FROMCATEGORY()[1], fPurseValue - MyApplication.get_VALUE_OPERATION()[0]);
                                double toPurseValue1 = adapterPagerPurse.getValueItem(MyApplication.get_POSTION_CATEGORY()[0], MyApplication.get_POSTION_CATEGORY()[1]);
                                adapterPagerPurse.updateItemValue(MyApplication.get_POSTION_CATEGORY()[0], MyApplication.get_POSTION_CATEGORY()[1], toPurseValue1 + MyApplication.get_VALUE_OPERATION()[1]);

                            } else if (MyApplication.get_TYPE_OPERATION().equals("debt_profit") | MyApplication.get_TYPE_OPERATION().equals("debt_child_profit")) {
                                //debt operation from profit
                                double fDebtValue = adapterPagerDebt.getValueItem(MyApplication.get_POSTION_FROMCATEGORY()[0], MyApplication.get_POSTION_FROMCATEGORY()[1]);
                                adapterPagerDebt.updateItemValue(MyApplication.get_POSTION_FROMCATEGORY()[0], MyApplication.get_POSTION_FROMCATEGORY()[1], fDebtValue - MyApplication.get_VALUE_OPERATION()[0]);
                                double toPurseValue = adapterPagerPurse.getValueItem(MyApplication.get_POSTION_CATEGORY()[0], MyApplication.get_POSTION_CATEGORY()[1]);
                                adapterPagerPurse.updateItemValue(MyApplication.get_POSTION_CATEGORY()[0], MyApplication.get_POSTION_CATEGORY()[1], toPurseValue + MyApplication.get_VALUE_OPERATION()[1]);


                            } else if (MyApplication.get_TYPE_OPERATION().equals("debt_purse") | MyApplication.get_TYPE_OPERATION().equals("debt_child_purse")) {
                                //debt operation from purse
                                double fPurseValue = adapterPagerPurse.getValueItem(MyApplication.get_POSTION_FROMCATEGORY()[0], MyApplication.get_POSTION_FROMCATEGORY()[1]);
                                adapterPagerPurse.updateItemValue(MyApplication.get_POSTION_FROMCATEGORY()[0], MyApplication.get_POSTION_FROMCATEGORY()[1], fPurseValue - MyApplication.get_VALUE_OPERATION()[0]);
                                double toDebtValue = adapterPagerDebt.getValueItem(MyApplication.get_POSTION_CATEGORY()[0], MyApplication.get_POSTION_CATEGORY()[1]);
                                adapterPagerDebt.updateItemValue(MyApplication.get_POSTION_CATEGORY()[0], MyApplication.get_POSTION_CATEGORY()[1], toDebtValue + MyApplication.get_VALUE_OPERATION()[1]);

                            }
                        } catch (IndexOutOfBoundsException e) {
                            Message msg1 = FragmentHomeScreen.h.obtainMessage(2, -1, 1);
                            FragmentHomeScreen.h.sendMessage(msg1);
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each pager gets a next arrow that steps forward one page (1) and a back arrow that steps
        // back one page (-1).
        HomeVoids.ScrollPager(pagerProfit, view.findViewById(R.id.item_next_profit), 1);
        HomeVoids.ScrollPager(pagerProfit, view.findViewById(R.id.item_back_profit), -1);

        HomeVoids.ScrollPager(pagerPurse, view.findViewById(R.id.item_next_purse), 1);
        HomeVoids.ScrollPager(pagerPurse, view.findViewById(R.id.item_back_purse), -1);

        HomeVoids.ScrollPager(pagerExpense, view.findViewById(R.id.item_next_expense), 1);
        HomeVoids.ScrollPager(pagerExpense, view.findViewById(R.id.item_back_expense), -1);

        HomeVoids.ScrollPager(pagerDebt, view.findViewById(R.id.item_next_debt), 1);
        HomeVoids.ScrollPager(pagerDebt, view.findViewById(R.id.item_back_debt), -1);

        llBudget.setOnClickListener(view1 -> startActivity(new Intent(requireContext(), ActivityBudget.class)));

        // Opens the operation list for purse operations. When a budget period is set, the list is
        // limited to the range from the period start to today.
        view.findViewById(R.id.ll_expense).setOnClickListener(view1 -> {
            Intent intent = new Intent(requireContext(), ActivityLenta.class);
            intent.putExtra("type", "purse");

            if (BUDGET_PERIOD != 0) {
                intent.putExtra("date1", BUDGET_DATE_START);
                intent.putExtra("date2", MyApplication.get_TODAY());
            }
            startActivity(intent);

        });

        llProfit.setOnClickListener(view1 -> {
            Intent intent = new Intent(requireContext(), ActivityLenta.class);
            intent.putExtra("type", "profit");
            if (BUDGET_PERIOD != 0) {
                intent.putExtra("date1", BUDGET_DATE_START);
                intent.putExtra("date2", MyApplication.get_TODAY());
            }
            startActivity(intent);

        });

        llBalance.setOnClickListener(view1 -> startActivity(new Intent(requireContext(), ActivityChartBalance.class)));

        // Reload code -1 with all set to 1 regenerates all four lists with reload set to true,
        // refreshes row visibility, and notifies the main activity; the four totals are then
        // requested separately.
        Refresh(-1, 1);
        presenter.generateBalance(requireContext());
        presenter.generateProfit(requireContext());
        presenter.generateBudget(requireContext());
        presenter.generateExpense(requireContext());

    }

    private void settingStatusShow() {

        BUDGET = Settings.Companion.getInstance(requireContext())
                .isBudget();

        llBudget.setVisibility(!BUDGET || !Settings.Companion.getInstance(requireContext())
                .isBudgetValueShow() ? View.GONE : View.VISIBLE);
        llBalance.setVisibility(Settings.Companion.getInstance(requireContext())
                .isBalanceValueShow() ? View.VISIBLE : View.GONE);
        llProfit.setVisibility(Settings.Companion.getInstance(requireContext())
                .isProfitValueShow() ? View.VISIBLE : View.GONE);
        llExpense.setVisibility(!Settings.Companion.getInstance(requireContext())
                .isExpenseValueShow() ? View.GONE : View.VISIBLE);
    }

    /**
     * Cuts a flat item list into pages of PageSize items each. For example, 12 items with PageSize
     * 5 give pages of 5, 5 and 2. 10 items give exactly two pages, because the check against the
     * last index stops an empty third page from being added. An empty list gives no pages.
     * PageSize must be positive, or the modulo throws ArithmeticException on the first item.
     */
    private List<Pager> ArrayItem1(List<Item> List, int PageSize) {
        List<Pager> items = new ArrayList<>();
        int page = 0, count = 1;
        for (int i = 0, all = List.size(); i < all; i++) {
            if (i == 0)
                items.add(new Pager(page));

            items.get(page)
                    .addItems(List.get(i));

            // count runs one ahead of i, so a page closes after every PageSize items; the second
            // condition skips opening a new page after the final item.
            if ((count % PageSize == 0) & (i != all - 1)) {
                items.add(new Pager(++page));
            }

            count++;
        }

        return items;
    }

    /**
     * Regenerates one list by code (1 purse, 2 expense, 3 debt, 4 profit) or all of them with -1;
     * all == 1 becomes the presenter's reload flag. Only -1 refreshes row visibility, and an
     * unknown code loads nothing but still notifies the main activity.
     */
    private void Refresh(int Refresh, int all) {
        switch (Refresh) {
            case 1://purse
                presenter.PurseGenerate(requireContext(), all == 1);
                break;
            case 2://expense
                presenter.ExpenseGenerate(requireContext(), all == 1);
                break;
            case 3://debt
                presenter.DebtGenerate(requireContext(), all == 1);
                break;
            case -1: //all
                // The null checks skip any list whose pager has not been found, which is the case
                // before onCreateView has run.
                if (pagerProfit != null)
                    presenter.ProfitGenerate(requireContext(), all == 1);

                if (pagerPurse != null)
                    presenter.PurseGenerate(requireContext(), all == 1);

                if (pagerExpense != null)
                    presenter.ExpenseGenerate(requireContext(), all == 1);

                if (pagerDebt != null)
                    presenter.DebtGenerate(requireContext(), all == 1);
                settingStatusShow();
                break;
            case 4: //profit
                presenter.ProfitGenerate(requireContext(), all == 1);
                break;
        }

        //notify the main activity
        if (ActivityMain.h != null)
            ActivityMain.h.sendEmptyMessage(4);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void successPurse(List<Item> listsPurse) {
        // Stores the list in the presenter first, so later calls to its getters see the same data
        // the adapter shows.
        presenter.setPurse(listsPurse);

        // Purse pages hold 10 items with the double-purse setting and 5 without it.
        int countLimit = Settings.Companion.getInstance(requireContext())
                .isDoublePurse() ? 10 : 5;

        adapterPagerPurse = new MainPagerAdapter(requireContext(), ArrayItem1(listsPurse, countLimit), countLimit, Category.Type.purse);
        pagerPurse.setAdapter(adapterPagerPurse);
        // The indicator is hidden when the adapter reports exactly one page.
        indicatorPurse.setVisibility(adapterPagerPurse.getCount() == 1 ? View.GONE : View.VISIBLE);
        indicatorPurse.attachToPager(pagerPurse);
        pagerPurse.setCurrentItem(smoothPositionPurse);
    }

    @Override
    public void successProfit(List<Item> listsProfit) {
        presenter.setProfit(listsProfit);

        // profit
        adapterPagerProfit = new MainPagerAdapter(requireContext(), ArrayItem1(listsProfit, 5), 5, Category.Type.profit);
        pagerProfit.setAdapter(adapterPagerProfit);
        indicatorProfit.setVisibility(adapterPagerProfit.getCount() == 1 ? View.GONE : View.VISIBLE);
        indicatorProfit.attachToPager(pagerProfit);
        pagerProfit.setCurrentItem(smoothPositionProfit);
    }

    @Override
    public void successExpense(List<Item> listsExpense) {
        presenter.setExpense(listsExpense);

        // The same page-size rule as handler codes 3 and 7: 5, 10 or 15 items depending on the
        // visible neighbours, plus 5 with the double-expense setting.
        int countLimit = Settings.Companion.getInstance(requireContext())
                .isDebtShow() ? (Settings.Companion.getInstance(requireContext())
                .isProfitShow() ? 5 : 10) : (Settings.Companion.getInstance(requireContext())
                .isProfitShow() ? 10 : 15);

        // expense
        adapterPagerExpense = new MainPagerAdapter(requireContext(), ArrayItem1(listsExpense, Settings.Companion.getInstance(requireContext())
                .isDoubleExpense() ? countLimit + 5 : countLimit), Settings.Companion.getInstance(requireContext())
                .isDoubleExpense() ? countLimit + 5 : countLimit, Category.Type.expense);
        pagerExpense.setAdapter(adapterPagerExpense);
        indicatorExpense.setVisibility(adapterPagerExpense.getCount() == 1 ? View.GONE : View.VISIBLE);
        indicatorExpense.attachToPager(pagerExpense);
        pagerExpense.setCurrentItem(smoothPositionExpense);
    }

    @Override
    public void successDebt(List<Item> listsDebt) {
        presenter.setDebt(listsDebt);
        // debt
        adapterPagerDebt = new MainPagerAdapter(requireContext(), ArrayItem1(listsDebt, 5), 5, Category.Type.debt);
        pagerDebt.setAdapter(adapterPagerDebt);
        indicatorDebt.setVisibility(adapterPagerDebt.getCount() == 1 ? View.GONE : View.VISIBLE);
        indicatorDebt.attachToPager(pagerDebt);
        pagerDebt.setCurrentItem(smoothPositionDebt);
    }

    @Override
    public void setStatusBalance(double balanceValue) {
        // Each total is shown as three parts: the short value string, the cents from
        // Voids.getCentValue fed the value times 100 (12.34 becomes 1234.0), and the currency
        // symbol after a space. Unlike the other three totals, the balance is not stored in
        // MyApplication.
        tvBalance.setText(doubleValue.setDouble(balanceValue).setCurrency(CURRENCY).build().getValueStringShort());
        tvBalanceCent.setText(Voids.getCentValue(requireContext(), balanceValue * 100.0, CURRENCY));
        tvBalanceCurrency.setText(" " + CurrencyManager.getInstance().getSymbol(CURRENCY));
    }

    @Override
    public void setStatusProfit(double profitValue) {
        // Kept in MyApplication so other code can read the latest profit total.
        MyApplication.fProfit = profitValue;
        tvProfit.setText(doubleValue.setDouble(MyApplication.fProfit).setCurrency(CURRENCY).build().getValueStringShort());
        tvProfitCent.setText(Voids.getCentValue(requireContext(), MyApplication.fProfit * 100.0, CURRENCY));
        tvProfitCurrency.setText(" " + CurrencyManager.getInstance().getSymbol(CURRENCY));
    }

    @Override
    public void setStatusExpense(double expenseValue) {
        // Stored before display, because handler codes 3 and 7 redraw the expense total from this
        // field.
        MyApplication.fExpense = expenseValue;
        tvExpense.setText(doubleValue.setDouble(MyApplication.fExpense).setCurrency(CURRENCY).build().getValueStringShort());
        tvExpenseCent.setText(Voids.getCentValue(requireContext(), MyApplication.fExpense * 100.0, CURRENCY));
        tvExpenseCurrency.setText(" " + CurrencyManager.getInstance().getSymbol(CURRENCY));
    }

    @Override
    public void setStatusBudget(double budgetValue) {
        // Stored before display, because handler codes 3 and 7 redraw the budget total from this
        // field.
        MyApplication.fBudget = budgetValue;
        tvBudget.setText(doubleValue.setDouble(MyApplication.fBudget).setCurrency(CURRENCY).build().getValueStringShort());
        tvBudgetCent.setText(Voids.getCentValue(requireContext(), MyApplication.fBudget * 100.0, CURRENCY));
        tvBudgetCurrency.setText(" " + CurrencyManager.getInstance().getSymbol(CURRENCY));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroy presenter
        presenter.onDestroy();

        DatabaseChangeEvent.getInstance().unsubscribe(toString());
    }

}
