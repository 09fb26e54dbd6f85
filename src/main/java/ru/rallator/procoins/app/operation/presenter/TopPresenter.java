/*
 * Loads source and target category lists from the model into the attached PagerTop view. It marks
 * a chosen source/target pair valid or invalid, and draws clickable subcategories for the pairs
 * that have them. attachView must run before any call that touches the view, because the field
 * starts null. generateSubcategory asks getCompletePaint whether the pair gets a panel and which
 * category id owns it, then has the model paint items back through a Model.ViewConfirm. Each click
 * re-enters generateSubcategory with the new selection.
 */
package ru.rallator.procoins.app.operation.presenter;

import android.view.View;
import android.view.ViewGroup;

import ru.rallator.procoins.app.operation.callback.CategoryCallback;
import ru.rallator.procoins.app.operation.model.category.ItemSpinner;
import ru.rallator.procoins.app.operation.pager.PagerTop;

public class TopPresenter {
    /**
     * Null until attachView; the generate methods, and validateCategorySelect when given two
     * items, dereference it.
     */
    private PagerTop view;

    /**
     * All data access goes through this object; it is set once in the constructor.
     */
    private Model model;

    public TopPresenter(Model model) {
        this.model = model;
    }

    public void attachView(PagerTop item) {
        view = item;
    }

    /**
     * The type string goes to the model unchanged, and the resulting callback becomes the view's
     * Fromcategory adapter.
     */
    public void generateFromcategory(String type) {
        CategoryCallback callback = model.getFromcategoryList(type);
        view.setAdapterFromcategory(callback);
    }

    public void generateCategory(String type, String categoryType) {
        CategoryCallback callback = model.getCategoryList(type, categoryType);
        view.setAdapterCategory(callback);
    }

    /**
     * Old subcategory views are removed first, so repeated calls (each click re-enters here) never
     * stack items; a rejected pair only hides the panel. The key is passed to the model with the
     * owning category id; clicks pass the newly selected id, or an empty string to clear it. Both
     * items must be non-null, since their types and ids are read without a check.
     */
    public void generateSubcategory(ItemSpinner categoryFrom, ItemSpinner categoryTo, String key) {
        TopPresenter.SubcategoryValidCallback callback = getCompletePaint(categoryFrom.getType(),
                categoryTo.getType(), categoryFrom.getId(), categoryTo.getId());
        view.removeSubcategory();
        if (callback.isCompletePaint) {
            view.visibleSubcategoryContent(true);
            model.paintSubcategory(new Model.ViewConfirm() {
                @Override
                public void addView(View view, ViewGroup.LayoutParams params) {
                    // The addView parameter named view shadows the field, so the outer instance is
                    // named explicitly to reach the PagerTop.
                    TopPresenter.this.view.addSubcategory(view, params);
                }

                @Override
                public void onClickItem(String id) {
                    // The literal "@null" id opens the subcategory dialog with the owning category
                    // id instead of changing the selection.
                    if (id.equals("@null")) {
                        view.showDialogSubcategory(id, categoryFrom, categoryTo, callback.categoryId);
                    } else if (view.getSelectSubcategory().equals(id)) {
                        view.setSubcategory("");
                        generateSubcategory(categoryFrom, categoryTo, "");
                    } else {
                        view.setSubcategory(id);
                        generateSubcategory(categoryFrom, categoryTo, id);
                    }
                }
            }, callback.categoryId, key);
        } else {
            view.visibleSubcategoryContent(false);
        }
    }

