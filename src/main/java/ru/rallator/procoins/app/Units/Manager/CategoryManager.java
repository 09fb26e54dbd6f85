/*
 * Maps category type names to display string resources through the Type enum, and also offers a
 * lazily created shared CategoryManager that holds a Context and a map created empty.
 */
package ru.rallator.procoins.app.Units.Manager;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.R;

public class CategoryManager {

    @SuppressLint("StaticFieldLeak")
    private static CategoryManager instance;
    private Context context;
    private Map<String, ItemCategory> categoryMap;

    /**
     * Synchronized, so concurrent first calls create only one instance; the first Context is kept
     * and later ones are ignored, while the public constructor can still make separate instances.
     */
    public static synchronized CategoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new CategoryManager(context);
        }
        return instance;
    }

    public CategoryManager(Context context) {
        this.context = context;
        categoryMap = new HashMap<>();
    }

    /**
     * Type.valueOf needs the exact constant name, case included, so an unknown string throws
     * IllegalArgumentException and null throws NullPointerException.
     */
    public static int getNameResFromType(String type) {
        return Type.valueOf(type).getNameRes();
    }

    /**
     * Each constant supplies its own label, and each done variant reuses the label of its base
     * type.
     */
    public enum Type {
        purse {
            @Override
            int getNameRes() {
                return R.string.purse;
            }
        },
        purse_done {
            @Override
            int getNameRes() {
                return R.string.purse;
            }
        },
        expense {
            @Override
            int getNameRes() {
                return R.string.activity_lenta_toolbar3;
            }
        },
        debt {
            @Override
            int getNameRes() {
                return R.string.debt_label;
            }
        },
        target {
            @Override
            int getNameRes() {
                return R.string.removal_category_target;
            }
        },
        target_done {
            @Override
            int getNameRes() {
                return R.string.removal_category_target;
            }
        },
        profit {
            @Override
            int getNameRes() {
                return R.string.activity_lenta_toolbar2;
            }
        };

        abstract int getNameRes();
    }
}
