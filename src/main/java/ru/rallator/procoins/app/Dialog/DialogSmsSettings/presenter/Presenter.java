/*
 * Drives the SMS template settings dialog from a Model. It fills the dialog's fields and spinners
 * from the model's current item. On save it validates the input, then asks the model to delete
 * duplicate rows and write either an ignore rule or an account rule, each tagged "sms". The dialog
 * must be attached with attachView before init; init fills the fields, and only its callback
 * starts loading the source-account list, whose own callback sets the category text and picks the
 * focused input. Failed validation shows an error toast, highlights one field and writes nothing.
 */
package ru.rallator.procoins.app.Dialog.DialogSmsSettings.presenter;

import android.text.TextUtils;

import ru.rallator.procoins.app.Classes.DoubleParse;
import ru.rallator.procoins.app.Dialog.DialogSmsSettings.DialogSmsSettings;
import ru.rallator.procoins.app.Dialog.DialogSmsSettings.IntentPutInfo;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.ItemCategories;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.Item;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.ItemListSmsTemplate;

/**
 * Keeps no item data of its own: every decision rereads model.getItemSms(), so the model's current
 * item is the state shared by all methods.
 */
public class Presenter {
    /**
     * Set by attachView and cleared by dettachView; every method and every model callback here
     * calls into it.
     */
    private DialogSmsSettings view;
    private Model model;

    public Presenter(Model model) {
        this.model = model;
    }

    public void init(){
        // The model hands over all seven field values in one callback, and the source-account list
        // is loaded only after those fields are set.
        model.init((value, from, fromCategory, message, ignore, fromEnabled, ignoreChecked) -> {
            view.setFrom(from);
            view.setValue(value);
            view.setIgnore(ignore);
            view.setMessage(message);
            view.setFromEnabled(fromEnabled);
            view.setFromcategory(fromCategory);
            view.setIgnoreChecked(ignoreChecked);
            loadDataFromcategory();
        });
    }

    public Item getItemSms() {
        return model.getItemSms();
    }

    @SuppressWarnings("SameReturnValue")
    public String[] getTemplateSystem() {
        return model.getTemplateSystem();
    }

    /*
            Загрузка данных категорий из исходного счета
             */
    private void loadDataFromcategory(){
        model.LoadDataFromcategory((list, position) -> {
            view.setSpinnerFromcategory(list, position);

            // Category and subcategory text are copied from the item's parsed data only when that
            // data exists, and only after the source-account spinner is filled.
            if (model.getItemSms().getItemParse() != null) {
                view.setCategory(model.getItemSms().getItemParse().getTextCategory());
                view.setSubcategory(model.getItemSms().getItemParse().getTextSubcategory());
            }

            // The ignore input gets focus only when the item has an account whose type is Ignore;
            // with no account, or any other type, the value input is selected.
            if (model.getItemSms().getItemPurse() == null){
                view.selectValueInput();
            } else if (model.getItemSms().getItemPurse().getType() != ItemCategories.Type.Ignore){
                view.selectValueInput();
            } else {
                view.selectIgnoreInput();
            }
        });
    }

    /*
            Загрузка данных категорий из цели назначения
             */
    public void loadDataCategory(int fromCategoryId){
        // An id of 0 means no source account is chosen: the category spinner is cleared with a
        // null list at position 0 and the model is not asked.
        if (fromCategoryId == 0) {
            view.setSpinnerCategory(null, 0);
            return;
        }
        model.LoadDataCategory((list, position) -> view.setSpinnerCategory(list, position));
    }

    /*
            Загрузка данных подкатегорий из цели назначения
             */
    public void loadDataSubcategory(int fromCategoryId, String parseCategory, String category, int categoryId){
        // Same rule as loadDataCategory: id 0 clears the subcategory spinner, otherwise
        // parseCategory, category and categoryId go to the model, which returns the list and
        // position.
        if (fromCategoryId == 0) {
            view.setSpinnerSubcategory(null, 0);
            return;
        }
        model.LoadDataSubcategory((list, position) -> view.setSpinnerSubcategory(list, position),
                parseCategory, category, categoryId);
    }

