/*
 * In-memory cache of categories, subcategories, transactions and percents, each held in a HashMap
 * keyed by id, plus the links between them. A category keeps sets of its transaction and
 * subcategory ids, and a transaction keeps its percent id. The put methods take database items and
 * optionally persist them through the Model. They then either delete the record with its links or
 * merge it with the cached object through BDtoBrainMapper. The maps have no locking; the list
 * reads subscribe on the main thread, where Brain also installs each new DataCenter.
 */
package ru.rallator.procoins.app._brain;

import android.support.annotation.NonNull;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemPercent;
import ru.rallator.procoins.app.Items.ItemSubcategory;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app._brain.mapper.BDtoBrainMapper;
import ru.rallator.procoins.app._brain.model.Category;
import ru.rallator.procoins.app._brain.model.Percent;
import ru.rallator.procoins.app._brain.model.Subcategory;
import ru.rallator.procoins.app._brain.model.Transaction;
import ru.rallator.procoins.app._brain.request.Model;

public class DataCenter {
    private Model                       model;
    private Map<String, Transaction>    transactions;
    private Map<String, Subcategory>    subcategories;
    private Map<String, Category>       categories;
    private Map<String, Percent>        percents;

    public DataCenter(Model model) {
        this.model = model;
        this.transactions = new HashMap<>();
        this.subcategories = new HashMap<>();
        this.categories = new HashMap<>();
        this.percents = new HashMap<>();
    }

    /**
     * Observable.just looks the id up when this method is called, so the Observable emits that
     * snapshot and never sees later puts.
     */
    public Observable<Subcategory> getSubcategoryFromIdObservable(String subcategoryId) {
        return Observable.just(subcategories.get(subcategoryId));
    }

    public Observable<Transaction> getTransactionFromIdObservable(String transactionId) {
        return Observable.just(transactions.get(transactionId));
    }

    public Observable<Category> getCategoryFromIdObservable(String categoryId) {
        return Observable.just(categories.get(categoryId));
    }

    public Observable<Percent> getPercentFromIdObservable(String percentId) {
        return Observable.just(percents.get(percentId));
    }

