/*
 * Row contract for the adapter: each row reports its Type and may hold operation children.
 */
package ru.rallator.procoins.app.CategoryListOperation.Adapter;

import com.bignerdranch.expandablerecyclerview.model.Parent;

public interface Item extends Parent<ItemOperation> {

    enum Type {
        Operation, Selection, Unallocate, Split, More, Balance
    }

    Type selection();
}
