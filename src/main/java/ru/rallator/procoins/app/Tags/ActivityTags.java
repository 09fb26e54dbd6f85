/*
 * Screen for picking tags. It is started with an array of tag ids under "tags", lets the user
 * search, add and select tags, and returns the selection under the same key. The activity builds a
 * Model and a Presenter and forwards user input to the presenter. The presenter renders through
 * addView, clearContentTag, clearInputAdd, tagExist and close. update(), from NotifyListener,
 * redraws using whatever filter the search field currently holds.
 */
package ru.rallator.procoins.app.Tags;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jakewharton.rxbinding2.widget.RxTextView;

import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Tags.Item.ItemTag;
import ru.rallator.procoins.app.Tags.MVP.Model;
import ru.rallator.procoins.app.Tags.MVP.Presenter;
import ru.rallator.procoins.app.Tags.Units.NotifyListener;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

public class ActivityTags extends ProCoinsAppCompatActivity implements NotifyListener{

    private EditText etAdd;
    private Presenter presenter;
    private EditText etSearch;
    private RelativeLayout contentTags;

    /**
     * Callers start the screen for a result. onCreate reads the "tags" extra, and close() writes
     * the selection back under the same key.
     */
    public static Intent getInstance(Context context, String[] tags) {
        Intent intent = new Intent(context, ActivityTags.class);
        intent.putExtra("tags", tags);
        return intent;
    }


    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The activity is passed to Model twice; it is both a Context and the NotifyListener it
        // implements. attachView runs before selectTagsFromId so the presenter has a view from its
        // first call.
        Model model = new Model(this, this);
        presenter = new Presenter(model);
        presenter.attachView(this);

        String[] tagsIsSelect = getIntent().getStringArrayExtra("tags");
        // This runs before the views below are looked up, so a view callback made during this call
        // would find contentTags and etAdd still null.
        presenter.selectTagsFromId(tagsIsSelect);


        /*
        * Init
        * */
        etSearch = findViewById(R.id.et_search);
        etAdd = findViewById(R.id.et_add);
        ImageView ivAdd = findViewById(R.id.iv_add);
        Button btnAccept = findViewById(R.id.btn_accept);
        ImageView ivRemove = findViewById(R.id.iv_remove);
        LinearLayout cvSearch = findViewById(R.id.cv_search);
        LinearLayout cvAdd = findViewById(R.id.cv_add);
        customizeView(cvSearch);
        customizeView(cvAdd);

        contentTags = findViewById(R.id.content_tags);


        /*
        * Click
        * */
        ivAdd.setOnClickListener(view -> presenter.addTag(new ItemTag(MyApplication.TimeStamp(""),
                etAdd.getText().toString()
        ), etSearch.getText().toString()));

        btnAccept.setOnClickListener(v -> presenter.accept());

        // Only the Done action hides the keyboard and adds the tag, returning true to consume the
        // event; every other action returns false and gets default handling.
        etAdd.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                assert imm != null;
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                presenter.addTag(new ItemTag(MyApplication.TimeStamp(""),
                        etAdd.getText().toString()
                ), etSearch.getText().toString());
                return true;
            }
            return false;
        });

        ivRemove.setOnClickListener(v -> {
            // Clearing the text also fires the textChanges subscription below, which calls
            // showTags() again for the same empty filter.
            etSearch.setText("");
            presenter.showTags();
        });


        // RxTextView.textChanges emits the current text as soon as it is subscribed, so the list
        // is first drawn here. After that, an empty query shows every tag and any other query
        // filters by it. The subscription is not stored, which is why CheckResult is suppressed.
        RxTextView.textChanges(etSearch).subscribe(charSequence -> {
            if (TextUtils.isEmpty(charSequence.toString())) {
                presenter.showTags();
            } else {
                presenter.showTags(charSequence.toString());
            }
        });

    }

    private void customizeView(View view) {
        // Both colours are white, giving a flat white background. A corner radius of 100 pixels
        // rounds the search and add bars.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                getResources().getColor(R.color.white),
                getResources().getColor(R.color.white)
        });
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(100);
        view.setBackgroundDrawable(gradientDrawable);
    }

    public void close() {
        // Reuses the launching intent and replaces its "tags" extra with the presenter's current
        // selection before returning RESULT_OK.
        setResult(RESULT_OK, getIntent().putExtra("tags", presenter.getTagsSelect()));
        finish();
    }

    public void tagExist(String name){
        // Shows the fixed tags1 string; the name argument is not part of the message.
        MyApplication.ToastShow(this, getResources().getString(R.string.tags1), "");

    }
    public void clearInputAdd(){
        etAdd.setText("");
    }
    public void clearContentTag(){
        contentTags.removeAllViews();
    }
    public void addView(View view, ViewGroup.LayoutParams lp){
        contentTags.addView(view, lp);
    }

    /*
    * Update
    * */
    @Override
    public void update() {

        // Uses the same empty-or-filter choice as the search watcher, so a refresh keeps the
        // filter the user typed.
        if(TextUtils.isEmpty(etSearch.getText().toString())){
            presenter.showTags();
        }else{
            presenter.showTags(etSearch.getText().toString());
        }

    }


    /*
    * OPTION item
    * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/home closes without calling setResult, so the caller gets RESULT_CANCELED and no
        // "tags" extra; only close() returns a selection.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