    /**
     * Takes the category's set of transaction ids, turns each id into its cached Transaction and
     * gathers them into one list in the set's iteration order. For ids {a, b} it emits
     * [transactions.get(a), transactions.get(b)]. Subscribing and observing on the main thread
     * keeps the map reads on the thread where Brain swaps DataCenters.
     */
    public Observable<List<Transaction>> getOperationFromCategoryIdObservable(String categoryId) {
        return Observable.just(categories.get(categoryId).getTransactions())
                .flatMapIterable(list -> list)
                .flatMap(s -> Observable.just(transactions.get(s)))
                .toList()
                .toObservable()
                .defaultIfEmpty(new ArrayList<>())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()
        );
    }

    /**
     * Same pipeline as the transaction list, run over the category's subcategory id set.
     */
    public Observable<List<Subcategory>> getSubcategoryFromCategoryIdObservable(String categoryId) {
        return Observable.just(categories.get(categoryId).getSubcategories())
                .flatMapIterable(list -> list)
                .flatMap(s -> Observable.just(subcategories.get(s)))
                .toList()
                .toObservable()
                .defaultIfEmpty(new ArrayList<>())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()
        );
    }

    /**
     * Removes only from this map; callers such as putTransaction clear the ids held by categories
     * themselves.
     */
    public void removeTransactions(String transactionId) {
        transactions.remove(transactionId);
    }

    public void removeSubcategory(String subcategoryId) {
        subcategories.remove(subcategoryId);
    }

    public void removeCategory(String categoryId) {
        categories.remove(categoryId);
    }

    public void removePercent(String percentId) {
        percents.remove(percentId);
    }

    /**
     * Bulk loads pass false because the items just came from the Model and need no write-back.
     */
    public void putAllSubcategories(List<ItemSubcategory> subcategories) {
        for (ItemSubcategory bd : subcategories) putSubcategory(bd, false);
    }

    public void putAllTransactions(List<ItemTransaction> transactions) {
        for (ItemTransaction bd: transactions) putTransaction(bd, false);
    }

    public void putAllCategories(List<ItemCategory> categories) {
        for (ItemCategory bd: categories) putCategory(bd, false);
    }

    public void putAllPercents(List<ItemPercent> percents) {
        for (ItemPercent bd: percents) putPercent(bd, false);
    }

    /**
     * STATUS 1 keeps the transaction and any other value deletes it. A delete drops the percent
     * linked to the cached copy, takes the id out of its source and target categories, then
     * removes the transaction.
     */
    public void putTransaction(@NonNull ItemTransaction transactionBD, boolean changeToAndroid) {
        if (changeToAndroid) {
            model.insertTransaction(transactionBD);
        }
        if (transactionBD.getSTATUS() != 1) {
            if (transactions.get(transactionBD.getID()) != null) {
                removePercent(transactions.get(transactionBD.getID()).getPercent());
            }
            if (categories.get(transactionBD.getFROMCATEGORY()) != null) {
                categories.get(transactionBD.getFROMCATEGORY()).removeTransaction(transactionBD.getID());
            }
            if (categories.get(transactionBD.getCATEGORY()) != null) {
                categories.get(transactionBD.getCATEGORY()).removeTransaction(transactionBD.getID());
            }
            removeTransactions(transactionBD.getID());
        } else {
            // Stripping the id from every category first means an edited transaction moved from
            // category A to B ends up listed only in B. The null check covers entries stored as
            // null when the mapper did not recognise a category type.
            for (Category category : categories.values()) {
                if (category != null) {
                    category.removeTransaction(transactionBD.getID());
                }
            }
            if (categories.get(transactionBD.getCATEGORY()) != null) {
                categories.get(transactionBD.getCATEGORY()).addTransaction(transactionBD.getID());
            }
            if (categories.get(transactionBD.getFROMCATEGORY()) != null) {
                categories.get(transactionBD.getFROMCATEGORY()).addTransaction(transactionBD.getID());
            }
            // The mapper builds a new Transaction entirely from the item, replacing any cached
            // one.
            transactions.put(transactionBD.getID(), BDtoBrainMapper.convertTransactionBDtoTransactionBrain(transactions.get(transactionBD.getID()), transactionBD));
            Log.d("ProCoins Brain", "changeTransaction, count: " + transactions.size());
        }
    }

    /**
     * Here STATUS 0 deletes and any other value keeps, unlike transactions, where only 1 keeps.
     */
    public void putSubcategory(@NonNull ItemSubcategory subcategory, boolean changeToAndroid) {
        if (changeToAndroid) {
            model.insertSubcategory(subcategory);
        }
        if (subcategory.STATUS == 0) {
            if (categories.get(subcategory.CATEGORY_ID) != null) {
                categories.get(subcategory.CATEGORY_ID).removeSubcategory(subcategory.ID);
            }
            removeSubcategory(subcategory.ID);
        } else {
            if (categories.get(subcategory.CATEGORY_ID) != null) {
                categories.get(subcategory.CATEGORY_ID).addSubcategory(subcategory.ID);
            }
            // The cached subcategory is passed in so that its position survives the update.
            subcategories.put(subcategory.ID, BDtoBrainMapper.convertSubcategoryBDtoSubcategoryBrain(subcategories.get(subcategory.ID), subcategory));
            Log.d("ProCoins Brain", "changeSubcategory, count: " + subcategories.size());
        }
    }

    /**
     * Categories have no delete branch: every call upserts, carrying over the cached position,
     * linked id sets and totals, and an unknown type stores null under the id.
     */
    public void putCategory(@NonNull ItemCategory category, boolean changeToAndroid) {
        if (changeToAndroid) {
            model.insertCategory(category);
        }
        categories.put(category.ID, BDtoBrainMapper.convertCategoryBDtoCategoryBrain(categories.get(category.ID), category));
        Log.d("ProCoins Brain", "changeCategory, count: " + categories.size());
    }

    /**
     * STATUS 0 deletes the percent and blanks the percent id on its transaction; any other value
     * links the transaction to this percent and upserts it.
     */
    public void putPercent(@NonNull ItemPercent percent, boolean changeToAndroid) {
        if (changeToAndroid) {
            model.insertPercent(percent);
        }
        if (percent.STATUS == 0) {
            if (transactions.get(percent.TRANSACTION_ID) != null) {
                transactions.get(percent.TRANSACTION_ID).setPercent("");
            }
            removePercent(percent.ID);
        } else {
            if (transactions.get(percent.TRANSACTION_ID) != null) {
                transactions.get(percent.TRANSACTION_ID).setPercent(percent.ID);
            }
            percents.put(percent.ID, BDtoBrainMapper.convertPercentBDtoPercentBrain(percents.get(percent.ID), percent));
            Log.d("ProCoins Brain", "changePercent, count: " + percents.size());
        }
    }
}