    /*
    Функция сохранения или редактирования записи. Если у записи нет шаблона - будет создан новый
     */
    public void save(boolean ignoreChecked, String message, String value, String from, int FromCategoryID,
                     String parseFromcategory, String fromCategory, int CategoryID, String parseCategory,
                     String category, int SubcategoryID, String parseSubcategory, String subcategory) {
        // Items that are already templates go to saveParamsTemplate; every other item goes to
        // saveParams, which can create a new template.
        if (model.getItemSms() instanceof ItemListSmsTemplate)
            saveParamsTemplate(ignoreChecked, message, value, from, FromCategoryID, parseFromcategory, fromCategory,
                    CategoryID, parseCategory, category, SubcategoryID, parseSubcategory, subcategory);
        else
            saveParams(ignoreChecked, message, value, from, FromCategoryID, parseFromcategory, fromCategory,
                    CategoryID, parseCategory, category, SubcategoryID, parseSubcategory, subcategory);
    }

    /*
    Если шаблон уже был создан, тогда просто обновляем или добавляем шаблон в соответсвующие таблицы
     */
    private void saveParamsTemplate(boolean ignoreChecked, String message, String value, String from,
                                    int FromCategoryID, String fromParseCategory, String fromCategory,
                                    int CategoryID, String parseCategory, String category,
                                    int SubcategoryID, String parseSubcategory, String subcategory) {

        // getItemPurse() must be non-null here, since its type is read without a check. For a
        // stored ignore rule, unchecking ignore or leaving the message blank deletes the rule, and
        // a non-blank message updates it. Each case then refreshes the view with the position kept
        // in IntentPutInfo.
        if (model.getItemSms().getItemPurse().getType() == ItemCategories.Type.Ignore){
            // The message is tested after all whitespace is removed, so one made only of spaces or
            // line breaks counts as empty; message must be non-null.
            if (ignoreChecked) {
                /*
                Текст сообщения пустой, просто удаляем данные
                 */
                if (TextUtils.isEmpty(message.replaceAll("\\s",""))){
                    model.deleteIgnore(model.getItemSms().getIdTemplate(), "");

                    /*
                    Обновим интерфейс
                     */
                    view.updateUI(IntentPutInfo.getInstance().getPosition());
                } else {
                    // No callback is given, so the refresh below relies on the stored
                    // IntentPutInfo position.
                    model.updateIgnore(null,"sms", message, from);

                    /*
                    Обновим интерфейс
                     */
                    view.updateUI(IntentPutInfo.getInstance().getPosition());
                }
            } else {
                // Unchecking ignore deletes the stored ignore rule with the same call as a blanked
                // message.
                model.deleteIgnore(model.getItemSms().getIdTemplate(), "");

                /*
                Обновим интерфейс
                 */
                view.updateUI(IntentPutInfo.getInstance().getPosition());
            }
        } else {

            // For a stored account rule, checking ignore turns it into an ignore rule. A non-blank
            // message goes to updateIgnore, and a blank one only shows an error and highlights the
            // ignore field.
            if (ignoreChecked) {
                /*
                Текст сообщения пустой - сообщаем об ошибке
                 */
                if (TextUtils.isEmpty(message.replaceAll("\\s",""))){
                    view.showToastError(R.string.sms_list_activity2);
                    view.setIgnoreHintTextColor();
                } else {
                    // The refresh position comes from the model's callback here, not from
                    // IntentPutInfo.
                    model.updateIgnore(position -> view.updateUI(position),"sms", message, from);
                }
            } else {
                /*
                Проверим заполнение счета и суммы
                 */
                if (!checkValue(FromCategoryID, value)) {
                    // Only the amount is validated on this path, not the full CheckData set.
                    view.resetViewInput();
                    // Returning skips the duplicate delete and the write below. When they do run,
                    // CategoryID feeds only the delete and is not passed to write, and write gets
                    // true as its flag where saveParams passes false.
                    return;
                }

                /*
               Если заполнено тип операции или счет приходения или цель назначения - записываем его в бд
               Чистим таблицу от дублей
                */
                model.delete(FromCategoryID, CategoryID, SubcategoryID);

                /*
               Записываем новые данные
                */
                model.write(position -> view.updateUI(position), true, FromCategoryID, SubcategoryID, fromParseCategory, parseCategory, parseSubcategory, value, from, fromCategory, category, subcategory, "sms");
            }
        }
    }


