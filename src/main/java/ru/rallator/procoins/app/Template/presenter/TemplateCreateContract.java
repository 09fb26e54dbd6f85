/*
 * Declares the contract between the template create/edit screen and its presenter. The Presenter
 * side requests category, subcategory, transaction, template and tag data and writes templates.
 * Each of those answers arrives later through a listener type from TemplateCreateDataSource; only
 * the duplicate-name check returns its answer directly. The View side receives the values the
 * presenter loads and shows them in form fields, the tag list and the category pickers.
 */
package ru.rallator.procoins.app.Template.presenter;

import ru.rallator.procoins.app.Items.ItemTemplate;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Template.datasource.TemplateCreateDataSource;
import ru.rallator.procoins.app.core.mvp.MvpPresenter;
import ru.rallator.procoins.app.core.mvp.MvpView;

public interface TemplateCreateContract {

    interface Presenter extends MvpPresenter<View> {

        /**
         * The result comes through the listener rather than as a return value, so callers must act
         * on it inside the callback.
         */
        void getCategoryItems(final TemplateCreateDataSource.CompleteGetCategoryListListener completeGetCategoryListListener, final TemplateCreateDataSource.Type type, final String login, final String currency);


        void getSubcategoryItems(final TemplateCreateDataSource.CompleteGetCategoryListListener completeGetCategoryListListener, final String categoryID, final String login, final String currency, final int countSDTK);


        void getTransaction(final TemplateCreateDataSource.CompleteGetTransactionListener completeTransactionListener, final String transactionID);


        void getTemplate(final TemplateCreateDataSource.CompleteGetTemplateListener completeTemplateListener, final String templateID);


        void getTags(final TemplateCreateDataSource.CompleteGetTagsListener completeGetTagsListener, final String templateID);


        void writeTemplate(final TemplateCreateDataSource.CompleteWriteListener completeWriteListener, final ItemTemplate template, final ItemTransaction transaction);


        /**
         * Answers at once instead of through a listener, so it can be used inside form validation
         * before a write starts.
         */
        boolean isDuplicateNameTemplate(final String nameTemplate);
    }

    interface View extends MvpView {

        void setNameInput(String nameInput);

        void setValueInput(Double double_zero);

        void setDescription(String description);

        void setToolbarTitle(String valueOf);

        void subcategoryHide();

        void setTags(String[] tags);

        /**
         * The three init methods take the DataCallback delivered by a category request and fill
         * the matching picker with it.
         */
        void initDataSubcategory(final TemplateCreateDataSource.DataCallback dataCallback);

        void initDataFromcategory(final TemplateCreateDataSource.DataCallback dataCallback);

        void initDataCategory(final TemplateCreateDataSource.DataCallback dataCallback);
    }
}
