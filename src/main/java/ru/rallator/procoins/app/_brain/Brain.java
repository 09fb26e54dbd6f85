/*
 * Process-wide singleton that owns the data Model and the Commands facade. restartBrain loads
 * categories, subcategories, transactions and percents from the Model on an IO thread and fills a
 * fresh DataCenter with them. It then hands that DataCenter to Commands on the main thread. Until
 * that first swap, Commands works on the empty DataCenter made in the constructor.
 */
package ru.rallator.procoins.app._brain;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ru.rallator.procoins.app._brain.request.Model;

/**
 * Построен на RxJava и RxAndroid.
 */
public class Brain {
    @SuppressLint("StaticFieldLeak")
    private static Brain brain;
    private Context   context;
    private Model     model;
    private Commands  commands;

    /**
     * Synchronized so that concurrent first calls build only one instance; once it is built, the
     * argument is ignored.
     */
    public static synchronized Brain getInstance(Application application) {
        if (brain == null) brain = new Brain(application.getApplicationContext());
        return brain;
    }

    /**
     * Returns null until the Application overload has run once.
     */
    public static Brain getInstance() {
        return brain;
    }

    private Brain(Context context) {
        model = new Model(context);
        this.commands = new Commands(model);
    }

    public void restartBrain() {
        init();
    }

    private void init() {
        // загрузка категорий, подкатегорий, транзакций и процентов в новый DataCenter
        Observable.zip(
                model.getCategoriesObservable(),
                model.getSubcategoriesObservable(),
                model.getTransactionsObservable(),
                model.getPercentsObservable(),
                (categories, subcategories, transactions, percents) -> {
                    // A new DataCenter is built instead of refilling the old one, so readers keep
                    // seeing the old data until the swap; on error the failure is only logged and
                    // Commands keeps its previous DataCenter.
                    DataCenter dataCenter = new DataCenter(model);
                    // Categories go in first and percents last. Putting a subcategory or
                    // transaction adds its id to an already cached category, and putting a percent
                    // links it to an already cached transaction, so another order would drop those
                    // links.
                    dataCenter.putAllCategories(categories);
                    dataCenter.putAllSubcategories(subcategories);
                    dataCenter.putAllTransactions(transactions);
                    dataCenter.putAllPercents(percents);
                    return dataCenter;
                })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                dataCenter -> commands.setDataCenter(dataCenter),
                e -> Log.e(toString(), e.getMessage(), e));
    }

    public Commands getCommands() {
        return commands;
    }
}
