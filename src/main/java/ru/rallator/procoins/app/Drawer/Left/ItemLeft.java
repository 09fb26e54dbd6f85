package ru.rallator.procoins.app.Drawer.Left;

import java.util.ArrayList;

/**
 * Entry of the left drawer: the activity it opens (null for support), its name, icon, a count shown
 * beside it when not 0, a "new" mark, and the sub-entries it unfolds.
 */
public class ItemLeft implements item {

    public final Class<?> activity;
    public final String name;
    public final int icon;
    public final int count;
    public final boolean mark;
    public final ArrayList<ItemChild> children;
    boolean expanded;

    public ItemLeft(Class<?> activity, String name, int icon, int count, boolean mark, ArrayList<ItemChild> children) {
        this.activity = activity;
        this.name = name;
        this.icon = icon;
        this.count = count;
        this.mark = mark;
        this.children = children;
    }

    @Override
    public int isSection() {
        return 1;
    }
}
