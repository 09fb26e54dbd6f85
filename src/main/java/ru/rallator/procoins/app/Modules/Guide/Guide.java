/*
 * Runs a first-use tour: hints over four screen blocks, then a tooltip with an arrow for creating
 * an expense. One shared instance holds the block views, a step counter and the active TourGuide
 * handler. show() starts once the caller has supplied both expense and purse coordinates, and each
 * click on a block hint's overlay calls script() again, which removes the current hint and plays
 * the next. The last step turns the guide off in the user settings and clears the shared instance,
 * so later show() calls do nothing. The context must be an Activity, since it is cast for display
 * metrics and for TourGuide.
 */
package ru.rallator.procoins.app.Modules.Guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import ru.rallator.procoins.app.Components.TourGuide.Overlay;
import ru.rallator.procoins.app.Components.TourGuide.Pointer;
import ru.rallator.procoins.app.Components.TourGuide.ToolTip;
import ru.rallator.procoins.app.Components.TourGuide.TourGuide;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.R;

/**
 * Класс с описанием работы с подсказками для первый набор основных действий
 */
public class Guide {
    /**
     * Set by the first getInstance with views and cleared after the last step; meanwhile the
     * static reference keeps the Activity context alive, hence the lint suppression.
     */
    @SuppressLint("StaticFieldLeak")
    private static Guide guide;
    private Context context;
    /**
     * The hint currently on screen; script cleans it up before showing the next, and the last
     * step's overlay click cleans it up.
     */
    private TourGuide mTourGuideHandler;
    private View pagerProfit, pagerPurse, pagerExpense, pagerDebt;
    /**
     * Index of the next step: 0 to 3 are the blocks and 4 is the expense hint. script increments
     * it even when a step shows nothing.
     */
    private int step;                                 // шаг алгоритма

    // Координаты блоков расхода и кошелька
    private int[] coordinateExpense, coordinatePurse;

    /**
     * Read once in the constructor from the user's setting; show() does nothing when it is false.
     */
    private boolean showGuide;


    private Guide(Context context, View profit, View purse, View expense, View debt) {
        this.context = context;
        pagerDebt = debt;
        pagerPurse = purse;
        pagerProfit = profit;
        pagerExpense = expense;
        step = 0;

        showGuide = User.getInstance(context).guide();
    }

    /**
     * The views are used only on the first call; later calls return the existing instance and
     * ignore the arguments until the last step clears it.
     */
    public static Guide getInstance(Context context, View profit, View purse, View expense, View debt) {
        if (guide == null) {
            guide = new Guide(context, profit, purse, expense, debt);
        }

        return guide;
    }

    /**
     * Returns null before the first getInstance with views and after the tour ends.
     */
    public static Guide getInstance() {
        return guide;
    }

    public boolean isShowGuide() {
        return showGuide;
    }

    public void show() {
        // The last step clears guide, so a call on the old instance after the tour does nothing.
        if (guide == null)
            return;


        if(!showGuide)
            return;

        // Screen size in pixels, used by the steps for margins and the overlay hole.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        script(displayMetrics);
    }

    // Установка координат блока расхода
    public void setCoordinateExpense(int[] coordinate) {
        // Null is ignored, so a previous coordinate is kept. Once both arrays are set, every call
        // to either setter runs show() and so advances the step by one; e.g. setting purse after
        // expense shows step 0.
        if(coordinate == null)
            return;

        coordinateExpense = coordinate;

        if (coordinatePurse != null)
            show();
    }

    // Установка координат блока кошелька
    public void setCoordinatePurse(int[] coordinate) {
        if(coordinate == null)
            return;

        coordinatePurse = coordinate;

        if (coordinateExpense != null)
            show();
    }

