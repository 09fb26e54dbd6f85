/*
 * Shows a summary of several line items paid from one source category before they are saved. It
 * displays the source's name, type and icon, the date, the time, the summed total and a list of
 * the items. getInstance puts the data into the CheckoutInstance singleton and only positions
 * travel as intent extras, so getInstance must run before the activity starts. Tapping an item
 * sends its position back as the result. Save hands the operations to Model, whose
 * onSaveOperations callback posts a MainEvent and finishes with a finish flag. Results are always
 * sent as the launching intent with extras added, so the caller also gets its own extras back.
 */
package ru.rallator.procoins.app.operation.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import ru.rallator.procoins.app.Components.RecyclerView.RecyclerItemClickListener;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.Units.Manager.CategoryManager;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.core.eventbus.MainEvent;
import ru.rallator.procoins.app.operation.checkout.adapter.AdapterCheckout;
import ru.rallator.procoins.app.operation.checkout.adapter.ItemCheckout;
import ru.rallator.procoins.app.operation.checkout.model.CheckListDecorator;
import ru.rallator.procoins.app.operation.checkout.model.CheckoutInstance;
import ru.rallator.procoins.app.operation.model.category.ItemSpinner;
import ru.rallator.procoins.app.operation.model.saved.OperationSaved;
import ru.rallator.procoins.app.operation.presenter.Model;

/**
 * Acts as Model's save callback; only onSaveOperations does anything here.
 */
public class ActivityCheckout extends ProCoinsAppCompatActivity implements Model.SaveOperationResponse {
    private Model model;
    private Checkout checkout;
    private String date;
    private String time;
    private String[] photos;
    private ImageView ivPurseIcon;
    private TextView tvFromcategoryName;
    private TextView tvFromcategoryType;
    private TextView tvDate;
    private TextView tvTime;
    private TextView tvSum;
    private RecyclerView rvList;
    private TextView btnSave;

    private SoundPool mSoundPool;
    private int soundID = 0;

    /**
     * Bulky data (photos and the Checkout object) goes into the singleton rather than the intent.
     * The position values become extras that onSaveOperations reads later or that return unchanged
     * to the caller inside the result intent.
     */
    public static Intent getInstance(Context context, String date, String time, String[] photos,
                                     Checkout checkout, int firstVisibleView, int parent, int child,
                                     int listSize) {
        CheckoutInstance.getInstance().setDate(date);
        CheckoutInstance.getInstance().setTime(time);
        CheckoutInstance.getInstance().setPhotos(photos);
        CheckoutInstance.getInstance().setCheckout(checkout);
        Intent intent = new Intent(context, ActivityCheckout.class);
        intent.putExtra("parent", parent);
        intent.putExtra("child", child);
        intent.putExtra("firstVisibleView", firstVisibleView);
        intent.putExtra("list_size", listSize);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        model = new Model(this);
        // Reads the data getInstance left in the singleton; without that earlier call these fields
        // come back from whatever the singleton holds.
        this.photos = CheckoutInstance.getInstance().getPhotos();
        this.checkout = CheckoutInstance.getInstance().getCheckout();
        this.date = CheckoutInstance.getInstance().getDate();
        this.time = CheckoutInstance.getInstance().getTime();
        // initView must run first, because the later init steps use the view fields it fills.
        initView();
        initToolbar();
        initList();
        initActionView();
        initData();
        loadData();
        // The sound pool is created last but still inside onCreate, so it exists before any Save
        // click passes it to the model.
        initSound();
    }

    private void initData() {
        tvFromcategoryName.setText(checkout.getFromcategory().getName());
        // The type label comes from a string resource id that CategoryManager picks for the source
        // category's type.
        tvFromcategoryType.setText(getResources().getString(CategoryManager.getNameResFromType(checkout.getFromcategory().getType())));
        tvDate.setText(getDateDisplay(date));
        tvTime.setText(getTimeDisplay(time));
        // The total is the sum of all line values, formatted in the source category's currency.
        tvSum.setText(
                DoubleValue.newBuilder(this,
                        getValueSum(),
                        checkout.getFromcategory().getCurrency())
                        .build().
                        getValueStringSeparator(true));
        // The button repeats the same formatted total inside the save_value format string.
        btnSave.setText(
                getResources()
                        .getString(R.string.save_value,
                                DoubleValue.newBuilder(this,
                                        getValueSum(),
                                        checkout.getFromcategory().getCurrency())
                                        .build()
                                        .getValueStringSeparator(true))
        );
        ivPurseIcon.setImageResource(getResources().
                getIdentifier(checkout.getFromcategory().getIcon(), "drawable", "ru.rallator.procoins.app"));
        ivPurseIcon.setBackgroundDrawable(getIconOval(checkout.getFromcategory().getColor()));
    }

