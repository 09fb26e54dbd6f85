/*
 * Thin facade the rest of the app calls to read and write finance data; each method forwards to
 * whichever DataCenter is current. Reads return Observables built from the in-memory maps. Writes
 * update those maps and, when changeAndroid is true, first persist through the Model. Brain
 * replaces the DataCenter after each reload.
 */
package ru.rallator.procoins.app._brain;

import io.reactivex.Observable;

import java.util.List;

import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemPercent;
import ru.rallator.procoins.app.Items.ItemSubcategory;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app._brain.model.Category;
import ru.rallator.procoins.app._brain.model.Percent;
import ru.rallator.procoins.app._brain.model.Subcategory;
import ru.rallator.procoins.app._brain.model.Transaction;
import ru.rallator.procoins.app._brain.request.Model;

public class Commands {
    private DataCenter dataCenter;

    /**
     * Starts with an empty DataCenter so the field is never null before Brain's first reload
     * finishes.
     */
    Commands(Model model) {
        this.dataCenter = new DataCenter(model);
    }

    public Observable<List<Transaction>> getCategoryOperations(String categoryId) {
        return dataCenter.getOperationFromCategoryIdObservable(categoryId);
    }

    public Observable<List<Subcategory>> getCategorySubcategories(String categoryId) {
        return dataCenter.getSubcategoryFromCategoryIdObservable(categoryId);
    }

    public Observable<Category> getCategory(String categoryId) {
        return dataCenter.getCategoryFromIdObservable(categoryId);
    }

    public Observable<Transaction> getOperation(String transactionId) {
        return dataCenter.getTransactionFromIdObservable(transactionId);
    }

    public Observable<Subcategory> getSubcategory(String subcategoryId) {
        return dataCenter.getSubcategoryFromIdObservable(subcategoryId);
    }

    public Observable<Percent> getPercent(String percentId) {
        return dataCenter.getPercentFromIdObservable(percentId);
    }

    /**
     * With changeAndroid false only the in-memory copy changes; nothing is written through the
     * Model.
     */
    public void writeCategory(ItemCategory category, boolean changeAndroid) {
        dataCenter.putCategory(category, changeAndroid);
    }

    public void writeSubcategory(ItemSubcategory subcategory, boolean changeAndroid) {
        dataCenter.putSubcategory(subcategory, changeAndroid);
    }

    public void writeTransaction(ItemTransaction transaction, boolean changeAndroid) {
        dataCenter.putTransaction(transaction, changeAndroid);
    }

    public void writePercent(ItemPercent percent, boolean changeAndroid) {
        dataCenter.putPercent(percent, changeAndroid);
    }

    /**
     * Package-private so that only Brain swaps it. Observables handed out earlier stay bound to
     * the DataCenter that built them.
     */
    void setDataCenter(DataCenter dataCenter) {
        this.dataCenter = dataCenter;
    }
}