    // Переход к очередному шагу
    private void script(DisplayMetrics displayMetrics) {
        // Removes the previous hint before the next is built, so only one overlay is on screen.
        if (mTourGuideHandler != null)
            mTourGuideHandler.cleanUp();


        // Order on screen: profit, purse, expense, debt, then the create-expense hint. Any step
        // above 4 shows nothing, leaving the screen empty after cleanup.
        switch (step) {
            case 0:
                guideBlocks(displayMetrics, Type.PROFIT);
                break;
            case 1:
                guideBlocks(displayMetrics, Type.PURSE);
                break;
            case 2:
                guideBlocks(displayMetrics, Type.EXPENSE);
                break;
            case 3:
                guideBlocks(displayMetrics, Type.DEBT);
                break;
            case 4:
                guideCreateExpense(displayMetrics);
                break;
        }

        // Incremented after the step is built, so a click on that step's overlay calls script with
        // the following step.
        step++;
    }

    // Тип блоков
    private enum Type {
        PURSE, EXPENSE, DEBT, PROFIT
    }

    // Простые блоки
    private void guideBlocks(DisplayMetrics metrics, Type type) {
        // Gravity defaults to TOP; profit and purse switch it to BOTTOM.
        String title = "";
        String description = "";
        int gravity = Gravity.TOP;
        View view = null;

        switch (type) {
            case PROFIT:
                view = pagerProfit;
                title = context.getResources().getString(R.string.faq_1);
                description = context.getResources().getString(R.string.tooltip_1);
                gravity = Gravity.BOTTOM;
                break;
            case PURSE:
                view = pagerPurse;
                title = context.getResources().getString(R.string.faq_3);
                description = context.getResources().getString(R.string.tooltip_3);
                gravity = Gravity.BOTTOM;
                break;
            case EXPENSE:
                view = pagerExpense;
                title = context.getResources().getString(R.string.faq_4);
                description = context.getResources().getString(R.string.tooltip_4);
                break;
            case DEBT:
                view = pagerDebt;
                title = context.getResources().getString(R.string.faq_2);
                description = context.getResources().getString(R.string.tooltip_2);
                break;
        }

        // A missing view leaves the step unshown. With no overlay there is nothing to click, so
        // the tour waits until show() is called again, which moves on to the next step.
        if (view == null)
            return;

        // The overlay fades in over 600 ms and the tooltip over 1000 ms.
        Animation enterAnimation = new AlphaAnimation(0F, 1F);
        enterAnimation.setDuration(600);
        Animation s = new AlphaAnimation(0F, 1F);
        s.setDuration(1000);

        // настройка подсказки
        Overlay overlay = new Overlay()
                .setBackgroundColor(ContextCompat.getColor(context, R.color.color_bg_guide))
                .setEnterAnimation(enterAnimation)
                .setStyle(Overlay.Style.RECTANGLE)
                .setOnClickListener(v -> script(metrics));

        // The tooltip margin is 3% of screen height; e.g. 1920 px gives round(57.6) = 58 px. The
        // overlay above passes the same metrics to script on click, which advances to the next
        // step.
        final ToolTip toolTip = new ToolTip()
                .setTitle(title)
                .setDescription(description)
                .setTitleTextSize(context.getResources().getDimension(R.dimen.dimens_16sp))
                .setDescriptionTextSize(context.getResources().getDimension(R.dimen.dimens_14sp))
                .setTextColor(ContextCompat.getColor(context, R.color.white))
                .setBackgroundColor(ContextCompat.getColor(context, R.color.blue))
                .setShadow(true)
                .setTypefaceText(Typeface.create("sans-serif", Typeface.NORMAL))
                .setMarginY(Math.round(metrics.heightPixels * 0.03f))
                .setGravity(gravity)
                .setEnterAnimation(s);

        // создание обработчика и его настройка
        mTourGuideHandler = TourGuide.init((Activity) context).with(TourGuide.Technique.CLICK)
                .setToolTip(toolTip).setOverlay(overlay)
                .playOn(view);
    }