    private void initView() {
        tvFromcategoryName = (TextView) findViewById(R.id.name_fromcategory);
        tvFromcategoryType = (TextView) findViewById(R.id.type_fromcategory);
        ivPurseIcon = (ImageView) findViewById(R.id.icon_purse);
        tvSum = (TextView) findViewById(R.id.sum);
        tvDate = (TextView) findViewById(R.id.date);
        tvTime = (TextView) findViewById(R.id.time);
        rvList = (RecyclerView) findViewById(R.id.list);
        btnSave = (TextView) findViewById(R.id.btn_save);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        tvTitle.setText(getResources().getString(R.string.check_operation));
    }

    private void initList() {
        // listHeight is the screen height minus six item heights; for example, a 1920 px screen
        // with 180 px items gives 1920 − 1080 = 840 px, which is handed to the list decorator.
        float itemHeight = getResources().getDimension(R.dimen.dimens_60dp);
        float listHeight = (getWindowManager().getDefaultDisplay().getHeight() - itemHeight * 6);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Reverse layout places the first item at the bottom of the list.
        layoutManager.setReverseLayout(true);
        CheckListDecorator checkListDecorator = new CheckListDecorator(this, (int) listHeight);
        rvList.addItemDecoration(checkListDecorator);
        rvList.setLayoutManager(layoutManager);
        rvList.setHasFixedSize(true);

    }

    private void initActionView() {
        // A tap clears the singleton's data through its onDestroy and returns the tapped position
        // to the caller, leaving this screen.
        rvList.addOnItemTouchListener(new RecyclerItemClickListener(this, (view, position) -> {
            CheckoutInstance.getInstance().onDestroy();
            setResult(Activity.RESULT_OK, getIntent().putExtra("position", position));
            finish();
        }));
        btnSave.setOnClickListener(v -> {
            // The operations, photos and flags go to Model together with the sound pool. The Model
            // reports back through this activity's SaveOperationResponse methods.
            model.saveOperation(checkout.getOperationSaved(), photos, false,
                    checkout.isSmsRecognition(), checkout.isTemplate(), mSoundPool, this);
        });
    }


    private void loadData() {
        List<ItemCheckout> checkoutItems = new ArrayList<>();
        // Each line becomes an adapter row. The subcategory string is looked up through
        // MyApplication, and every row uses the source category's currency.
        for (Checkout.ItemList item : checkout.getLists()) {
            checkoutItems.add(
                    new ItemCheckout(item.getName(),
                            MyApplication.getSubcategory(this, item.getSubcategory()),
                            item.getTags(),
                            item.getIcon(),
                            item.getColor(),
                            item.getDescription(),
                            item.getValue(),
                            checkout.getFromcategory().getCurrency()));
        }

        // The list direction comes from the first saved operation only: a type containing "profit"
        // gives UP and anything else gives DOWN. The operationSaved list must therefore be
        // non-empty.
        AdapterCheckout adapter = new AdapterCheckout(this, checkoutItems,
                checkout.getOperationSaved().get(0).getTypeOperation().contains("profit") ?
                        AdapterCheckout.TypeOperation.UP :
                        AdapterCheckout.TypeOperation.DOWN);
        rvList.setAdapter(adapter);

    }

    private void initSound() {
        // One notification-stream stream is set up. soundID is kept only so onDestroy can unload
        // the sample.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
        soundID = mSoundPool.load(this, R.raw.money, 1);
    }

    /**
     * Adds up every line value; an empty list gives 0, and lines of 120.5 and 79.5 give 200.0.
     */
    private double getValueSum() {
        double sum = 0;
        for (Checkout.ItemList item : checkout.getLists()) {
            sum += item.getValue();
        }
        return sum;
    }

