/*
 * Rebuilds the app's launcher dynamic shortcuts from saved templates. init removes every existing
 * dynamic shortcut and then walks the template list. For each template it looks up the
 * transaction's category through getCategory. For each of the first four list entries that
 * resolve, it builds a shortcut with a painted category icon that opens the operation screen on
 * that template. A fixed shortcut for creating a new operation is appended last, and the whole
 * list is added and then updated in one pass; below API 25 nothing happens.
 */
package ru.rallator.procoins.app.Components.shortcuts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemTemplate;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.DrawableManager;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;

public class Shortcuts {

    /**
     * Works from API level 25
     *
     * @param context context
     */
    public void init(Context context) {

        // ShortcutManager only exists from API 25 (N_MR1), so older systems return before touching
        // it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }

        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        List<ItemTemplate> list = SQLiteClasses.getTemplateList(context);
        List<ShortcutInfo> shortcutInfoList = new ArrayList<>();
        // Ids are gathered first because removeDynamicShortcuts takes a list of ids, not
        // ShortcutInfo objects.
        List<String> strings = new ArrayList<>();

        for (final ShortcutInfo s : shortcutManager.getDynamicShortcuts()) {
            strings.add(s.getId());
        }

        if (shortcutManager.getDynamicShortcuts().size() != 0)
            shortcutManager.removeDynamicShortcuts(strings);

        // The index counts every template, including those skipped for lacking a category, so
        // fewer than four template shortcuts can result: if templates 0 and 2 have no category,
        // only 1 and 3 are added.
        for (int i = 0; i < list.size(); i++) {

            // Only the first four templates are considered
            if (i == 4) {
                break;
            }

            // The template's TRANSACTION_ID is both the key used to find its category and, below,
            // the shortcut id.
            ItemCategory c = getCategory(context, list.get(i).TRANSACTION_ID);

            if (c != null) {

                // Both gradient stops use the category color, which gives a solid filled circle as
                // the icon background.
                GradientDrawable back = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{c.COLOR, c.COLOR});
                back.setShape(GradientDrawable.OVAL);

                // Layer order matters: the circle bitmap is drawn first, and the category
                // drawable, found by the resource name held in ICON, is painted over it.
                Drawable[] d = {
                        new BitmapDrawable(context.getResources(), DrawableManager.convertToBitmap(back, 256, 256)),
                        context.getDrawable(context.getResources().getIdentifier(c.ICON, "drawable", context.getPackageName()))
                };

                LayerDrawable layerDrawable = new LayerDrawable(d);

                Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Both layers are stretched to the full 256x256 canvas before drawing, so the
                // category icon covers the same area as the circle.
                layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                layerDrawable.draw(canvas);

                Icon icon = Icon.createWithBitmap(bitmap);

                // Template ranks start at 2 (POSITION 0 gives rank 2, POSITION 3 gives 5), which
                // keeps them after the add shortcut at rank 0. ShortcutInfo rejects intents
                // without an action, hence ACTION_MAIN; setFlags replaces whatever flags the
                // factory intent had with CLEAR_TASK alone.
                final ShortcutInfo shortcut = new ShortcutInfo.Builder(context, list.get(i).TRANSACTION_ID)
                        .setShortLabel(list.get(i).getName())
                        .setLongLabel(list.get(i).getName())
                        .setIcon(icon)
                        .setRank(list.get(i).POSITION + 2)
                        .setIntents(new Intent[]{
                                ActivityOperationCreate.getInstanceTemplate(context, list.get(i).getUidTransaction())
                                        .setAction(Intent.ACTION_MAIN)
                                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        }).build();

                shortcutInfoList.add(shortcut);
            }
        }

        // Fixed id "1" and rank 0 mark the new-operation shortcut; its intent opens the create
        // screen with empty strings and zero as arguments.
        final ShortcutInfo add = new ShortcutInfo.Builder(context, "1")
                .setShortLabel(context.getResources().getString(R.string.operation))
                .setLongLabel(context.getResources().getString(R.string.new_transaction))
                .setRank(0)
                .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcuts_add))
                .setIntents(new Intent[]{
                        ActivityOperationCreate.getInstance(context, "", "", 0)
                                .setAction(Intent.ACTION_MAIN)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }).build();

        shortcutInfoList.add(add);

        shortcutManager.addDynamicShortcuts(shortcutInfoList);
        shortcutManager.updateShortcuts(shortcutInfoList);
    }

    /**
     * Joins the transaction whose uid matches with its category row. It returns an ItemCategory
     * that carries only icon, name and color from the first matching row, with placeholder values
     * elsewhere. It returns null when no row matches, which makes init skip that template.
     */
    private ItemCategory getCategory(Context context, String uid) {

        ItemCategory c = null;

        String args = "SELECT C.name, C.color, C.icon FROM tb_transaction AS T, tb_category AS C WHERE T.uid = ? AND C.id = T.category";

        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

        Cursor cursor = db.rawQuery(args, new String[]{uid});
        if (cursor.moveToFirst()) {
            c = new ItemCategory("", "", "", "", cursor.getString(2),
                    0, 0, "", 0, 1,
                    cursor.getString(0), cursor.getInt(1), "", "",
                    0, 0, "");
        }
        // The cursor is closed on both paths before returning; the database handle from DBHelper
        // is left open.
        cursor.close();
        return c;
    }
}
