/*
 * Drives the push-notification template settings dialog from a Model. Every rule written is tagged
 * "push", and updateActivity passes its own fixed string. attachView must come before init; init
 * fills the fields and then loads the source-account spinner, whose callback sets the category
 * text and the focused input. save dispatches on whether the item is an ItemListPushTemplate.
 * Validation reports every failed check in one pass instead of stopping at the first. When a
 * non-template item that already has an account is updated, deleteRead runs last, and only if no
 * early return occurs.
 */
package ru.rallator.procoins.app.Dialog.DialogSmsSettings.presenter;

import android.text.TextUtils;

import ru.rallator.procoins.app.Classes.DoubleParse;
import ru.rallator.procoins.app.Dialog.DialogSmsSettings.DialogPushSettings;
import ru.rallator.procoins.app.Dialog.DialogSmsSettings.IntentPutInfo;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.ItemCategories;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.Item;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.ItemListPushTemplate;

/**
 * Holds only the view and model references; every decision rereads model.getItemSms().
 */
public class PresenterPush {
    /**
     * Set by attachView and cleared by dettachView; all methods and model callbacks call into it.
     */
    private DialogPushSettings view;
    private Model model;

    public PresenterPush(Model model) {
        this.model = model;
    }

    public void init(){
        // All seven field values arrive in one model callback, and the source-account list is
        // loaded only after they are applied.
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

            // Category and subcategory text come from the item's parsed data only when it exists,
            // after the source-account spinner is filled.
            if (model.getItemSms().getItemParse() != null) {
                view.setCategory(model.getItemSms().getItemParse().getTextCategory());
                view.setSubcategory(model.getItemSms().getItemParse().getTextSubcategory());
            }

            // The ignore input is focused only for an account of type Ignore; a missing account or
            // any other type selects the value input.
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
        // Id 0 means no source account: the category spinner is cleared with a null list at
        // position 0 without asking the model.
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
        // Id 0 clears the subcategory spinner. Otherwise the model picks the list and position
        // from parseCategory, category and categoryId.
        if (fromCategoryId == 0) {
            view.setSpinnerSubcategory(null, 0);
            return;
        }
        model.LoadDataSubcategory((list, position) -> view.setSpinnerSubcategory(list, position),
                parseCategory, category, categoryId);
    }

    /**
     * Same as the SMS presenter except for the fixed string; selectItem is passed through
     * unchanged.
     */
    public void updateActivity(int selectItem) {
        model.updateActivity("ru.rallator.procoins.app.FRAGMENT_PUSH", selectItem);
    }