    /*
    Функция сохранения нового шаблона. Так же проверяет наличие данных и их корректность
     */
    private void saveParams(boolean ignoreChecked, String message, String value, String from,
                            int FromCategoryID, String fromParseCategory, String fromCategory,
                            int CategoryID, String parseCategory, String category,
                            int SubcategoryID, String parseSubcategory, String subcategory) {
        /*
        Если шаблон не пришел извне, то проверяем все данные и при удачной проверке записываем их в бд
         */
        if (getItemSms().getItemPurse() == null) {

            // Reached when the item has no account, so the input becomes a new rule. With ignore
            // checked, a non-blank message is written through writeIgnore rather than
            // updateIgnore.
            if (ignoreChecked) {
                /*
                Текст сообщения пустой - сообщаем об ошибке
                 */
                if (TextUtils.isEmpty(message.replaceAll("\\s",""))){
                    view.showToastError(R.string.sms_list_activity2);
                    view.setIgnoreHintTextColor();
                } else {
                    model.writeIgnore(position -> view.updateUI(position), "sms", message, from);
                }
            } else {
                /*
                Проверим заполнения всех полей
                 */
                if (!CheckData(model.getItemSms().getItemPurse() != null, value, from, FromCategoryID, fromCategory, CategoryID, category, SubcategoryID, subcategory)) {
                    // CheckData received false as its first argument, because getItemPurse() is
                    // null in this branch, so its amount and source-account checks also ran. On
                    // failure the inputs are reset and nothing is deleted or written.
                    view.resetViewInput();
                    return;
                }

                /*
                Чистим таблицу от дублей
                 */
                model.delete(FromCategoryID, CategoryID, SubcategoryID);

                /*
                Записываем новые данные
                 */
                model.write(position -> view.updateUI(position), false, FromCategoryID, SubcategoryID, fromParseCategory, parseCategory, parseSubcategory, value, from, fromCategory, category, subcategory, "sms");
            }
        /*
        В противном случае мы лишь обновляем данные
         */
        } else {
            /*
            При любом случае очистим таблицы от дублей
             */
            model.deleteRead();

            // deleteRead has already run above, before either branch, so it happens even when a
            // later check fails. For an ignore rule, a checked box passes the message to
            // updateIgnore without a blank test, and an unchecked box deletes the rule and
            // refreshes with the IntentPutInfo position.
            if (model.getItemSms().getItemPurse().getType() == ItemCategories.Type.Ignore){
                if (ignoreChecked) {
                    model.updateIgnore(position -> view.updateUI(position), "sms", message, from);
                } else {
                    model.deleteIgnore(model.getItemSms().getIdTemplate(), "");
                    view.updateUI(IntentPutInfo.getInstance().getPosition());
                }
            } else {

                // Checking ignore on an account rule writes a new ignore rule after the usual
                // blank-message test. Otherwise, after the amount check, duplicates are deleted
                // and write is called with no callback, so the refresh uses the stored
                // IntentPutInfo position.
                if (ignoreChecked) {
                    /*
                    Текст сообщения пустой - сообщаем об ошибке
                     */
                    if (TextUtils.isEmpty(message.replaceAll("\\s",""))){
                        view.showToastError(R.string.sms_list_activity2);
                        view.setIgnoreHintTextColor();
                    } else {
                        model.writeIgnore(position -> view.updateUI(position), "sms", message, from);
                    }
                } else {
                    /*
                    Проверим заполнение счета и суммы
                     */
                    if (!checkValue(FromCategoryID, value)) {
                        // A bad amount resets the inputs and returns, but deleteRead has still
                        // run.
                        view.resetViewInput();
                        return;
                    }

                    /*
                    Чистим таблицу от дублей
                     */
                    model.delete(FromCategoryID, CategoryID, SubcategoryID);

                    /*
                    Записываем новые данные
                     */
                    model.write(null, false, FromCategoryID, SubcategoryID, fromParseCategory, parseCategory, parseSubcategory, value, from, fromCategory, category, subcategory, "sms");

                    /*
                    Так как и так вернет selectItem позицию, то просто обновим интерфейс
                     */
                    view.updateUI(IntentPutInfo.getInstance().getPosition());
                }
            }
        }
    }

    /**
     * Differs from PresenterPush.updateActivity only in the fixed string; selectItem reaches the
     * model unchanged.
     */
    public void updateActivity(int selectItem) {
        model.updateActivity("ru.rallator.procoins.app.FRAGMENT_SMS", selectItem);
    }

    /**
     * Must be called before init, save or any load method, since each of them and every model
     * callback dereferences view.
     */
    public void attachView(DialogSmsSettings view) {
        this.view = view;
    }