    // Сложная подсказка для блока создания расхода
    private void guideCreateExpense(DisplayMetrics metrics) {
        // Анимация отображения

        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        // Last step: an arrow from the purse block to the expense block, a round hole in the
        // overlay and a tooltip on the purse view. offsetBlock is 40 dp in pixels, e.g. 120 px at
        // density 3, and half of it (60) is subtracted from each arrow end.
        enterAnimation.setDuration(600);
        Animation s = new AlphaAnimation(0f, 1f);
        s.setDuration(1000);

        // размеры иконки блока
        int offsetBlock = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics()));

        // Точка перехода
        boolean isNull = coordinatePurse == null;
        // The arrow needs both coordinate arrays. If either is missing, the step returns without
        // showing anything, yet script has still advanced the step, so the tour stops without
        // turning the guide off.
        isNull |= coordinateExpense == null;
        if (isNull)
            return;

        Animation enterAnimationPointer = new TranslateAnimation(coordinatePurse[0] + coordinatePurse[2],
                coordinateExpense[0] + coordinateExpense[2],
                coordinatePurse[1] + coordinatePurse[3],
                coordinateExpense[1] + coordinateExpense[3]);
        // Each arrow end is element 0 plus element 2 and element 1 plus element 3 of its array,
        // minus half the offset. The hole radius is height/5.5, marginY is height/11 and marginX
        // is minus a fifth of the width, all integer division except the radius; e.g. 1080×1920
        // gives round(349.1) = 349, 174 and -216.
        enterAnimationPointer.setDuration(1000);

        // стрелка
        Pointer pointer = new Pointer()
                .setColor(ContextCompat.getColor(context, R.color.white))
                .setX(coordinatePurse[0] + coordinatePurse[2] - offsetBlock / 2)
                .setY(coordinatePurse[1] + coordinatePurse[3] - offsetBlock / 2)
                .setX2(coordinateExpense[0] + coordinateExpense[2] - offsetBlock / 2)
                .setY2(coordinateExpense[1] + coordinateExpense[3] - offsetBlock / 2);


        // перекрытие
        Overlay overlay = new Overlay()
                .setHoleRadius(Math.round(metrics.heightPixels / 5.5f))
                .setMarginY(metrics.heightPixels / 11)
                .setMarginX(metrics.widthPixels / 5 * -1)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.color_bg_guide))
                .setEnterAnimation(enterAnimation)
                .setOnClickListener(v -> {
                    // Unlike the block steps, this click only removes the hint and does not call
                    // script, so the tour ends here.
                    mTourGuideHandler.cleanUp();
                });


        // подсказка
        final ToolTip toolTip = new ToolTip()
                .setTitle(context.getResources().getString(R.string.faq_5))
                .setDescription(context.getResources().getString(R.string.tooltip_5))
                .setTitleTextSize(context.getResources().getDimension(R.dimen.dimens_16sp))
                .setDescriptionTextSize(context.getResources().getDimension(R.dimen.dimens_14sp))
                .setTextColor(ContextCompat.getColor(context, R.color.white))
                .setBackgroundColor(ContextCompat.getColor(context, R.color.blue))
                .setShadow(true)
                .setTypefaceText(Typeface.create("sans-serif", Typeface.NORMAL))
                .setMarginY(Math.round(metrics.heightPixels * 0.03f))
                .setGravity(Gravity.TOP)
                .setEnterAnimation(s);

        // создание обработчика
        mTourGuideHandler = TourGuide.init((Activity) context).with(TourGuide.Technique.CLICK)
                .setPointer(pointer).setToolTip(toolTip).setOverlay(overlay)
                .playOn(pagerPurse);


        // выключить обучение
        try {
            // Stores the guide as off, so a new instance reads false and skips the tour. A
            // NullPointerException here is caught so the reset below still runs.
            User.getInstance(context).setGuide(false);
        } catch (NullPointerException e) {
        }

        // Clearing the singleton makes show() on this instance return at once and lets the next
        // getInstance with views build a fresh one.
        guide = null;
    }
}
