/*
 * Connects the tag screen to Model. It forwards tag selection queries to the model. For each
 * redraw it clears the activity's tag container first, then the model paints views into it through
 * a callback that calls the activity's addView. attachView must run before showTags, accept or
 * addTag, because those methods use the stored view.
 */
package ru.rallator.procoins.app.Tags.MVP;

import android.text.TextUtils;

import java.util.List;

import ru.rallator.procoins.app.Items.ItemTags;
import ru.rallator.procoins.app.Tags.ActivityTags;
import ru.rallator.procoins.app.Tags.Item.ItemTag;

public class Presenter {

    private Model model;

    public Presenter(Model model) {
        this.model = model;
    }

    private ActivityTags view;

    public void attachView(ActivityTags view) {
        this.view = view;
    }

    public List<ItemTag> getTags() {
        return model.getTags();
    }

    /**
     * Null or empty id arrays are ignored, so the model is asked to select only when at least one
     * id is given.
     */
    public void selectTagsFromId(String[] str) {
        if (str==null) return;
        if (str.length==0) return;
        model.selectTagsFromId(str);
    }

    public String[] getTagsSelect() {
        return model.getTagsSelect();
    }

    public void showTags() {
        view.clearContentTag();
        model.clearTagsFilter();
        model.paintTags((view1, layoutParams) -> view.addView(view1, layoutParams));
    }

    /**
     * A null or empty key returns before clearing, so the current tags stay on screen unchanged.
     */
    public void showTags(String key) {
        if (TextUtils.isEmpty(key)) return;
        view.clearContentTag();
        model.filterTags((view, params) -> this.view.addView(view, params),key);
    }

    public void accept() {
        model.accept(p -> {
            view.close();
        });
    }

    public void addTag(ItemTag itemTag, String key) {
        if (TextUtils.isEmpty(itemTag.getName())) return;
        view.clearContentTag();
        view.clearInputAdd();
        // If the model refuses the name, the existing tag is shown as selected and the view
        // reports the clash. No record is written.
        if (!model.permissionTag(itemTag.getName())) {
            model.selectTag((view, params) -> this.view.addView(view, params), itemTag.getName());
            view.tagExist(itemTag.getName());
            return;
        }
        model.writeData(new ItemTags(itemTag.getId(), "", itemTag.getName(), 1, ""));
        model.addTag((view, params) -> this.view.addView(view, params), itemTag, key);
    }
}
