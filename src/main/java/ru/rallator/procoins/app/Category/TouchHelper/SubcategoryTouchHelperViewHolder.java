package ru.rallator.procoins.app.Category.TouchHelper;

/**
 * Implemented by subcategory view holders to react when a drag starts and when it ends.
 */
public interface SubcategoryTouchHelperViewHolder {
    // вызывется при выборе пользователем View
    void onItemSelected();

    // Вызывется по завершению перетаскивания пользователя
    void onItemClear();
}
