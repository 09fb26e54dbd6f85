/*
 * Shows a full-screen filter dialog for the SMS list, where the user sets search text, which
 * fields the search covers, a period, a message type and an object kind. onCreate loads a
 * FilterSms through getInstance. initView then binds views and resolves colors, and notifyView
 * paints every chip from the filter before the shared click listener is attached. Clicks change
 * the filter and repaint through clickSearch, clickPeriod, clickType or clickObject, and all four
 * draw through updateDrawable. Complete copies the search text into the filter, passes it to
 * FilterSms.FilterHolder and broadcasts an update for the SMS fragment before closing, while close
 * only finishes.
 */
package ru.rallator.procoins.app.Dialog.FilterSms;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ru.rallator.procoins.app.Dialog.FilterSms.Unit.FilterSms;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

/**
 * The color fields hold resolved ARGB ints filled in initView; they must be set before notifyView,
 * because every repaint reads them.
 */
public class DialogSmsFilter extends ProCoinsAppCompatActivity {
    /**
     * Filter state edited by the chips: period, type, object and search-field flags change on each
     * tap, while the search text is copied in only when complete is pressed.
     */
    private FilterSms filter;
    // Variable color

    /**
     * Цвет фона по-умолчанию
     */
    private int colorBackgroundDefault;
    /**
     * Цвет текста по-умолчанию
     */
    private int colorTextDefault;
    /**
     * Цвет текста выбранного
     */
    private int colorTextSelect;
    /**
     * Цвет фона для поиска
     */
    private int colorSearch;
    /**
     * Цвет фона для типа
     */

    private int colorType;
    /**
     * Цвет фона для объекта
     */
    private int colorObject;
    /**
     * Цвет фона для периода
     */
    private int colorPeriod;

    /**
     * Free-text search box; its text reaches the filter only on complete, and the remove icon
     * clears the box without touching the filter.
     */
    private EditText search;
    /**
     * Period chips today, week, month and year act as one single choice; no chip here selects
     * Period.ALL, so once a period is tapped these listeners cannot return it to ALL.
     */
    private TextView today;
    private TextView week;
    private TextView month;
    private TextView year;
    /**
     * Type chips all, parse, notParse and ignore act as one single choice repainted together by
     * clickType.
     */
    private TextView all;
    private TextView parse;
    private TextView notParse;
    private TextView ignore;
    /**
     * Object chips sms and template act as one single choice; picking template dims and disables
     * the period chips plus parse and notParse.
     */
    private TextView sms;
    private TextView template;

    /**
     * Search-field chips toggle independently, so any number of them can be highlighted at once.
     */
    private TextView message;
    private TextView address;
    private TextView purse;
    private TextView category;
    private TextView subcategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks views up by id, and the filter must be
        // loaded first because initView reaches notifyView, which reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_filter_sms);

