package ru.rallator.procoins.app.Tags.MVP;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ru.rallator.procoins.app.Items.ItemTags;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Tags.Item.ItemTag;
import ru.rallator.procoins.app.Tags.Units.NotifyListener;
import ru.rallator.procoins.app.Units.Manager.TagsManager;

/**
 * The tag picker's data: the user's tags (tb_tags through TagsManager), the current filter and
 * the selected ids. A tap selects or unselects a tag; a long tap renames or removes it.
 */
public class Model {

    final Context context;
    final NotifyListener listener;
    private final Set<String> select = new LinkedHashSet<>();
    private String filter = "";
    // Where the next chip goes in content_tags: the chips run left to right and wrap at the screen's width.
    private int x, y;

    public interface DialogListener {
        void done();

        void error();
    }

    public interface AcceptListener {
        void accept(String[] tags);
    }

    public Model(Context context, NotifyListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public List<ItemTag> getTags() {
        List<ItemTag> list = new ArrayList<>();
        for (ItemTags tags : TagsManager.getInstance(context).getItemTags()) {
            list.add(new ItemTag(tags.getID(), tags.getNAME()));
        }
        return list;
    }

    public void selectTagsFromId(String[] id) {
        for (String s : id) select.add(s);
    }

    public String[] getTagsSelect() {
        return select.toArray(new String[0]);
    }

    public void clearTagsFilter() {
        filter = "";
    }

    public void paintTags(TagsManager.ViewConfirm confirm) {
        x = y = 0;
        for (ItemTag tag : getTags()) {
            if (filter.isEmpty() || tag.getName().toLowerCase().contains(filter.toLowerCase())) {
                paintTag(confirm, tag);
            }
        }
    }

    public void filterTags(TagsManager.ViewConfirm confirm, String key) {
        filter = key;
        paintTags(confirm);
    }

    public void accept(AcceptListener acceptListener) {
        acceptListener.accept(getTagsSelect());
    }

    /**
     * A new tag is allowed only when no tag of the user has that name.
     */
    public boolean permissionTag(String name) {
        return findByName(name) == null;
    }

    public void selectTag(TagsManager.ViewConfirm confirm, String name) {
        ItemTag tag = findByName(name);
        if (tag != null) select.add(tag.getId());
        paintTags(confirm);
    }

    public void writeData(ItemTags tags) {
        SQLiteClasses.InsertTagsBD(context, tags.getID(), User.getInstance(context).getUser().getId(), tags.getNAME(), tags.getSTATUS(), tags.getDATA_UP());
        TagsManager.getInstance(context).addTag(tags);
    }

    public void addTag(TagsManager.ViewConfirm confirm, ItemTag itemTag, String key) {
        select.add(itemTag.getId());
        filter = key;
        paintTags(confirm);
    }

    private ItemTag findByName(String name) {
        for (ItemTag tag : getTags()) {
            if (tag.getName().equalsIgnoreCase(name)) return tag;
        }
        return null;
    }

    private void paintTag(TagsManager.ViewConfirm confirm, ItemTag tag) {
        TextView tv = new TextView(context);
        tv.setText(tag.getName());
        tv.setSingleLine();
        tv.setPadding(28, 16, 28, 20);
        boolean selected = select.contains(tag.getId());
        int color = selected ? context.getResources().getColor(R.color.blue) : TagsManager.getInstance(context).getTagsColorMap(tag.getId());
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color});
        drawable.setCornerRadius(200);
        tv.setBackgroundDrawable(drawable);
        tv.setSelected(selected);
        tv.setOnClickListener(v -> {
            if (!select.remove(tag.getId())) select.add(tag.getId());
            listener.update();
        });
        tv.setOnLongClickListener(v -> {
            showEditDialog(tag);
            return true;
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.measure(0, 0);
        if (x > 0 && x + tv.getMeasuredWidth() > context.getResources().getDisplayMetrics().widthPixels) {
            x = 0;
            y += tv.getMeasuredHeight();
        }
        lp.leftMargin = x;
        lp.topMargin = y;
        x += tv.getMeasuredWidth();
        confirm.addView(tv, lp);
    }

    /**
     * Rename (positive button) or remove (negative button) a tag: tb_tags status 0 and its
     * tb_tags_link rows with it.
     */
    private void showEditDialog(ItemTag tag) {
        EditText etName = new EditText(context);
        etName.setText(tag.getName());
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(etName)
                .setPositiveButton(R.string.edit, null)
                .setNegativeButton(R.string.tags_remove, null)
                .create();
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                DialogListener rename = new SubcategoryDialogListener(this, dialog);
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name) || (!name.equalsIgnoreCase(tag.getName()) && !permissionTag(name))) {
                    rename.error();
                    return;
                }
                SQLiteClasses.InsertTagsBD(context, tag.getId(), User.getInstance(context).getUser().getId(), name, 1, "");
                TagsManager.getInstance(context).editTag(tag.getId(), name);
                rename.done();
            });
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
                String login = User.getInstance(context).getUser().getId();
                SQLiteClasses.InsertTagsBD(context, tag.getId(), login, tag.getName(), 0, "");
                ContentValues cv = new ContentValues();
                cv.put("status", 0);
                cv.put("data_up", "");
                DBHelper.getInstance(context).getWritableDatabase().update("tb_tags_link", cv, "login = ? and id_tag = ?", new String[]{login, tag.getId()});
                TagsManager.getInstance(context).removeTag(tag.getId());
                select.remove(tag.getId());
                new SubcategoryDialogListener2(this, dialog).done();
            });
        });
        dialog.show();
    }
}
