/*
 * Child-row holder for the same expandable list, showing a seven-day week row. The constructor
 * finds fourteen views once: a TextView and a content View for each weekday from Monday to Sunday.
 * Getters hand them to whatever binds the row, so the layout lookups are not repeated on every
 * bind. The class only holds references; it sets no text, visibility or listeners itself.
 */
package ru.rallator.procoins.app.operation.viewholder;

import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;

import ru.rallator.procoins.app.R;

public class WeekViewHolder extends ChildViewHolder {
    /**
     * Day labels, one per weekday; each is null if the inflated layout lacks the matching id,
     * since findViewById returns null for an id it cannot find.
     */
    private TextView tvMonday, tvTuesday, tvWednesday, tvThursday, tvFriday, tvSaturday, tvSunday;
    /**
     * Per-day content views, typed as plain View, so callers get no widget-specific methods
     * without casting.
     */
    private View contentMonday, contentTuesday, contentWednesday, contentThursday, contentFriday, contentSaturday, contentSunday;

    /**
     * itemView must be inflated from a layout that has all fourteen tv_* and content_* ids, or the
     * matching getters return null.
     */
    public WeekViewHolder(View itemView) {
        super(itemView);
        tvMonday = itemView.findViewById(R.id.tv_monday);
        tvTuesday = itemView.findViewById(R.id.tv_tuesday);
        tvWednesday = itemView.findViewById(R.id.tv_wednesday);
        tvThursday = itemView.findViewById(R.id.tv_thursday);
        tvFriday = itemView.findViewById(R.id.tv_friday);
        tvSaturday = itemView.findViewById(R.id.tv_saturday);
        tvSunday = itemView.findViewById(R.id.tv_sunday);

        contentMonday = itemView.findViewById(R.id.content_monday);
        contentTuesday = itemView.findViewById(R.id.content_tuesday);
        contentWednesday = itemView.findViewById(R.id.content_wednesday);
        contentThursday = itemView.findViewById(R.id.content_thursday);
        contentFriday = itemView.findViewById(R.id.content_friday);
        contentSaturday = itemView.findViewById(R.id.content_saturday);
        contentSunday = itemView.findViewById(R.id.content_sunday);
    }

    public TextView getTvMonday() {
        return tvMonday;
    }

    public TextView getTvTuesday() {
        return tvTuesday;
    }

    public TextView getTvWednesday() {
        return tvWednesday;
    }

    public TextView getTvThursday() {
        return tvThursday;
    }

    public TextView getTvFriday() {
        return tvFriday;
    }

    public TextView getTvSaturday() {
        return tvSaturday;
    }

    public TextView getTvSunday() {
        return tvSunday;
    }

    public View getContentMonday() {
        return contentMonday;
    }

    public View getContentTuesday() {
        return contentTuesday;
    }

    public View getContentWednesday() {
        return contentWednesday;
    }

    public View getContentThursday() {
        return contentThursday;
    }

    public View getContentFriday() {
        return contentFriday;
    }

    public View getContentSaturday() {
        return contentSaturday;
    }

    public View getContentSunday() {
        return contentSunday;
    }
}
