/*
 * Drives the template create/edit screen. init either loads an existing template, its tags and its
 * transaction through chained callbacks and pushes them to the View, or sets up a blank form; in
 * both cases it then requests the list of source categories. save validates the form fields,
 * replaces the tag links directly in SQLite, builds a template and its linked transaction from the
 * input, and hands both to the model for writing. The template and transaction loaded by init are
 * kept in fields, and save uses them to tell editing from creating, so init's callbacks must have
 * run before save can act in edit mode.
 */
package ru.rallator.procoins.app.Template.presenter;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Items.ItemTagsLink;
import ru.rallator.procoins.app.Items.ItemTemplate;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Template.datasource.TemplateCreateDataSource;
import ru.rallator.procoins.app.Units.Manager.OperationManager;
import ru.rallator.procoins.app.core.mvp.PresenterBase;

public class TemplateCreatePresenter extends PresenterBase<TemplateCreateContract.View> implements TemplateCreateContract.Presenter {

    private Context context;
    private TemplateCreateModel model;

    /**
     * Null until init loads an existing template; save treats null as creating a new template and
     * non-null as editing this one.
     */
    private ItemTemplate itemTemplate;
    /**
     * Set only inside init's transaction callback; init reads it to choose the source category it
     * passes on.
     */
    private ItemTransaction itemTransaction;


    public TemplateCreatePresenter(final Context context, final TemplateCreateModel model) {
        this.context = context;
        this.model = model;
    }

    public ItemTemplate getItemTemplate() {
        return itemTemplate;
    }

    public ItemTransaction getItemTransaction() {
        return itemTransaction;
    }

    /**
     * The checks run in a fixed order, and the first one that fails shows a toast and returns
     * without writing, so an empty name is reported before a missing category.
     */
    public void save(final TemplateCreateDataSource.CompleteWriteListener completeWriteListener, String nametemplate, String value_string, String description, String fromcategory, String category, String subcategory, String type, String fromtype, String comment, final String[] tags) {

        // All whitespace is removed before the length test, so a name made only of spaces is
        // rejected: "   " becomes "" with length 0.
        if (nametemplate.replaceAll("\\s", "").length() == 0) {

            MyApplication.ToastShow(context, context.getResources().getString(R.string.rename_enter_template), "");

        } else if (category.isEmpty()) {

            MyApplication.ToastShow(context, context.getResources().getString(R.string.template3), "");

        } else if (fromcategory.isEmpty()) {

            MyApplication.ToastShow(context, context.getResources().getString(R.string.template4), "");

        } else if (category.equals(fromcategory)) {

            // A template whose source and target category have the same ID is refused.
            MyApplication.ToastShow(context, context.getResources().getString(R.string.template_error_2), "");

        } else if (getItemTemplate() == null && isDuplicateNameTemplate(nametemplate) || getItemTemplate() != null && !nametemplate.equals(getItemTemplate().NAME) && isDuplicateNameTemplate(nametemplate)) {

            // A new template fails on any existing name. An edited one fails only when its name
            // was changed to one that already exists, so saving "Rent" unchanged as "Rent" passes.
            MyApplication.ToastShow(context, context.getResources().getString(R.string.rename_enter_template_error), "");

        } else {

            // These inputs would make Double.valueOf throw, so they are read as zero; "." becomes
            // "0" and gives 0.0.
            if (value_string.length() == 0 || value_string.equals(".") || value_string.equals(",")) {
                value_string = "0";
            }

            // Editing reuses the loaded template's ID, so the same ID is written again; a new
            // template gets an ID from MyApplication.TimeStamp.
            final String idTemplate = getItemTemplate() != null ? getItemTemplate().ID : MyApplication.TimeStamp("");

            //получение типа
            final String _type = OperationManager.getTypeTransaction(type, fromtype);
            // When OperationManager returns no type, save stops silently with no toast, before any
            // tag links are touched.
            if (_type == null) return;

            //записать тэги
            saveTagsLink(tags, idTemplate, 50);


            // A new template gets position 999, while an edited one keeps its stored position.
            final ItemTemplate myItemTemplate = new ItemTemplate(
                    idTemplate,
                    User.getInstance(context).getUser().getId(),
                    nametemplate,
                    idTemplate,
                    1,
                    getItemTemplate() == null ? 999 : getItemTemplate().getPosition(),
                    "",
                    0,
                    0
            );

            // The same amount is used for received and sent values, with whitespace (also the
            // no-break spaces of the French grouping) stripped first, so "1 500" becomes 1500.0.
            final ItemTransaction myItemTransaction = new ItemTransaction(
                    User.getInstance(context).getUser().getId(), //логин пользователя
                    _type,  //тип категории
                    fromcategory,
                    category,
                    subcategory, //ид подкатегории
                    Double.valueOf(value_string.replaceAll("[\\s\\h]", "").replace(',', '.')), //сумма полученой транзакции
                    Double.valueOf(value_string.replaceAll("[\\s\\h]", "").replace(',', '.')), //сумма отправленной транзакции
                    comment,
                    description,
                    3,
                    0,
                    "",
                    "",
                    MyApplication.get_TODAY(),
                    MyApplication.get_TOTIME(),
                    "",
                    "0",
                    "0",
                    idTemplate,
                    ""
            );

            // The outcome of the write is reported only through completeWriteListener.
            writeTemplate(completeWriteListener, myItemTemplate, myItemTransaction);
        }
    }


