/*
 * Every list row model reports one Type and, as an expandable-list Parent, supplies child
 * operations.
 */
package ru.rallator.procoins.app.CategoryOperations.Adapter.model;

import com.bignerdranch.expandablerecyclerview.model.Parent;

public interface Item extends Parent<ItemOperation> {
    enum Type {
        Operation,

        Selection,

        Unallocate,

        Split,

        More,

        Balance
    }

    Type selection();
}