    /*
           Функция сохранения или редактирования записи. Если у записи нет шаблона - будет создан новый
            */
    public void save(boolean ignoreChecked, String message, String value, String from, int FromCategoryID,
                     String parseFromcategory, String fromCategory, int CategoryID, String parseCategory,
                     String category, int SubcategoryID, String parseSubcategory, String subcategory) {
        // Existing push templates go to saveParamsTemplate; any other item goes to saveParams,
        // which can create one.
        if (model.getItemSms() instanceof ItemListPushTemplate)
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

        // getItemPurse() must be non-null here, since its type is read unchecked. This branch
        // handles a stored ignore rule: it is deleted or updated depending on the checkbox and the
        // message.
        if (model.getItemSms().getItemPurse().getType() == ItemCategories.Type.Ignore){
            // The message is tested after all whitespace is removed, so one made only of spaces or
            // line breaks counts as empty; message must be non-null.
            if (ignoreChecked) {
                /*
                Текст сообщения пустой, просто удаляем данные
                 */
                if (TextUtils.isEmpty(message.replaceAll("\\s",""))){
                    model.deleteIgnore(model.getItemSms().getIdTemplate(), "");

                    // A blanked message refreshes at position 0, while the unchecked path below
                    // uses the stored IntentPutInfo position.
                    view.updateUI(0);
                } else {
                    // The model's callback supplies the refresh position.
                    model.updateIgnore(position -> view.updateUI(position),"push", message, from);
                }
            } else {
                // Unchecking ignore deletes the rule, then refreshes with the stored IntentPutInfo
                // position.
                model.deleteIgnore(model.getItemSms().getIdTemplate(), "");

                /*
                Обновим интерфейс
                 */
                view.updateUI(IntentPutInfo.getInstance().getPosition());
            }
        } else {

            // For a stored account rule, checking ignore turns it into an ignore rule when the
            // message is non-blank; a blank message only shows an error and highlights the ignore
            // field.
            if (ignoreChecked) {
                /*
                Текст сообщения пустой - сообщаем об ошибке
                 */
                if (TextUtils.isEmpty(message.replaceAll("\\s",""))){
                    view.showToastError(R.string.sms_list_activity2);
                    view.setIgnoreHintTextColor();
                } else {
                    model.updateIgnore(position -> view.updateUI(position),"push", message, from);
                }
            } else {
                /*
                Проверим заполнение счета и суммы
                 */
                if (!checkValue(FromCategoryID, value)) {
                    // Only the amount is validated on this path, not the full CheckData set.
                    view.resetViewInput();
                    // Returning skips the duplicate delete and the write. When they run,
                    // CategoryID feeds only the delete, and write gets true as its flag where
                    // saveParams passes false.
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
                model.write(position -> view.updateUI(position), true, FromCategoryID, SubcategoryID,
                        fromParseCategory, parseCategory, parseSubcategory,
                        value, from, fromCategory, category, subcategory, "push");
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
        Если шаблон не пришел извне, то проверяем все данные
         */
        if (getItemSms().getItemPurse() == null) {

            // Reached when the item has no account, so the input becomes a new rule; a checked
            // ignore box with a non-blank message creates an ignore rule.
            if (ignoreChecked) {
                /*
                Текст сообщения пустой - сообщаем об ошибке
                 */
                if (TextUtils.isEmpty(message.replaceAll("\\s",""))){
                    view.showToastError(R.string.sms_list_activity2);
                    view.setIgnoreHintTextColor();
                } else {
                    // writeIgnore creates a rule, while the template paths call updateIgnore.
                    model.writeIgnore(position -> view.updateUI(position), "push", message, from);
                }
            } else {
                /*
                Проверим заполнения всех полей
                 */
                if (!CheckData(model.getItemSms().getItemPurse() != null, value, from, FromCategoryID, fromCategory, CategoryID, category, SubcategoryID, subcategory)) {
                    // CheckData got false as its first argument, because getItemPurse() is null
                    // here, so its amount and source-account checks ran as well; on failure
                    // nothing is deleted or written.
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
                model.write(position -> view.updateUI(position), false, FromCategoryID, SubcategoryID,
                        fromParseCategory, parseCategory, parseSubcategory,
                        value, from, fromCategory, category, subcategory, "push");
            }
            /*
            В противном случае мы лишь обновляем данные
             */
        } else {

            // Updates an item that already has an account. deleteRead comes after both branches,
            // so it runs only when neither early return below is taken.
            if (model.getItemSms().getItemPurse().getType() == ItemCategories.Type.Ignore){
                if (ignoreChecked) {
                    // A checked box passes the message to updateIgnore without a blank test.
                    model.updateIgnore(position -> view.updateUI(position), "push", message, from);
                } else {
                    // Unchecking deletes the ignore rule and refreshes with the stored
                    // IntentPutInfo position.
                    model.deleteIgnore(model.getItemSms().getIdTemplate(), "");
                    view.updateUI(IntentPutInfo.getInstance().getPosition());
                }
            } else {

                // For an account rule, checking ignore writes a new ignore rule; otherwise the
                // amount is checked before the delete and a write whose callback supplies the
                // refresh position.
                if (ignoreChecked) {
                    /*
                    Текст сообщения пустой - сообщаем об ошибке
                     */
                    if (TextUtils.isEmpty(message.replaceAll("\\s",""))){
                        view.showToastError(R.string.sms_list_activity2);
                        view.setIgnoreHintTextColor();
                        // Returning here skips the final deleteRead, so a blank message changes no
                        // stored data.
                        return;
                    } else {
                        // deleteRead still follows this write, after the branch ends.
                        model.writeIgnore(position -> view.updateUI(position), "push", message, from);
                    }
                } else {
                    /*
                    Проверим заполнение счета и суммы
                     */
                    if (!checkValue(FromCategoryID, value)) {
                        // A bad amount resets the inputs.
                        view.resetViewInput();
                        // This return also skips deleteRead; on success, delete, write and then
                        // deleteRead run in that order.
                        return;
                    }

                    /*
                    Чистим таблицу от дублей
                    */
                    model.delete(FromCategoryID, CategoryID, SubcategoryID);

                    /*
                     Записываем новые данные
                      */
                    model.write(position -> view.updateUI(position), false, FromCategoryID, SubcategoryID,
                            fromParseCategory, parseCategory, parseSubcategory,
                            value, from, fromCategory, category, subcategory, "push");
                }
            }

            /*
            При любом случае очистим таблицы от дублей
             */
            model.deleteRead();
        }
    }

    /**
     * Must be called before init, save or any load method, since each of them dereferences view.
     */
    public void attachView(DialogPushSettings view) {
        this.view = view;
    }

    public void dettachView() {
        view = null;
    }

    /**
     * Returns false only for a selected account whose value makes DoubleParse yield -1. For
     * example, (0, "abc") passes. Because & does not short-circuit, the parse runs even for id 0.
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
     * Every check is evaluated, and each failure sets isCorrect to false, so one call can request
     * several toasts and highlight several fields. For example, with empty from, blank value, a
     * false first argument and FromCategoryID 0, the from, value and account checks all fail,
     * while the parse check is skipped because the id is 0.
     */
    private boolean CheckData(boolean ignoreChecked, String value, String from, int FromCategoryID, String fromCategory,
                              int CategoryID, String category, int SubcategoryID, String subcategory) {
        /*
        Если шаблон не пришел извне, то проверяем все данные
         */
        boolean isCorrect = true;
        if (TextUtils.isEmpty(from)) {
            view.showToastError(R.string.sms_list_activity2);
            view.setFromHintTextColor();
            isCorrect = false;
        }

        // A value such as "  " becomes empty once whitespace is removed; value must be non-null
        // because & evaluates this operand regardless.
        if (!ignoreChecked & TextUtils.isEmpty(value.replaceAll("\\s",""))) {
            view.showToastError(R.string.sms_list_activity2);
            view.setValueHintTextColor();
            isCorrect = false;
        }

        // The only check using sms_list_activity20, and it highlights no field.
        if (!ignoreChecked & FromCategoryID == 0) {
            view.showToastError(R.string.sms_list_activity20);
            isCorrect = false;
        }

        /*
        Если счет выбран, проверяем корректность суммы
         */
        if (FromCategoryID != 0 & DoubleParse.Companion.parseDouble(value) == -1) {
            // This can fail together with the blank-value check above, since both run for the same
            // input.
            view.showToastError(R.string.sms_list_activity2);
            view.setValueHintTextColor();
            isCorrect = false;
        }

        /*
        Если назначения счета указано, а источника очистили - сообщаем об этом
         */
        if (FromCategoryID != 0 & TextUtils.isEmpty(fromCategory)) {
            view.setFromcategoryHintTextColor();
            view.showToastError(R.string.sms_list_activity2);
            isCorrect = false;
        }

        /*
        Если категория выбрана, а ее поле пустое - сообщаем об этом
         */
        if (CategoryID != 0 & SubcategoryID == 0 & TextUtils.isEmpty(category)) {
            // Category text is required only when a category id is set and no subcategory id is; a
            // chosen subcategory is checked by the next test instead.
            view.setCategoryHintTextColor();
            view.showToastError(R.string.sms_list_activity2);
            isCorrect = false;
        }

        if (SubcategoryID != 0 & TextUtils.isEmpty(subcategory)) {
            view.setSubcategoryHintTextColor();
            view.showToastError(R.string.sms_list_activity2);
            isCorrect = false;
        }

        /*
        Не шаблон пришел извне.
        Если тип операции=0, счет приходения или цель назначения не заполнены - сообщаем об этом
         */
        if (model.getItemSms() != null) {
            // These checks run only when the model has an item. Each flags text typed into a field
            // whose id is still 0 while the item has no existing link for it; for example,
            // fromCategory "Cash" with FromCategoryID 0 and no account fails.
            if (model.getItemSms().getItemPurse() == null & !TextUtils.isEmpty(fromCategory) & FromCategoryID == 0) {
                view.showToastError(R.string.sms_list_activity2);
                isCorrect = false;
            }


            if (model.getItemSms().getItemCategory() == null & !TextUtils.isEmpty(category) & CategoryID == 0) {
                view.showToastError(R.string.sms_list_activity2);
                isCorrect = false;
            }

            if (model.getItemSms().getIdSubcategory() == null & !TextUtils.isEmpty(subcategory) & SubcategoryID == 0) {
                view.showToastError(R.string.sms_list_activity2);
                isCorrect = false;
            }
        }

        // False if at least one check above failed.
        return isCorrect;
    }


}
