/*
 * Hosts one screen for creating or editing a category of a given type ("purse", "expense", "debt",
 * "target" or "profit"). Its state comes from the launch intent or the saved bundle. The top pager
 * picks the icon and colour; the bottom pager's first page does the saving, deleting and hiding.
 * Other screens drive it through the static handlers h and updateHandler: message 4 switches a
 * create session into edit mode for the category stored in MyApplication. After a save, it
 * notifies the main screens through MainEvent or the category manager through its handler,
 * depending on how it was opened.
 */
package ru.rallator.procoins.app.Category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ru.rallator.procoins.app.Category.Edit.VoidActivityEdit;
import ru.rallator.procoins.app.Category.adapter.bottom.CategoryBottomPagerAdapter;
import ru.rallator.procoins.app.Category.adapter.color.ColorItem;
import ru.rallator.procoins.app.Category.adapter.top.CategoryTopPagerAdapter;
import ru.rallator.procoins.app.Category.listener.ColorListener;
import ru.rallator.procoins.app.Category.listener.SaveListener;
import ru.rallator.procoins.app.Category.listener.SelectionCreditListener;
import ru.rallator.procoins.app.Category.pager.PagerGeneralDebt;
import ru.rallator.procoins.app.Category.pager.base.PagerGeneral;
import ru.rallator.procoins.app.CategoryManager.ActivityCategoryManager;
import ru.rallator.procoins.app.Classes.Constants;
import ru.rallator.procoins.app.Components.ScrollingPagerIndicator.ScrollingPagerIndicator;
import ru.rallator.procoins.app.Components.WrapContentHeightViewPager;
import ru.rallator.procoins.app.Instruments.creditCalculate.domain.CreditManager;
import ru.rallator.procoins.app.Instruments.creditCalculate.presentation.view.CreditCalculatorActivity;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.User.Account;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.core.eventbus.MainEvent;

/**
 * Activity для кошельков, доходов, расходов, долгов и целей [создание, редактирование]
 */
public class ActivityCategory extends ProCoinsAppCompatActivity implements SaveListener, ColorListener, SelectionCreditListener {


    /**
     * Icon name used until a stored category or an icon picker result replaces it.
     */
    public static final String ICON_DEFAULT = "ic_add_big";


    /**
     * Category type string; initData, the save button and the back dialog branch on it, partly by
     * contains() so "purse_done" counts as a purse.
     */
    private String type;
    /**
     * Stays null unless handler message 4 sets it, so only an edit session opened that way posts
     * MainEvent updates after saving.
     */
    private String typeVisibleCategory = null;
    private boolean edit;
    private String id;
    /**
     * Starting balance passed to the bottom pager adapter; message 4 reloads it through
     * SQLiteClasses.getBalanceCategory.
     */
    private double value;
    private String icon_select = ICON_DEFAULT;
    private int color_select;
    /**
     * Pages for the top pager: index 0 is an empty icon page, later entries hold up to 12 colours
     * each; built by initTopPager and reused by selectColor and onActivityResult.
     */
    private List<ColorItem> listColor;
    private TextView title;
    private TextView tv_label;
    private Button btn_save;
    private FloatingActionButton fab_credit;
    private FloatingActionButton fab_del;
    private FloatingActionButton fab_invisible;
    private WrapContentHeightViewPager pager_top;
    private WrapContentHeightViewPager pager_bottom;
    private ScrollingPagerIndicator mIndicator;
    private ScrollingPagerIndicator mIndicatorBottom;
    private CategoryBottomPagerAdapter adapterGeneral;
    /**
     * Options menu kept from onCreateOptionsMenu so selectCreditType can clear or refill it later;
     * null until the framework calls that method.
     */
    private Menu menu;
    /**
     * Главное меню из которого пришел запрос создать категорию
     */
    private int main = -1;
    /**
     * Обновляет валюту и данные редактируемой категории; the currency list sends to it as
     * updateHandler.
     */
    public static Handler h, updateHandler;
    /**
     * This instance's own handler, kept so onDestroy can tell whether the static fields still
     * point at it.
     */
    private Handler handler;