        filter = FilterSms.getInstance(this);
        initView();
    }

    /**
     * Binds views, resolves colors, paints the saved filter state, attaches one listener to every
     * clickable view, then applies the full-screen window size.
     */
    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.iv_close);
        TextView complite = (TextView) findViewById(R.id.tv_complete);
        // Search
        search = (EditText) findViewById(R.id.et_search);
        // Period
        today = (TextView) findViewById(R.id.tv_today);
        week = (TextView) findViewById(R.id.tv_week);
        month = (TextView) findViewById(R.id.tv_month);
        year = (TextView) findViewById(R.id.tv_year);
        // Type
        all = (TextView) findViewById(R.id.tv_type_all);
        parse = (TextView) findViewById(R.id.tv_parse);
        notParse = (TextView) findViewById(R.id.tv_not_parse);
        ignore = (TextView) findViewById(R.id.tv_ignore);
        // Object
        sms = (TextView) findViewById(R.id.tv_sms);
        template = (TextView) findViewById(R.id.tv_template);
        ImageView remove = (ImageView) findViewById(R.id.iv_remove);
        // Search
        message = (TextView) findViewById(R.id.tv_message);
        address = (TextView) findViewById(R.id.tv_address);
        purse = (TextView) findViewById(R.id.tv_purse);
        category = (TextView) findViewById(R.id.tv_category);
        subcategory = (TextView) findViewById(R.id.tv_subcategory);
        // Set width
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        // Get Color
        colorBackgroundDefault = ContextCompat.getColor(this, R.color.white);
        colorTextSelect = ContextCompat.getColor(this, R.color.white);
        colorTextDefault = ContextCompat.getColor(this, R.color.textA);
        colorSearch = ContextCompat.getColor(this, R.color.flat_new_e6);
        colorType = ContextCompat.getColor(this, R.color.flat_new_c6);
        colorPeriod = ContextCompat.getColor(this, R.color.flat_new_g6);
        colorObject = ContextCompat.getColor(this, R.color.flat_new_i6);
        // Устанавливаем данные
        notifyView();
        // Слушатели
        View.OnClickListener onClick = v -> {
            switch (v.getId()) {
                case R.id.iv_close:
                    finish();
                    break;
                // Only this path writes the search text into the filter and hands the filter to
                // the holder; the broadcast carries command "update" and position -1 under the SMS
                // fragment action.
                case R.id.tv_complete:
                    filter.setText(search.getText().toString());
                    FilterSms.FilterHolder.HOLDER_INSTANCE.setFilter(filter);
                    updateActivity("ru.rallator.procoins.app.FRAGMENT_SMS", -1);
                    finish();
                    break;
                case R.id.iv_remove:
                    search.setText("");
                    break;
                // Period
                case R.id.tv_today:
                    // clickPeriod paints from its argument, so painting before setPeriod still
                    // shows the new choice; the same holds for the type and object cases below.
                    clickPeriod(FilterSms.Period.TODAY);
                    filter.setPeriod(FilterSms.Period.TODAY);
                    break;
                case R.id.tv_week:
                    clickPeriod(FilterSms.Period.WEEK);
                    filter.setPeriod(FilterSms.Period.WEEK);
                    break;
                case R.id.tv_month:
                    clickPeriod(FilterSms.Period.MONTH);
                    filter.setPeriod(FilterSms.Period.MONTH);
                    break;
                case R.id.tv_year:
                    clickPeriod(FilterSms.Period.YEAR);
                    filter.setPeriod(FilterSms.Period.YEAR);
                    break;
                // Search
                case R.id.tv_message:
                    // The flag is flipped before clickSearch because clickSearch reads it to pick
                    // colors; in the other order the chip would show the old state.
                    filter.setMessage(!filter.isMessage());
                    clickSearch(FilterSms.Search.MESSAGE);
                    break;
                case R.id.tv_address:
                    filter.setAddress(!filter.isAddress());
                    clickSearch(FilterSms.Search.ADDRESS);
                    break;
                case R.id.tv_purse:
                    filter.setPurse(!filter.isPurse());
                    clickSearch(FilterSms.Search.PURSE);
                    break;
                case R.id.tv_category:
                    filter.setCategory(!filter.isCategory());
                    clickSearch(FilterSms.Search.CATEGORY);
                    break;
                case R.id.tv_subcategory:
                    filter.setSubcategory(!filter.isSubcategory());
                    clickSearch(FilterSms.Search.SUBCATEGORY);
                    break;
                // Type
                case R.id.tv_type_all:
                    clickType(FilterSms.Type.ALL);
                    filter.setType(FilterSms.Type.ALL);
                    break;
                case R.id.tv_ignore:
                    clickType(FilterSms.Type.IGNORE);
                    filter.setType(FilterSms.Type.IGNORE);
                    break;
                case R.id.tv_parse:
                    clickType(FilterSms.Type.PARSE);
                    filter.setType(FilterSms.Type.PARSE);
                    break;
                case R.id.tv_not_parse:
                    clickType(FilterSms.Type.NOT_PARSE);
                    filter.setType(FilterSms.Type.NOT_PARSE);
                    break;
                // Object
                case R.id.tv_sms:
                    // Choosing sms restores the period chips, parse and notParse to full opacity
                    // and enabled; templates dims and disables all six.
                    clickObject(FilterSms.Object.SMS);
                    filter.setObject(FilterSms.Object.SMS);
                    break;
                case R.id.tv_template:
                    clickObject(FilterSms.Object.TEMPLATES);
                    filter.setObject(FilterSms.Object.TEMPLATES);
                    break;

            }
        };
        // Set listener
        complite.setOnClickListener(onClick);
        back.setOnClickListener(onClick);

        today.setOnClickListener(onClick);
        week.setOnClickListener(onClick);
        month.setOnClickListener(onClick);
        year.setOnClickListener(onClick);
        all.setOnClickListener(onClick);
        parse.setOnClickListener(onClick);
        notParse.setOnClickListener(onClick);
        message.setOnClickListener(onClick);
        address.setOnClickListener(onClick);
        purse.setOnClickListener(onClick);
        ignore.setOnClickListener(onClick);
        category.setOnClickListener(onClick);
        sms.setOnClickListener(onClick);
        template.setOnClickListener(onClick);
        subcategory.setOnClickListener(onClick);
        remove.setOnClickListener(onClick);
        // Applied last, once the listeners are attached, with the attributes built above.
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Broadcasts an Intent whose action is the given string, with extra "command" set to "update"
     * and extra "position" set to object; this dialog always passes -1.
     */
    public void updateActivity(String fragment, int object) {
        Intent intent = new Intent(fragment);
        intent.putExtra("command", "update");
        intent.putExtra("position", object);
        sendBroadcast(intent);
    }


    /**
     * Установить данные
     */
    private void notifyView() {
        // Search chips whose flag is off are not painted here, so they keep the background from
        // the layout until first clicked.
        search.setText(filter.getText());
        // Поиск
        if (filter.isMessage()) {
            clickSearch(FilterSms.Search.MESSAGE);
        }
        if (filter.isAddress()) {
            clickSearch(FilterSms.Search.ADDRESS);
        }
        if (filter.isPurse()) {
            clickSearch(FilterSms.Search.PURSE);
        }
        if (filter.isCategory()) {
            clickSearch(FilterSms.Search.CATEGORY);
        }
        if (filter.isSubcategory()) {
            clickSearch(FilterSms.Search.SUBCATEGORY);
        }
        // Период
        switch (filter.getPeriod()) {
            case ALL:
                clickPeriod(FilterSms.Period.ALL);
                break;
            case TODAY:
                clickPeriod(FilterSms.Period.TODAY);
                break;
            case WEEK:
                clickPeriod(FilterSms.Period.WEEK);
                break;
            case MONTH:
                clickPeriod(FilterSms.Period.MONTH);
                break;
            case YEAR:
                clickPeriod(FilterSms.Period.YEAR);
                break;
        }
        // Тип
        switch (filter.getType()) {
            case ALL:
                clickType(FilterSms.Type.ALL);
                break;
            case NOT_PARSE:
                clickType(FilterSms.Type.NOT_PARSE);
                break;
            case PARSE:
                clickType(FilterSms.Type.PARSE);
                break;
            case IGNORE:
                clickType(FilterSms.Type.IGNORE);
                break;
        }
        // Объект
        switch (filter.getObject()) {
            case SMS:
                clickObject(FilterSms.Object.SMS);
                break;
            case TEMPLATES:
                clickObject(FilterSms.Object.TEMPLATES);
                break;
        }
    }

    /**
     * Поиск
     *
     * @param enumSearch - в каком поле ищем
     */
    private void clickSearch(FilterSms.Search enumSearch) {
        // Paints only the chip named by enumSearch, from the filter's current flag: on gives
        // colorSearch with white text, off gives the default white background with default text.
        switch (enumSearch) {
            case MESSAGE:
                if (filter.isMessage()) {
                    updateDrawable(message, colorSearch, colorTextSelect);
                } else {
                    updateDrawable(message, colorBackgroundDefault, colorTextDefault);
                }
                break;
            case ADDRESS:
                if (filter.isAddress()) {
                    updateDrawable(address, colorSearch, colorTextSelect);
                } else {
                    updateDrawable(address, colorBackgroundDefault, colorTextDefault);
                }
                break;
            case PURSE:
                if (filter.isPurse()) {
                    updateDrawable(purse, colorSearch, colorTextSelect);
                } else {
                    updateDrawable(purse, colorBackgroundDefault, colorTextDefault);
                }
                break;
            case CATEGORY:
                if (filter.isCategory()) {
                    updateDrawable(category, colorSearch, colorTextSelect);
                } else {
                    updateDrawable(category, colorBackgroundDefault, colorTextDefault);
                }
                break;
            case SUBCATEGORY:
                if (filter.isSubcategory()) {
                    updateDrawable(subcategory, colorSearch, colorTextSelect);
                } else {
                    updateDrawable(subcategory, colorBackgroundDefault, colorTextDefault);
                }
                break;
        }

    }

    /**
     * Тип сообщения
     *
     * @param enumType - тип сообщения
     */
    private void clickType(FilterSms.Type enumType) {
        // All four chips are reset first so that exactly one stays highlighted; for example going
        // from ALL to NOT_PARSE leaves all white and notParse in colorType.
        updateDrawable(all, colorBackgroundDefault, colorTextDefault);
        updateDrawable(parse, colorBackgroundDefault, colorTextDefault);
        updateDrawable(notParse, colorBackgroundDefault, colorTextDefault);
        updateDrawable(ignore, colorBackgroundDefault, colorTextDefault);
        switch (enumType) {
            case ALL:
                updateDrawable(all, colorType, colorTextSelect);
                break;
            case NOT_PARSE:
                updateDrawable(notParse, colorType, colorTextSelect);
                break;
            case PARSE:
                updateDrawable(parse, colorType, colorTextSelect);
                break;
            case IGNORE:
                updateDrawable(ignore, colorType, colorTextSelect);
                break;
        }
    }

    /**
     * Период сообщений
     *
     * @param enumPeriod - период сообщений
     */
    private void clickPeriod(FilterSms.Period enumPeriod) {
        // All four period chips are reset first; TODAY, WEEK, MONTH and YEAR then highlight their
        // chip in colorPeriod, while ALL matches no case and leaves every period chip at the
        // default look.
        updateDrawable(today, colorBackgroundDefault, colorTextDefault);
        updateDrawable(week, colorBackgroundDefault, colorTextDefault);
        updateDrawable(month, colorBackgroundDefault, colorTextDefault);
        updateDrawable(year, colorBackgroundDefault, colorTextDefault);
        switch (enumPeriod) {
            case TODAY:
                updateDrawable(today, colorPeriod, colorTextSelect);
                break;
            case WEEK:
                updateDrawable(week, colorPeriod, colorTextSelect);
                break;
            case MONTH:
                updateDrawable(month, colorPeriod, colorTextSelect);
                break;
            case YEAR:
                updateDrawable(year, colorPeriod, colorTextSelect);
                break;
        }
    }

    /**
     * Объект
     *
     * @param objectType - объект
     */
    private void clickObject(FilterSms.Object objectType) {
        // Resets both object chips, highlights the chosen one, then sets the dependent chips to
        // full opacity and enabled for sms, or 0.3 opacity and disabled for templates.
        updateDrawable(sms, colorBackgroundDefault, colorTextDefault);
        updateDrawable(template, colorBackgroundDefault, colorTextDefault);
        switch (objectType) {
            case SMS:
                updateDrawable(sms, colorObject, colorTextSelect);
                setParams(1f, true);
                break;
            case TEMPLATES:
                updateDrawable(template, colorObject, colorTextSelect);
                setParams(0.3f, false);
                break;
        }
    }

    /**
     * Установка параметров для вьюшек
     *
     * @param alpha   - прозрачность
     * @param enabled - доступность
     */
    private void setParams(float alpha, boolean enabled) {
        // Changes the four period chips plus parse and notParse; all and ignore stay enabled
        // whatever object is chosen, and a disabled chip does not fire its click listener.
        today.setAlpha(alpha);
        week.setAlpha(alpha);
        month.setAlpha(alpha);
        year.setAlpha(alpha);
        parse.setAlpha(alpha);
        notParse.setAlpha(alpha);
        today.setEnabled(enabled);
        week.setEnabled(enabled);
        month.setEnabled(enabled);
        year.setEnabled(enabled);
        parse.setEnabled(enabled);
        notParse.setEnabled(enabled);
    }

    /**
     * Обновление вью
     *
     * @param textView - вью
     * @param colorId1 - задний фон
     * @param colorId2 - цвет текста
     */
    private void updateDrawable(TextView textView, int colorId1, int colorId2) {
        // Both gradient stops use the same color, so the fill is solid; a new drawable is built on
        // every call, so chips never share one background object.
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{colorId1, colorId1});
        drawable.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable limits the radius to half the shorter side, so any chip up to 400px
        // tall gets fully rounded ends.
        drawable.setCornerRadius(200f);
        textView.setBackgroundDrawable(drawable);
        textView.setTextColor(colorId2);
    }
}
