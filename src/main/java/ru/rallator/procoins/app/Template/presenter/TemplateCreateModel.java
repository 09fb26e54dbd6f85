/*
 * Sits between the presenter and TemplateCreateDataSource. It builds one data source from the
 * Context and forwards every request to it with the same arguments and listener. Results still
 * come back through those listeners, so the model adds no state or threading of its own. The
 * generate methods are the category and subcategory queries under other names.
 */
package ru.rallator.procoins.app.Template.presenter;

import android.content.Context;

import ru.rallator.procoins.app.Items.ItemTemplate;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Template.datasource.TemplateCreateDataSource;

public class TemplateCreateModel {

    /**
     * Created once in the constructor and used by every method, so all requests made through one
     * model share one data source.
     */
    private TemplateCreateDataSource dataSource;

    public TemplateCreateModel(final Context context) {
        dataSource = new TemplateCreateDataSource(context);
    }

    /**
     * Forwards to getCategoryItems on the data source; callers reach it through the presenter's
     * getCategoryItems.
     */
    void generateCategory(final TemplateCreateDataSource.CompleteGetCategoryListListener completeGetCategoryListListener, final TemplateCreateDataSource.Type type, final String login, final String myCurrency) {
        dataSource.getCategoryItems(completeGetCategoryListListener, type, login, myCurrency);
    }

    void generateSubcategory(final TemplateCreateDataSource.CompleteGetCategoryListListener completeGetCategoryListListener, final String categoryID, final String login, final String currency, final int countSDTK) {
        dataSource.getSubcategoryItems(completeGetCategoryListListener, categoryID, login, currency, countSDTK);
    }

    public void getTransaction(final TemplateCreateDataSource.CompleteGetTransactionListener completeTransactionListener, final String transactionID) {
        dataSource.getTransaction(completeTransactionListener, transactionID);
    }

    public void getTemplate(final TemplateCreateDataSource.CompleteGetTemplateListener completeTemplateListener, final String templateID) {
        dataSource.getTemplate(completeTemplateListener, templateID);
    }

    public void getTags(final TemplateCreateDataSource.CompleteGetTagsListener completeGetTagsListener, final String templateID) {
        dataSource.getTags(completeGetTagsListener, templateID);
    }

    void writeTemplate(final TemplateCreateDataSource.CompleteWriteListener completeWriteListener, final ItemTemplate template, final ItemTransaction transaction) {
        dataSource.writeTemplate(completeWriteListener, template, transaction);
    }

    /**
     * The only method here with a direct return value; the data source answers it synchronously.
     */
    boolean isDuplicateNameTemplate(final String nameTemplate) {
        return dataSource.isDuplicateNameTemplate(nameTemplate);
    }
}
