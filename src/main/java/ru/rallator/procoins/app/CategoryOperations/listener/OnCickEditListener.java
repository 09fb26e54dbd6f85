/*
 * Single no-argument callback, onClickEdit, for reacting to an edit click.
 */
package ru.rallator.procoins.app.CategoryOperations.listener;

public interface OnCickEditListener {
    void onClickEdit();
}
