package ru.rallator.procoins.app.Components.CustomView;

import android.content.Context;
import android.util.AttributeSet;

import com.nex3z.flowlayout.FlowLayout;

import ru.rallator.procoins.app.Units.Manager.TagsManager;

/**
 * Block of an operation's tags: each tag (given by id) is shown as a coloured chip with its name,
 * as the operation lists paint them. getTags() gives back the ids set.
 */
public class TagBlock extends FlowLayout {

    private String[] tags = new String[]{};

    public TagBlock(Context context) {
        super(context);
    }

    public TagBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTags(String[] tags) {
        this.tags = tags == null ? new String[]{} : tags;
        removeAllViews();
        TagsManager.getInstance(getContext()).paint(getContext(), this::addView, this.tags, TagsManager.SizeTag.SMALL);
    }

    public String[] getTags() {
        return tags;
    }
}