    public void dettachView() {
        view = null;
    }

    /**
     * Returns false only when an account is selected and DoubleParse yields -1 for value. For
     * example, (0, "abc") returns true, while a non-zero id with such text shows the toast,
     * highlights the value field and returns false. Because & does not short-circuit, the parse
     * runs even when the id is 0.
     */
    private boolean checkValue(int FromCategoryID, String value){
         /*
    Если счет выбран, проверяем корректность суммы
     */
        if (FromCategoryID != 0 & DoubleParse.Companion.parseDouble(value) == -1) {
            view.showToastError(R.string.sms_list_activity2);
            view.setValueHintTextColor();
            return false;
        }

        return true;
    }

    /**
     * Checks run in order and stop at the first failure, so one toast is shown and at most one
     * field is highlighted. The first parameter receives whether the item already has an account;
     * when it is false, a blank value or an unset account fails. All conditions use the
     * non-short-circuit &, so value must be non-null.
     */
    private boolean CheckData(boolean ignoreChecked, String value, String from, int FromCategoryID, String fromCategory,
                              int CategoryID, String category, int SubcategoryID, String subcategory) {
        /*
        Если шаблон не пришел извне, то проверяем все данные
         */
        if (TextUtils.isEmpty(from)) {
            view.showToastError(R.string.sms_list_activity2);
            view.setFromHintTextColor();
            return false;
        }

        // A value such as "  " becomes empty once whitespace is removed and fails here, before the
        // numeric parse is tried.
        if (!ignoreChecked & TextUtils.isEmpty(value.replaceAll("\\s",""))) {
            view.showToastError(R.string.sms_list_activity2);
            view.setValueHintTextColor();
            return false;
        }

        // This is the only check that uses the sms_list_activity20 message, and it highlights no
        // field.
        if (!ignoreChecked & FromCategoryID == 0) {
            view.showToastError(R.string.sms_list_activity20);
            return false;
        }

        /*
        Если счет выбран, проверяем корректность суммы
         */
        if (FromCategoryID != 0 & DoubleParse.Companion.parseDouble(value) == -1) {
            // This catches an amount that is non-blank but yields -1 from DoubleParse while an
            // account is selected.
            view.showToastError(R.string.sms_list_activity2);
            view.setValueHintTextColor();
            return false;
        }

        /*
        Если назначения счета указано, а источника очистили - сообщаем об этом
         */
        if (FromCategoryID != 0 & TextUtils.isEmpty(fromCategory)) {
            // A non-zero account id with empty account text fails; here the highlight is set
            // before the toast.
            view.setFromcategoryHintTextColor();
            view.showToastError(R.string.sms_list_activity2);
            return false;
        }

        /*
        Если категория выбрана, а ее поле пустое - сообщаем об этом
         */
        if (CategoryID != 0 & SubcategoryID == 0 & TextUtils.isEmpty(category)) {
            // Category text is required only when a category id is set and no subcategory id is;
            // once a subcategory is chosen, its text is checked on the next test instead.
            view.setCategoryHintTextColor();
            view.showToastError(R.string.sms_list_activity2);
            return false;
        }

        if (SubcategoryID != 0 & TextUtils.isEmpty(subcategory)) {
            view.setSubcategoryHintTextColor();
            view.showToastError(R.string.sms_list_activity2);
            return false;
        }

        /*
        Не шаблон пришел извне.
        Если тип операции=0, счет приходения или цель назначения не заполнены - сообщаем об этом
         */
        if (model.getItemSms() != null) {
            // These last checks run only when the model has an item. Each rejects text typed into
            // a field whose id is still 0 while the item has no existing link for it; for example,
            // fromCategory "Cash" with FromCategoryID 0 and no account on the item fails.
            if (model.getItemSms().getItemPurse() == null & !TextUtils.isEmpty(fromCategory) & FromCategoryID == 0) {
                view.showToastError(R.string.sms_list_activity2);
                return false;
            }


            if (model.getItemSms().getItemCategory() == null & !TextUtils.isEmpty(category) & CategoryID == 0) {
                view.showToastError(R.string.sms_list_activity2);
                return false;
            }

            if (model.getItemSms().getIdSubcategory() == null & !TextUtils.isEmpty(subcategory) & SubcategoryID == 0) {
                view.showToastError(R.string.sms_list_activity2);
                return false;
            }
        }

        return true;
    }
}
