/*
 * Connects the app's item objects to the SQLite layer through one Context. Each insert method
 * unpacks an item's public fields or getters into a static SQLiteClasses helper. The four bulk
 * getters wrap a table select in Observable.just, so the query runs on the calling thread when the
 * method is called, and the whole list is emitted once. The three id lookups defer their query to
 * subscription on the io scheduler, then reduce each row to a single id string. Every select here,
 * except the one for categories, keeps only rows with status = 1.
 */
package ru.rallator.procoins.app._brain.request;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemPercent;
import ru.rallator.procoins.app.Items.ItemSubcategory;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.DB.Tables.Category;
import ru.rallator.procoins.app.Other.DB.Tables.Percent;
import ru.rallator.procoins.app.Other.DB.Tables.Subcategory;
import ru.rallator.procoins.app.Other.DB.Tables.TagsLink;
import ru.rallator.procoins.app.Other.DB.Tables.Transaction;
import ru.rallator.procoins.app.Other.SQLiteClasses;

public class Model {
    /**
     * Passed to every SQLiteClasses helper, singleton lookup and table select made by this class.
     */
    private Context context;

    public Model(Context context) {
        this.context = context;
    }

    public void insertCategory(ItemCategory itemCategory) {
        SQLiteClasses.InsertCategoryBD(context, itemCategory.ID, itemCategory.TYPE, itemCategory.SUBTYPE,
                itemCategory.ICON, itemCategory.VALUE, itemCategory.VALUE_LIMIT, itemCategory.CURRENCY, itemCategory.MULTICURRENCY,
                itemCategory.STATUS, itemCategory.NAME, itemCategory.COLOR, itemCategory.COLOR_FALSE, itemCategory.PHONE, itemCategory.SHOW_IN_REPORT);
    }

    public void insertSubcategory(ItemSubcategory itemSubcategory) {
        SQLiteClasses.InsertSubcategoryBD(context, itemSubcategory.ID, itemSubcategory.NAME, itemSubcategory.STATUS,
                itemSubcategory.CATEGORY_ID, itemSubcategory.POSITION);
    }

    public void insertTransaction(ItemTransaction transaction) {
        // The owner id is read at insert time from User.getInstance(context).getUser(), not from
        // the item. VALUE and VALUE_CURRENCY are passed as strings via String.valueOf, and the
        // database comes from the DBHelper singleton rather than from the context.
        SQLiteClasses.InsertTransactionBD(DBHelper.getInstance(context), transaction.getID(), User.getInstance(context).getUser().getId(),
                transaction.getTYPE(), transaction.getCATEGORY(), transaction.getFROMCATEGORY(), transaction.getSUBCATEGORY(),
                String.valueOf(transaction.getVALUE()), String.valueOf(transaction.getVALUE_CURRENCY()), transaction.getCURRENCY(),
                transaction.getDESCRIPTION(), transaction.getSTATUS(), transaction.getPERIOD(), transaction.getITERATION(),
                transaction.getIMAGE_URI(), transaction.getDATA(), transaction.getTIME(), transaction.getDATA2(),
                transaction.getCHILD(), transaction.getID_SPLIT());
    }

    public void insertPercent(ItemPercent item) {
        SQLiteClasses.InsertPercentBD(context, item.ID, item.TRANSACTION_ID, item.PERCENT, item.PERIOD, item.STATUS);
    }

    public Observable<List<ItemCategory>> getCategoriesObservable() {
        // Observable.just evaluates its argument right away, so this query runs on the caller's
        // thread when the method is called. Every subscriber gets that same list. No status filter
        // is applied.
        return Observable.just(new Category().select(context, new Category.Field[]{Category.Field.ALL}, null, null));
    }

    public Observable<List<ItemSubcategory>> getSubcategoriesObservable() {
        // Queried eagerly, like the categories, but limited to rows with status = 1.
        return Observable.just(new Subcategory().select(context, new Subcategory.Field[]{Subcategory.Field.ALL}, "status = 1", null));
    }

    public Observable<List<ItemTransaction>> getTransactionsObservable() {
        return Observable.just(new Transaction().select(context, new Transaction.Field[]{Transaction.Field.ALL}, "status = 1", null));
    }

    public Observable<List<ItemPercent>> getPercentsObservable() {
        return Observable.just(new Percent().select(context, new Percent.Field[]{Percent.Field.ALL}, "status = 1", null));
    }

    public Observable<List<String>> getTransactionsIdFromCategoryObservable(String id) {
        // The same id fills both ? placeholders, so a transaction matches if the id equals either
        // its fromcategory or its category.
        final String[] args = {
                id,
                id
        };

        // select runs on subscription, so subscribeOn(Schedulers.io()) moves the query as well as
        // the flattening and collecting. toList emits an empty list when no rows match.
        return Observable.fromCallable(() -> new Transaction().select(context, new Transaction.Field[]{Transaction.Field.uid}, "status = 1 and (fromcategory = ? or category = ?)", args))
                .flatMapIterable(list -> list)
                .flatMap(transaction -> Observable.just(transaction.getID()))
                .toList()
                .toObservable()
                .defaultIfEmpty(new ArrayList<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Ids of live (status = 1) subcategories that belong to the given category. The query runs
     * on subscription, as above.
     */
    public Observable<List<String>> getSubcategoriesIdFromCategoryObservable(String id) {
        final String[] args = {
                id
        };

        // Only the id field is requested, and ID is the only value read from each returned
        // subcategory.
        return Observable.fromCallable(() -> new Subcategory().select(context, new Subcategory.Field[]{Subcategory.Field.id}, "status = 1 and category = ?", args))
                .flatMapIterable(list -> list)
                .flatMap(subcategory -> Observable.just(subcategory.ID))
                .toList()
                .toObservable()
                .defaultIfEmpty(new ArrayList<>())
                .subscribeOn(Schedulers.io());
    }

    public Observable<List<String>> getTagsIdFromTransactionObservable(String id) {
        final String[] args = {
                id
        };

        // Each link row whose id_operation equals the given id contributes its id_tag. toList
        // keeps duplicates, so a tag linked twice appears twice.
        return Observable.fromCallable(() -> new TagsLink().select(context, new TagsLink.Field[]{TagsLink.Field.id_tag}, "status = 1 and id_operation = ?", args))
                .flatMapIterable(list -> list)
                .flatMap(tagsLink -> Observable.just(tagsLink.getID_TAG()))
                .toList()
                .toObservable()
                .defaultIfEmpty(new ArrayList<>())
                .subscribeOn(Schedulers.io());
    }
}