    //Сохранение тегов к текущему шаблону
    private void saveTagsLink(final String[] tags, final String idTemplate, int countSDTK) {

        //Удалим все тэги для данного шаблона
        SQLiteClasses.RemoveTagsLinkBD(context, User.getInstance(context).getUser().getId(), idTemplate);


        // The delete above runs even when tags is null, so a null array leaves the template with
        // no tag links.
        if (tags != null) {

            final List<ItemTagsLink> arrayList = new ArrayList<ItemTagsLink>();

            for (String tagsID : tags) {
                // Each link ID comes from MyApplication.TimeStamp with a counter that starts at
                // the given value and rises by one per tag, for example 50, 51 and 52 for three
                // tags, so links made in one call get different arguments.
                arrayList.add(new ItemTagsLink(
                        MyApplication.TimeStamp(countSDTK),
                        User.getInstance(context).getUser().getId(),
                        idTemplate,
                        tagsID,
                        1, ""));
                countSDTK++;
            }

            // All links are inserted in one call after the whole list has been built.
            SQLiteClasses.InsertTagsLinkAllBD(context, arrayList);
        }
    }


    /*
     * Методы
     * */

    public void init(String id_template) {

        // A non-empty ID means edit mode; null or "" opens a blank form.
        if (!TextUtils.isEmpty(id_template)) {

            getView().setToolbarTitle(context.getResources().getString(R.string.template2));

            // The callbacks are nested because the tags and transaction requests need the
            // template's TRANSACTION_ID, which is known only after the template has loaded.
            getTemplate(itemTemplate -> {

                TemplateCreatePresenter.this.itemTemplate = itemTemplate;

                // The tags request is not chained to the transaction request, so setTags may run
                // before or after the fields are filled.
                getTags(value -> getView().setTags(value), itemTemplate.TRANSACTION_ID);

                // The field updates and the category request sit inside this callback so that
                // itemTransaction is set before getItemTransaction is read.
                getTransaction(itemTransaction -> {

                    TemplateCreatePresenter.this.itemTransaction = itemTransaction;

                    getView().setNameInput(String.valueOf(itemTemplate.NAME));
                    getView().setValueInput(itemTransaction.getVALUE());
                    getView().setDescription(itemTransaction.getDESCRIPTION());

                    //получить список категорий-источников
                    getCategoryItems(value -> getView().initDataFromcategory(value), TemplateCreateDataSource.Type.FROMCATEGORY, getItemTransaction() == null ? "" : getItemTransaction().getFROMCATEGORY(), "");

                }, itemTemplate.TRANSACTION_ID);

            }, id_template);

        } else {

            // This is the same category request as in edit mode; when no transaction has been
            // loaded, it passes an empty string.
            getView().setToolbarTitle(context.getResources().getString(R.string.template1));

            //получить список категорий-источников
            getCategoryItems(value -> getView().initDataFromcategory(value), TemplateCreateDataSource.Type.FROMCATEGORY, getItemTransaction() == null ? "" : getItemTransaction().getFROMCATEGORY(), "");
        }
    }

    /*
     * Методы модели
     */

    @Override
    public void getCategoryItems(TemplateCreateDataSource.CompleteGetCategoryListListener completeGetCategoryListListener, TemplateCreateDataSource.Type type, String login, String currency) {
        // Every contract method here forwards to the model with unchanged arguments; the model's
        // generate methods serve the two category calls.
        this.model.generateCategory(completeGetCategoryListListener, type, login, currency);
    }

    @Override
    public void getSubcategoryItems(TemplateCreateDataSource.CompleteGetCategoryListListener completeGetCategoryListListener, String categoryID, String login, String currency, int countSDTK) {
        this.model.generateSubcategory(completeGetCategoryListListener, categoryID, login, currency, countSDTK);
    }

    @Override
    public void getTransaction(TemplateCreateDataSource.CompleteGetTransactionListener completeTransactionListener, String transactionID) {
        this.model.getTransaction(completeTransactionListener, transactionID);
    }

    @Override
    public void getTemplate(TemplateCreateDataSource.CompleteGetTemplateListener completeTemplateListener, String templateID) {
        this.model.getTemplate(completeTemplateListener, templateID);
    }

    @Override
    public void getTags(TemplateCreateDataSource.CompleteGetTagsListener completeGetTagsListener, String templateID) {
        this.model.getTags(completeGetTagsListener, templateID);
    }

    @Override
    public void writeTemplate(TemplateCreateDataSource.CompleteWriteListener completeWriteListener, ItemTemplate template, ItemTransaction transaction) {
        this.model.writeTemplate(completeWriteListener, template, transaction);
    }

    @Override
    public boolean isDuplicateNameTemplate(String nameTemplate) {
        // Called by save during validation, and answered synchronously.
        return this.model.isDuplicateNameTemplate(nameTemplate);
    }
}