    /**
     * Does nothing when either item is null. The first matching branch decides: the same-id check
     * comes before any type rule, so two different purse items pass but one purse twice fails.
     * Some checks use contains and others equals, so any type containing "purse" meets the purse
     * rules, while only the exact "profit" counts as a profit source. The valid pairs are purse to
     * purse, expense, debt or target, and profit, target or debt to purse. Every other pair,
     * including unlisted types, is invalid.
     */
    public void validateCategorySelect(ItemSpinner categoryFrom, ItemSpinner categoryTo) {
        if (categoryFrom != null && categoryTo != null) {
            if (categoryFrom.getId().equals(categoryTo.getId())) {
                view.showInvalidCategorySelect();
            } else if (categoryFrom.getType().equals("expense")) {
                view.showInvalidCategorySelect();
            } else if (categoryFrom.getType().contains("purse") && categoryTo.getType().contains("purse")) {
                view.showValidCategorySelect();
            } else if (categoryFrom.getType().contains("purse") && categoryTo.getType().equals("expense")) {
                view.showValidCategorySelect();
            } else if (categoryFrom.getType().contains("purse") && categoryTo.getType().contains("debt")) {
                view.showValidCategorySelect();
            } else if (categoryFrom.getType().contains("purse") && categoryTo.getType().contains("target")) {
                view.showValidCategorySelect();
            } else if (categoryFrom.getType().contains("purse") && categoryTo.getType().equals("profit")) {
                view.showInvalidCategorySelect();
            } else if (categoryFrom.getType().equals("profit") && categoryTo.getType().contains("purse")) {
                view.showValidCategorySelect();
            } else if (categoryFrom.getType().equals("profit") && categoryTo.getType().equals("expense")) {
                view.showInvalidCategorySelect();
            } else if (categoryFrom.getType().equals("profit") && categoryTo.getType().contains("debt")) {
                view.showInvalidCategorySelect();
            } else if (categoryFrom.getType().equals("profit") && categoryTo.getType().contains("target")) {
                view.showInvalidCategorySelect();
            } else if (categoryFrom.getType().equals("profit") && categoryTo.getType().contains("profit")) {
                view.showInvalidCategorySelect();
            } else if (categoryFrom.getType().contains("target") && categoryTo.getType().equals("profit")) {
                view.showInvalidCategorySelect();
            } else if (categoryFrom.getType().contains("target") && categoryTo.getType().contains("purse")) {
                view.showValidCategorySelect();
            } else if (categoryFrom.getType().contains("target") && categoryTo.getType().equals("expense")) {
                view.showInvalidCategorySelect();
            } else if (categoryFrom.getType().contains("target") && categoryTo.getType().equals("debt")) {
                view.showInvalidCategorySelect();
            } else if (categoryFrom.getType().contains("target") && categoryTo.getType().equals("target")) {
                view.showInvalidCategorySelect();
            } else if (categoryFrom.getType().contains("debt") && categoryTo.getType().equals("profit")) {
                view.showInvalidCategorySelect();
            } else if (categoryFrom.getType().contains("debt") && categoryTo.getType().contains("purse")) {
                view.showValidCategorySelect();
            } else if (categoryFrom.getType().contains("debt") && categoryTo.getType().equals("expense")) {
                view.showInvalidCategorySelect();
            } else if (categoryFrom.getType().contains("debt") && categoryTo.getType().equals("target")) {
                view.showInvalidCategorySelect();
            } else if (categoryFrom.getType().contains("debt") && categoryTo.getType().equals("debt")) {
                view.showInvalidCategorySelect();
            } else {
                view.showInvalidCategorySelect();
            }
        }
    }

    /**
     * Purse to expense and purse to target use the target id; profit to purse and target to purse
     * use the source id. For example, source "profit" with id "7" and target "purse" yield (true,
     * "7"). Every other pair yields false. generateSubcategory reads the id only when the flag is
     * true.
     */
    private SubcategoryValidCallback getCompletePaint(String categoryFromType,
                                                      String categoryToType, String categoryFromId, String categoryToId) {
        if (categoryFromType.equals("expense")) {
            return new SubcategoryValidCallback(false, "");
        } else if (categoryFromType.contains("debt")) {
            return new SubcategoryValidCallback(false, "");
        } else if (categoryFromType.contains("purse") && categoryToType.contains("purse")) {
            return new SubcategoryValidCallback(false, "");
        } else if (categoryFromType.contains("purse") && categoryToType.equals("expense")) {
            return new SubcategoryValidCallback(true, categoryToId);
        } else if (categoryFromType.contains("purse") && categoryToType.contains("debt")) {
            return new SubcategoryValidCallback(false, "");
        } else if (categoryFromType.contains("purse") && categoryToType.contains("target")) {
            return new SubcategoryValidCallback(true, categoryToId);
        } else if (categoryFromType.contains("purse") && categoryToType.equals("profit")) {
            return new SubcategoryValidCallback(false, "");
        } else if (categoryFromType.equals("profit") && categoryToType.contains("purse")) {
            return new SubcategoryValidCallback(true, categoryFromId);
        } else if (categoryFromType.equals("profit") && categoryToType.equals("expense")) {
            return new SubcategoryValidCallback(false, "");
        } else if (categoryFromType.equals("profit") && categoryToType.contains("debt")) {
            return new SubcategoryValidCallback(false, "");
        } else if (categoryFromType.equals("profit") && categoryToType.contains("target")) {
            return new SubcategoryValidCallback(false, "");
        } else if (categoryFromType.contains("target") && categoryToType.equals("profit")) {
            return new SubcategoryValidCallback(false, "");
        } else if (categoryFromType.contains("target") && categoryToType.contains("purse")) {
            return new SubcategoryValidCallback(true, categoryFromId);
        } else if (categoryFromType.contains("target") && categoryToType.equals("expense")) {
            return new SubcategoryValidCallback(false, "");
        } else if (categoryFromType.contains("target") && categoryToType.equals("debt")) {
            return new SubcategoryValidCallback(false, "");
        }

        // Reached when no rule matches, for example a target-type source with a target-type
        // target.
        return new SubcategoryValidCallback(false, null);
    }

    public boolean isSubcategoryDuplicate(String categoryId, String value) {
        return model.isSubcategoryDuplicate(categoryId, value);
    }

    /**
     * Completion is reported through the given callback rather than a return value.
     */
    public void addSubcategory(String categoryId, String value, Model.SubcategorySaveComplete callback) {
        model.addSubcategory(categoryId, value, callback);
    }

    /**
     * Holds getCompletePaint's answer: whether to show the panel and whose subcategories to paint.
     * generateSubcategory reads the private fields directly.
     */
    private class SubcategoryValidCallback {
        private boolean isCompletePaint;
        private String categoryId;

        SubcategoryValidCallback(boolean isCompletePaint, String categoryId) {
            this.isCompletePaint = isCompletePaint;
            this.categoryId = categoryId;
        }
    }
}