    private Drawable getIconOval(int color) {
        GradientDrawable gradientDrawableIcon = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color});
        gradientDrawableIcon.setShape(GradientDrawable.OVAL);
        return gradientDrawableIcon;
    }

    private String getTimeDisplay(String time) {
        // Cuts the string at its last colon, so "14:30:00" becomes "14:30". A string without a
        // colon makes lastIndexOf return −1, and substring then throws.
        return time.substring(0, time.lastIndexOf(":"));
    }

    private String getDateDisplay(String date) {
        // The string is parsed by Voids.stringToDate and re-formatted with DateManager's full date
        // format.
        Calendar dateSet = Calendar.getInstance();
        dateSet.setTime(Voids.stringToDate(date));
        return DateManager.dateFormatFullDateDisplay.format(dateSet.getTime());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveOperations(boolean isSmsOperation, boolean wasRequestFromCat, List<String> values,
                                 List<String> elements, Set<String> filters, Set<String> desc) {
        MainEvent.Builder builder = MainEvent.newBuilder();
        // The event tells listeners which kinds of operations changed. The list size and parent
        // position come from the launch extras and fall back to −1 when they are absent.
        builder.updatePlanedOperation(checkout.isPlanned());
        builder.updateSmsOperation(isSmsOperation);
        builder.updateAll(true);
        builder.listSize(getIntent().getIntExtra("list_size", -1));
        builder.parent(getIntent().getIntExtra("parent", -1));
        DatabaseChangeEvent.getInstance().onChange(builder.build());
        // The finish flag lets the caller tell a completed save apart from an item tap, which
        // returns a position instead.
        setResult(Activity.RESULT_OK, getIntent().putExtra("finish", true));
        finish();
    }

    /**
     * Left empty: this screen reacts only to the batch callback above.
     */
    @Override
    public void onSaveOperation(boolean mWasRequestFromCat, boolean mWasRequestToCat,
                                boolean isSmsOperation, String lastValue, String lastElement,
                                Set<String> filters, Set<String> desc) {

    }

    @Override
    protected void onDestroy() {
        // The sample is unloaded and the pool released so its native resources are not held after
        // the screen closes.
        mSoundPool.unload(soundID);
        mSoundPool.release();
        super.onDestroy();
    }

    /**
     * Carries everything the screen shows and saves: the source category, the line items, the
     * operations passed to Model, and flags that choose how the save and the follow-up event
     * behave.
     */
    public static class Checkout {
        private ItemSpinner fromcategory;
        private List<ItemList> lists;
        private List<OperationSaved> operationSaved;
        private boolean smsRecognition;
        private boolean planned;
        private boolean template;

        public Checkout(ItemSpinner fromcategory,
                        boolean smsRecognition,
                        boolean planned,
                        boolean template,
                        List<ItemList> lists,
                        List<OperationSaved> operationSaved) {
            this.operationSaved = operationSaved;
            this.smsRecognition = smsRecognition;
            this.planned = planned;
            this.template = template;
            this.fromcategory = fromcategory;
            this.lists = lists;
        }


        public ItemSpinner getFromcategory() {
            return fromcategory;
        }

        /**
         * Package-private, so only code in this package reads the operations that get saved.
         */
        List<OperationSaved> getOperationSaved() {
            return operationSaved;
        }

        public List<ItemList> getLists() {
            return lists;
        }

        public boolean isSmsRecognition() {
            return smsRecognition;
        }

        public boolean isPlanned() {
            return planned;
        }

        public boolean isTemplate() {
            return template;
        }

        /**
         * One line of the checkout. Its value feeds the total, and its subcategory string is
         * resolved when the list is built.
         */
        public static class ItemList {
            private String name;
            private String icon;
            private int color;
            private String subcategory;
            private String[] tags;
            private String description;
            private double value;

            public ItemList(String name,
                            String icon,
                            int color,
                            String subcategory,
                            String[] tags,
                            String description,
                            double value) {

                this.name = name;
                this.icon = icon;
                this.color = color;
                this.subcategory = subcategory;
                this.tags = tags;
                this.description = description;
                this.value = value;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public int getColor() {
                return color;
            }

            public String getSubcategory() {
                return subcategory;
            }

            public String[] getTags() {
                return tags;
            }

            public String getDescription() {
                return description;
            }

            public double getValue() {
                return value;
            }
        }
    }
}
