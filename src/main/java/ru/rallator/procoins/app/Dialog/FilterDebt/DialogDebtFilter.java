/*
 * Full-screen activity that edits the debt list filter: free search text, three search-field
 * toggles (purse, description, value), a type choice (all, borrowed, paid) and a condition choice
 * (all, active, completed). It edits the shared Filter returned by Filter.getInstance in place, so
 * every toggle changes that object at once. Only the complete button copies in the search text,
 * hands the filter to FilterHolder, which writes it to preferences, and posts a MainEvent through
 * DatabaseChangeEvent. Each choice is shown by repainting the pill-shaped background and text
 * color of its TextView.
 */
package ru.rallator.procoins.app.Dialog.FilterDebt;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.core.eventbus.MainEvent;

public class DialogDebtFilter extends ProCoinsAppCompatActivity {
    private TextView typeAll, borrowed, paid;
    /**
     * Selected search toggles use colorSearch, the selected type uses colorType and the selected
     * condition uses colorPeriod, all with white text. Unselected chips get a white background
     * with textA text.
     */
    private int colorBackgroundDefault, colorTextDefault, colorTextSelect, colorSearch, colorType, colorPeriod;
    private ImageView cleanSearch;
    private TextView conditionAll, active, completed;
    private TextView purse, description, value;
    private EditText search;
    /**
     * This is the holder's own instance, not a copy, so changes here are visible to every other
     * user of Filter.getInstance even if the dialog is closed without completing. Those changes
     * are not saved to preferences until complete is pressed.
     */
    private Filter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_filter_debt);

        final ImageView close = (ImageView) findViewById(R.id.iv_close);
        final TextView complete = (TextView) findViewById(R.id.tv_complete);

        search = (EditText) findViewById(R.id.et_search);
        cleanSearch = (ImageView) findViewById(R.id.iv_remove);

        typeAll = (TextView) findViewById(R.id.tv_type_all);
        borrowed = (TextView) findViewById(R.id.tv_owe);
        paid = (TextView) findViewById(R.id.tv_paid);
        conditionAll = (TextView) findViewById(R.id.tv_condition_all);
        active = (TextView) findViewById(R.id.tv_active);
        completed = (TextView) findViewById(R.id.tv_completed);
        purse = (TextView) findViewById(R.id.tv_purse);
        description = (TextView) findViewById(R.id.tv_description);
        value = (TextView) findViewById(R.id.tv_value);

        // Copies the current window attributes and widens them to fill the screen; they are
        // applied only at the end of onCreate.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(getWindow().getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.CENTER;

        colorBackgroundDefault = ContextCompat.getColor(this, R.color.white);
        colorTextSelect = ContextCompat.getColor(this, R.color.white);
        colorTextDefault = ContextCompat.getColor(this, R.color.textA);
        colorSearch = ContextCompat.getColor(this, R.color.flat_new_e6);
        colorType = ContextCompat.getColor(this, R.color.flat_new_c6);
        colorPeriod = ContextCompat.getColor(this, R.color.flat_new_g6);

        // Must run after all views and colors are assigned, because notifyView paints them from
        // the loaded filter.
        filter = Filter.getInstance(this);
        notifyView();

        // One listener serves every clickable view and dispatches on the view id.
        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.iv_close:
                    finish();
                    break;
                case R.id.iv_remove:
                    search.setText("");
                    break;
                case R.id.tv_complete:
                    // The search text is read into the filter only here, so text typed before
                    // closing with iv_close is not stored.
                    filter.setText(search.getText().toString());
                    // setFilter stores this same object and writes all its fields to the default
                    // SharedPreferences.
                    Filter.FilterHolder.HOLDER_INSTANCE.setFilter(filter);
                    MainEvent.Builder builder = MainEvent.newBuilder();
                    // A MainEvent from a fresh builder with no fields set is posted to tell
                    // observers that data should be reloaded.
                    DatabaseChangeEvent.getInstance().onChange(builder.build());
                    finish();
                    break;
                case R.id.tv_purse:
                    // The flag is flipped first because clickSearch reads the new value from
                    // filter to choose the colors.
                    filter.setPurse(!filter.isPurse());
                    clickSearch(Filter.Search.PURSE);
                    break;
                case R.id.tv_description:
                    filter.setDescription(!filter.isDescription());
                    clickSearch(Filter.Search.DESCRIPTION);
                    break;
                case R.id.tv_value:
                    filter.setValue(!filter.isValue());
                    clickSearch(Filter.Search.VALUE);
                    break;
                case R.id.tv_type_all:
                    // clickType paints from its argument alone, so it does not depend on setType
                    // having run first.
                    clickType(Filter.Type.ALL);
                    filter.setType(Filter.Type.ALL);
                    break;
                case R.id.tv_owe:
                    clickType(Filter.Type.BORROWED);
                    filter.setType(Filter.Type.BORROWED);
                    break;
                case R.id.tv_paid:
                    clickType(Filter.Type.PAID);
                    filter.setType(Filter.Type.PAID);
                    break;
                case R.id.tv_condition_all:
                    clickCondition(Filter.Condition.ALL);
                    filter.setCondition(Filter.Condition.ALL);
                    break;
                case R.id.tv_active:
                    clickCondition(Filter.Condition.ACTIVE);
                    filter.setCondition(Filter.Condition.ACTIVE);
                    break;
                case R.id.tv_completed:
                    clickCondition(Filter.Condition.COMPLETED);
                    filter.setCondition(Filter.Condition.COMPLETED);
                    break;
            }
        };

        complete.setOnClickListener(listener);
        close.setOnClickListener(listener);

        typeAll.setOnClickListener(listener);
        borrowed.setOnClickListener(listener);
        paid.setOnClickListener(listener);
        conditionAll.setOnClickListener(listener);
        active.setOnClickListener(listener);
        completed.setOnClickListener(listener);
        purse.setOnClickListener(listener);
        description.setOnClickListener(listener);
        value.setOnClickListener(listener);
        cleanSearch.setOnClickListener(listener);
        getWindow().setAttributes(wlp);
    }

    /**
     * Rebuilds the screen from the loaded filter. Search chips are repainted only when their flag
     * is set, so unset ones keep the look from the layout. Type and condition always repaint
     * exactly one selected chip.
     */
    private void notifyView() {
        search.setText(filter.getText());
        if (filter.isPurse()) {
            clickSearch(Filter.Search.PURSE);
        }
        if (filter.isDescription()) {
            clickSearch(Filter.Search.DESCRIPTION);
        }
        if (filter.isValue()) {
            clickSearch(Filter.Search.VALUE);
        }
        switch (filter.getCondition()) {
            case ALL:
                clickCondition(Filter.Condition.ALL);
                break;
            case ACTIVE:
                clickCondition(Filter.Condition.ACTIVE);
                break;
            case COMPLETED:
                clickCondition(Filter.Condition.COMPLETED);
                break;
        }
        switch (filter.getType()) {
            case ALL:
                clickType(Filter.Type.ALL);
                break;
            case BORROWED:
                clickType(Filter.Type.BORROWED);
                break;
            case PAID:
                clickType(Filter.Type.PAID);
                break;
        }
    }

    /**
     * Chooses the colors from the current flag in filter, not from any toggle state of its own, so
     * it can serve both the initial load and a click.
     */
    private void clickSearch(Filter.Search search) {
        switch (search) {
            case PURSE:
                if (filter.isPurse()) {
                    updateDrawable(purse, colorSearch, colorTextSelect);
                } else {
                    updateDrawable(purse, colorBackgroundDefault, colorTextDefault);
                }
                break;
            case DESCRIPTION:
                if (filter.isDescription()) {
                    updateDrawable(description, colorSearch, colorTextSelect);
                } else {
                    updateDrawable(description, colorBackgroundDefault, colorTextDefault);
                }
                break;
            case VALUE:
                if (filter.isValue()) {
                    updateDrawable(value, colorSearch, colorTextSelect);
                } else {
                    updateDrawable(value, colorBackgroundDefault, colorTextDefault);
                }
                break;
        }
    }

    /**
     * Resets all three type chips to the default look and then highlights one, so only one ever
     * appears selected.
     */
    private void clickType(Filter.Type type) {
        updateDrawable(typeAll, colorBackgroundDefault, colorTextDefault);
        updateDrawable(borrowed, colorBackgroundDefault, colorTextDefault);
        updateDrawable(paid, colorBackgroundDefault, colorTextDefault);
        switch (type) {
            case ALL:
                updateDrawable(typeAll, colorType, colorTextSelect);
                break;
            case BORROWED:
                updateDrawable(borrowed, colorType, colorTextSelect);
                break;
            case PAID:
                updateDrawable(paid, colorType, colorTextSelect);
                break;
        }
    }

    /**
     * Works like clickType for the condition chips, using colorPeriod for the selected one.
     */
    private void clickCondition(Filter.Condition condition) {
        updateDrawable(conditionAll, colorBackgroundDefault, colorTextDefault);
        updateDrawable(active, colorBackgroundDefault, colorTextDefault);
        updateDrawable(completed, colorBackgroundDefault, colorTextDefault);
        switch (condition) {
            case ALL:
                updateDrawable(conditionAll, colorPeriod, colorTextSelect);
                break;
            case ACTIVE:
                updateDrawable(active, colorPeriod, colorTextSelect);
                break;
            case COMPLETED:
                updateDrawable(completed, colorPeriod, colorTextSelect);
                break;
        }
    }

    /**
     * Builds a new solid drawable on each call, with the same color at both gradient ends; the 200
     * corner radius rounds the ends into a pill shape.
     */
    private void updateDrawable(TextView view, int bgColor, int textColor) {
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{bgColor, bgColor});
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(200f);
        view.setBackgroundDrawable(bg);
        view.setTextColor(textColor);
    }
}
