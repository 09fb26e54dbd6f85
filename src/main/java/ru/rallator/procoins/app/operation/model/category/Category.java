/*
 * Contract for category list items, each reporting an int section code.
 */
package ru.rallator.procoins.app.operation.model.category;

/**
 * @package ru.rallator.procoins.app.operation.model.category
 */
public interface Category {

    int section();

}