    /**
     * Launches the screen with the four extras read in onCreate; "main" is not set here, so it
     * stays -1 and no category manager message is sent after a save.
     */
    public static void start(Context context, String id, String type, double value, boolean edit){
        Intent intent = new Intent(context, ActivityCategory.class);
        intent.putExtra("type", type);
        intent.putExtra("edit", edit);
        intent.putExtra("id", id);
        intent.putExtra("value", value);
        context.startActivity(intent);
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores state from the bundle when recreated, otherwise from the intent, before
        // anything reads type or id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        color_select = getResources().getColor(R.color.flat_color1);
        if (savedInstanceState != null) {
            type = savedInstanceState.getString("type");
            edit = savedInstanceState.getBoolean("edit", false);
            id = savedInstanceState.getString("id");
            value = savedInstanceState.getDouble("value", 0);
            main = savedInstanceState.getInt("main", -1);
        } else {
            type = getIntent().getStringExtra("type");
            edit = getIntent().getBooleanExtra("edit", false);
            id = getIntent().getStringExtra("id");
            value = getIntent().getDoubleExtra("value", 0);
            main = getIntent().getIntExtra("main", -1);
        }


        // An existing category overrides the default colour and icon, so the top pager opens on
        // its current look.
        if(id!=null) {
            ItemCategory itemCategory = MyApplication.GetParamCategory(ActivityCategory.this, id);
            color_select = itemCategory.COLOR;
            icon_select = itemCategory.ICON;
        }

        // Order matters: views must be found before listeners attach, and initData creates
        // adapterGeneral, which the listeners and handler cast page 0 of.
        initToolbar();
        initView();
        initActionView();
        initData();
        initTopPager();

        // One Handler is published through both static fields, so messages sent to either land in
        // the same switch.
        updateHandler = h = handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 2 clears the currency on the first bottom page; message 3 sets it to
                    // the currency chosen in MyApplication.
                    case 2: {
                        ((PagerGeneral) adapterGeneral.getItem(0)).updateCurrency("");
                        break;
                    }
                    case 3: {
                        ((PagerGeneral) adapterGeneral.getItem(0)).updateCurrency(MyApplication.get_SELECT_CURRENCY());
                        break;
                    }
                    // Message 4 turns a create session into editing the category MyApplication
                    // holds, then rebuilds both pagers so titles, buttons and adapters reflect
                    // edit mode.
                    case 4:{
                        edit = true;
                        id = MyApplication.get_UPDATE_ITEM_CATEGORY().ID;
                        icon_select = MyApplication.get_UPDATE_ITEM_CATEGORY().ICON;
                        color_select = MyApplication.get_UPDATE_ITEM_CATEGORY().COLOR;
                        value =  SQLiteClasses.getBalanceCategory(ActivityCategory.this, id, MyApplication.get_UPDATE_ITEM_CATEGORY().VALUE);
                        initData();
                        initTopPager();
                        // Marks the type so the save button later broadcasts a refresh for that
                        // list.
                        typeVisibleCategory = type;
                    }
                }
            }
        };
    }

    @Nullable
    public String getTypeVisibleCategory(){
        return typeVisibleCategory;
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.tv_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The toolbar's built-in title is hidden because the screen writes its title into tv_title
        // instead.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void initView(){
        tv_label = findViewById(R.id.tv_label);
        btn_save = findViewById(R.id.btn_save);
        fab_credit = findViewById(R.id.fab_credit_calc);
        fab_del = findViewById(R.id.fab_del);
        fab_invisible = findViewById(R.id.fab_invisible);
        pager_top = findViewById(R.id.pager_top);
        pager_bottom = findViewById(R.id.pager_context);
        mIndicator = findViewById(R.id.indicator);
        mIndicatorBottom = findViewById(R.id.indicator_context);

        // Keeps up to three bottom pages on each side of the current one alive, so fields typed on
        // other pages are not rebuilt away while swiping.
        pager_bottom.setOffscreenPageLimit(3);
    }

    private void initActionView(){
            // Reads the debt page's amount, period, percent, calculation type, date and currency,
            // and opens the credit calculator with request code 210. The result is forwarded back
            // to the debt page in onActivityResult.
            fab_credit.setOnClickListener(view -> {
                PagerGeneralDebt pagerGeneralDebt = adapterGeneral.getDebtPager();
                double sum = pagerGeneralDebt.getValue();
                int percent = Integer.valueOf(pagerGeneralDebt.getPeriod());
                double value = Double.valueOf(pagerGeneralDebt.getPercent());
                CreditManager.TypeCredit calcType = pagerGeneralDebt.getCalcType();
                String date = pagerGeneralDebt.getDate();
                Intent intent = CreditCalculatorActivity.Companion.getIntent(ActivityCategory.this, sum,
                        value, percent, pagerGeneralDebt.getCurrency(), date, calcType);
                startActivityForResult(intent, 210);
            });

            fab_del.setOnClickListener(view -> ((PagerGeneral) adapterGeneral.getItem(0)).delete());

            fab_invisible.setOnClickListener(view -> ((PagerGeneral) adapterGeneral.getItem(0)).invisibleCategory());


            btn_save.setOnClickListener(view -> {
                // save(edit) returns true only when the first page accepted and stored the data;
                // nothing below runs otherwise.
                if(((PagerGeneral) adapterGeneral.getItem(0)).save(edit)) {
                    int typeActivityMain;
                    // Maps the type to the main screen index sent to the category manager.
                    // Example: "purse_done" contains "purse" so it gives 2, "profit" gives 1, and
                    // an unknown type gives -1.
                    if (type.contains("purse"))
                        typeActivityMain = 2;
                    else if (type.equals("expense"))
                        typeActivityMain = 3;
                    else if (type.equals("debt"))
                        typeActivityMain = 4;
                    else if (type.contains("target"))
                        typeActivityMain = 5;
                    else if (type.equals("profit"))
                        typeActivityMain = 1;
                    else typeActivityMain = -1;

                    // Each case asks the main screen to reload the matching list; "purse_done"
                    // shares the purse refresh, and a type that matches no case sends nothing.
                    if(typeVisibleCategory != null) {
                        switch (typeVisibleCategory) {
                            case "purse":
                            case "purse_done":
                                MainEvent.newBuilder().updatePurse(true, new HashSet<>());
                                break;
                            case "expense":
                                MainEvent.newBuilder().updateExpense(true, new HashSet<>());
                                break;
                            case "debt":
                                MainEvent.newBuilder().updateDebt(true, new HashSet<>());
                                break;
                            case "profit":
                                MainEvent.newBuilder().updateProfit(true, new HashSet<>());
                                break;
                            case "target":
                                MainEvent.newBuilder().updateTarget(true, new HashSet<>());
                                break;
                        }
                    }

                    // 23 - запрос пришел из менеджера категорий
                    if (main == 23 && ActivityCategoryManager.h != null) {
                        // Sends what 0 with the screen index in arg1, skipped when the manager's
                        // handler is not alive.
                        Message message = ActivityCategoryManager.h.obtainMessage(0, typeActivityMain, 0);
                        ActivityCategoryManager.h.sendMessage(message);
                    }
                }
            });

            pager_top.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    mIndicator.setCurrentPosition(position);
                    // Top page 0 is the icon page and every later page is colours, so the hint
                    // label switches between the two strings.
                    tv_label.setText(position==0 ? getResources().getString(R.string.select_icon) : getResources().getString(R.string.select_color));
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            pager_bottom.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    mIndicatorBottom.setCurrentPosition(position);

                    // On the first bottom page the window pans over the keyboard instead of
                    // resizing.
                    if (position == 0) {
                        ActivityCategory.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
    }

    private void initData(){
        // Picks the create or edit title for the type; "purse" and "target" use contains(), the
        // other types need an exact match.
        if(type.contains("purse")){
            title.setText(getResources().getString(edit ? R.string.title_activity_activity_edit_purse : R.string.title_activity_activity_create_purse));
        } else if (type.equals("expense")) {
            title.setText(getResources().getString(edit ? R.string.title_activity_activity_edit_expense : R.string.title_activity_activity_create_explense));
        } else if (type.equals("debt")) {
            title.setText(getResources().getString(edit ? R.string.title_activity_activity_edit_debt : R.string.title_activity_activity_create_debt));
        } else if (type.contains("target")) {
            title.setText(getResources().getString(edit ? R.string.title_activity_activity_edit_target : R.string.title_activity_activity_create_target));
        } else  if (type.equals("profit")) {
            title.setText(getResources().getString(edit ? R.string.title_activity_activity_edit_profit : R.string.activity_create_profit_name));
        }

        // Delete and hide only make sense for a stored category, so both buttons appear only when
        // an id exists.
        if (id == null) {
            fab_del.hide();
            fab_invisible.hide();
        } else {
            fab_del.show();
            fab_invisible.show();
        }
        // Hiding is also unavailable for FINISHED or LOCAL accounts, whatever the id.
        if ((User.getInstance(this).isStatus() == Account.Status.FINISHED) | (User.getInstance(this).isStatus() == Account.Status.LOCAL))
            fab_invisible.hide();


        // A fresh adapter is built on every call, so message 4 replaces the pages with ones
        // created in edit mode.
        adapterGeneral = new CategoryBottomPagerAdapter(getSupportFragmentManager(), type, edit, id,
                value, edit ? Constants.ActivityCreateCategoryType.EDIT
                        : Constants.ActivityCreateCategoryType.CREATE,
                SQLiteClasses.getCategoryInvisible(ActivityCategory.this, type));
        pager_bottom.setAdapter(adapterGeneral);
        mIndicatorBottom.attachToPager(pager_bottom);

        // One bottom page leaves nothing to swipe to, so its indicator is hidden.
        if (adapterGeneral.getCount() == 1) {
            mIndicatorBottom.setVisibility(View.GONE);
        }
    }

    private void initTopPager(){
        // The empty first ColorItem is the icon page.
        listColor = new ArrayList<>();
        listColor.add(new ColorItem(new ArrayList<>()));
        int listColorArray[] = getResources().getIntArray(R.array.color_category_flat_new);
        List<Integer> listPage = new ArrayList<>();
        // цвета разбиваются на страницы по 12 штук
        for (int i = 0; i < listColorArray.length; i++) {
            listPage.add(listColorArray[i]);
            // Closes a page after every 12th colour. With 30 colours, pages end at i=11 and i=23,
            // and the else branch closes the last 6 at i=29. A count that is a multiple of 12
            // closes its last page in the first branch, and an empty array leaves only the icon
            // page.
            if (i != 0 & (i + 1) % 12 == 0) {
                listColor.add(new ColorItem(listPage));
                listPage.clear();
            } else if (i == listColorArray.length - 1) {
                listColor.add(new ColorItem(listPage));
            }
        }
        CategoryTopPagerAdapter adapter = new CategoryTopPagerAdapter(getSupportFragmentManager(),
                listColor, color_select, icon_select);
        pager_top.setAdapter(adapter);

        pager_top.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first so the postponed enter transition
                        // starts once, on the first frame of the top pager.
                        pager_top.getViewTreeObserver().removeOnPreDrawListener(this);
                        ActivityCompat.startPostponedEnterTransition(ActivityCategory.this);
                        return true;
                    }
                });

        // The indicator is attached after the adapter is set so it counts the new pages.
        mIndicator.attachToPager(pager_top);
    }

    /*
        Если данные были изменены, перед закрытием показывается диалог.
    */
    @Override
    public void onBackPressed() {
        // isEditable on the first bottom page decides whether unsaved changes exist; if so, a
        // confirmation dialog replaces an immediate finish.
        boolean isEditable = ((PagerGeneral) adapterGeneral.getItem(0)).isEditable();
        if(isEditable)
            VoidActivityEdit.ShowDialogCloseCategoryCreate(ActivityCategory.this, type, id != null);
        else
            finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The contacts item exists only after selectCreditType inflates the debt menu.
            case R.id.menu_contacts: {
                ((PagerGeneral) adapterGeneral.getItem(0)).showContact();
                return true;
            }
            case android.R.id.home: {
                // Same rule as onBackPressed, so the toolbar arrow and the system back key behave
                // alike.
                boolean isEditable = ((PagerGeneral) adapterGeneral.getItem(0)).isEditable();
                if (isEditable)
                    VoidActivityEdit.ShowDialogCloseCategoryCreate(ActivityCategory.this, type, this.id != null);
                else
                    finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    public List<Pair<String, Double>> getListCreditPayment() {
        // Without a credit payment page, callers get an empty list.
        if (adapterGeneral.getCreditPaymentPager() == null) {
            return new ArrayList<>();
        } else
            return adapterGeneral.getCreditPaymentPager().getItemsPayment();
    }

    public int getColorSelect() {
        return color_select;
    }

    public String getIconSelect() {
        return icon_select;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared edit item so a later session does not pick up this category.
        MyApplication.set_UPDATE_ITEM_CATEGORY(null);
        // Pending messages are dropped first. The static fields are nulled only if they still hold
        // this instance's handler, so a newer instance's handler is kept.
        handler.removeCallbacksAndMessages(null);
        if (h == handler)
            h = null;
        if (updateHandler == handler)
            updateHandler = null;
    }

    @Override
    public void onSave() {
        // Save completion from a page closes the screen.
        finish();
    }

    @Override
    public void selectColor(int color) {
        // Rebuilding the adapter is how the new colour reaches the icon and colour pages.
        color_select = color;
        CategoryTopPagerAdapter adapter = new CategoryTopPagerAdapter(getSupportFragmentManager(),
                listColor, color, icon_select);
        pager_top.setAdapter(adapter);
    }

    @Override
    public void selectCreditType(boolean visible) {
        // The credit page is added only while creating a credit debt; editing or turning credit
        // off removes it.
        if (visible && edit==false)
            adapterGeneral.addCreditPager(id);
        else
            adapterGeneral.removeCreditPager();


        mIndicator.attachToPager(pager_top);
        // The bottom indicator visibility follows the page count after the add or remove.
        mIndicatorBottom.setVisibility(adapterGeneral.getCount() == 1 ? View.GONE : View.VISIBLE);
        // With credit on, the calculator button shows and the menu is emptied; otherwise the
        // button hides and the debt menu is inflated instead.
        if (visible) {
            fab_credit.setVisibility(View.VISIBLE);
            if (menu != null)
                menu.clear();
        } else {
            fab_credit.setVisibility(View.GONE);
            if (menu != null)
                menu.clear();
            getMenuInflater().inflate(R.menu.menu_activity_category_debt, menu);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is only stored here and left empty; selectCreditType fills it later.
        this.menu = menu;
        return true;
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Reapplies the fields saved in onSaveInstanceState; main was already read in onCreate.
        id = savedInstanceState.getString("id");
        type = savedInstanceState.getString("type");
        edit = savedInstanceState.getBoolean("edit");
        value = savedInstanceState.getDouble("value");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("id", id);
        outState.putString("type", type);
        outState.putBoolean("edit", edit);
        outState.putDouble("value", value);
        outState.putInt("main", main);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 - выбрана иконка категории
        if (resultCode == 100) {
            icon_select = data.getStringExtra("icon");
            CategoryTopPagerAdapter adapter = new CategoryTopPagerAdapter(getSupportFragmentManager(), listColor, color_select, icon_select);
            pager_top.setAdapter(adapter);
            pager_top.setCurrentItem(1);
        } else {
            // Any other result, such as the credit calculator's request 210, goes to the debt page
            // if one exists.
            PagerGeneralDebt pagerGeneralDebt = adapterGeneral.getDebtPager();
            if (pagerGeneralDebt != null) {
                pagerGeneralDebt.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
