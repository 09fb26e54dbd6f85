/*
 * Provides one page of the add-transaction screen: it collects a description, an optional template
 * name, a repeat period and attached photos, and its write button saves the transaction. The save
 * goes through WriteDataToBD and the fields statically imported from FragmentTransactionCalc.
 * Photos come from two paths: a dialog leads to a storage permission check and then to either a
 * gallery pick or a camera capture. Both paths end in onActivityResult, which adds the image URI
 * as a string to the static stringArrayList that AdapterPhoto displays. Saving may first show a
 * budget dialog when the category is at least 80% used.
 */
package ru.rallator.procoins.app.Transaction;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.rey.material.app.Dialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.ActivityProfit;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.Items.ItemPeriod;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Targets.ActivityTargets;
import ru.rallator.procoins.app.Transaction.Item.AdapterPeriodItems;
import ru.rallator.procoins.app.Transaction.Photo.AdapterPhoto;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

import static ru.rallator.procoins.app.Transaction.FragmentTransactionCalc.WriteDataToBD;
import static ru.rallator.procoins.app.Transaction.FragmentTransactionCalc.categoryInfo;
import static ru.rallator.procoins.app.Transaction.FragmentTransactionCalc.etAll;
import static ru.rallator.procoins.app.Transaction.FragmentTransactionCalc.etAllCurrency;
import static ru.rallator.procoins.app.Transaction.FragmentTransactionCalc.mSoundId;
import static ru.rallator.procoins.app.Transaction.FragmentTransactionCalc.mSoundPool;
import static ru.rallator.procoins.app.Transaction.FragmentTransactionCalc.tvCurrencyFrom;

/**
 * Fragment page whose state is split between instance fields (image list adapter, pending camera
 * URI) and public static fields that hold the views and values of the most recently created
 * instance.
 */
public class FragmentTransactionSubcategory extends Fragment {

    /**
     * Bundle key under which newInstance stores the page index in the fragment arguments.
     */
    static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";
    /**
     * Static, so it always refers to the checkbox of the latest view created by onViewCreated; the
     * template row toggles it together with etTemplate's visibility.
     */
    public static AppCompatCheckBox cbTemplate;
    /**
     * Holds the id of the selected repeat period; the default 0 matches the id of the first
     * spinner entry built in onCreateView.
     */
    public static int period = 0;
    /**
     * Static list of attached image URIs as strings, shared by reference with AdapterPhoto, so
     * adding to it and notifying the adapter updates the row of thumbnails. It is cleared in
     * onCreateView and onViewCreated so photos from a previous instance do not carry over.
     */
    public static List<String> stringArrayList = new ArrayList<>();
    /**
     * Permission request code for READ_EXTERNAL_STORAGE, which leads to the gallery pick.
     */
    private final static int REQUEST_PHOTO = 123;
    /**
     * Permission request code for WRITE_EXTERNAL_STORAGE, which leads to the camera capture.
     */
    private final static int REQUEST_PHOTO1 = 124;
    public static EditText etDetail;
    public static EditText etTemplate;
    private RecyclerView rvImage;
    /**
     * Activity request code for the gallery pick; getPhoto passes the literal 1, which must stay
     * equal to this for onActivityResult to match it.
     */
    public final int Pick_image = 1;
    private ImageLoader imageLoader;
    private AdapterPhoto adapter;

    /**
     * MediaStore row created just before launching the camera. onActivityResult either keeps it as
     * an attachment or deletes it.
     */
    private Uri mPhotoUri;
    /**
     * Activity request code for the camera capture that writes into mPhotoUri.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_CONTENT_RESOLVER = 101;

    /**
     * Creates the page and stores its index in the arguments Bundle, so the value survives
     * fragment recreation by the framework.
     */
    static FragmentTransactionSubcategory newInstance(int page) {
        FragmentTransactionSubcategory pageFragment = new FragmentTransactionSubcategory();
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_PAGE_NUMBER, page);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These static view fields are reassigned on every view creation, so code reading them
        // always sees the current page's widgets.
        etDetail = (EditText) view.findViewById(R.id.et_detail);
        etTemplate = (EditText) view.findViewById(R.id.et_template);
        cbTemplate = (AppCompatCheckBox) view.findViewById(R.id.cb_template);
        rvImage = (RecyclerView) view.findViewById(R.id.rv_image);
        // A horizontal layout manager makes the attached photos scroll sideways in a single row.
        LinearLayoutManager llmImage = new LinearLayoutManager(getContext());
        llmImage.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvImage.setLayoutManager(llmImage);
        rvImage.setHasFixedSize(true);

        LinearLayout itemTemplate = (LinearLayout) view.findViewById(R.id.item_template);
        itemTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the template row flips the checkbox and shows or hides the
                // template name field in step, so the field is visible exactly when the box is
                // checked.
                if (cbTemplate.isChecked()) {
                    cbTemplate.setChecked(false);
                    etTemplate.setVisibility(View.GONE);
                } else {
                    cbTemplate.setChecked(true);
                    etTemplate.setVisibility(View.VISIBLE);
                }
            }
        });
        // A description passed in the activity's intent prefills the detail field. A null or empty
        // extra leaves the field blank.
        String fDescription = getActivity().getIntent().getStringExtra("fDescription");
        stringArrayList.clear();
        if (fDescription != null && !fDescription.equals("")) {
            etDetail.setText(fDescription);
        } else {
            etDetail.setText("");
        }

        // The image loader must be configured before AdapterPhoto is attached, because the
        // adapter's rows may load thumbnails through the shared loader.
        config_imageloader();
        adapter = new AdapterPhoto(getActivity(), stringArrayList);
        rvImage.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case Pick_image:
                // Requires a successful result and a non-null intent; a cancelled pick returns
                // RESULT_CANCELED and leaves the list unchanged.
                if (resultCode == Activity.RESULT_OK & requestCode == Pick_image & (imageReturnedIntent != null)) {
                    try {
                        Uri imageUri = imageReturnedIntent.getData();
                        // Opening and immediately closing a stream checks that the returned URI is
                        // readable. If it throws, the catch blocks skip the add, so unreadable
                        // picks are never listed.
                        getActivity().getContentResolver().openInputStream(imageUri).close();

                        stringArrayList.add("" + imageUri);
                        // The new item is at index size-1. For example, with two photos already
                        // attached, the third is inserted at position 2.
                        adapter.notifyItemInserted(stringArrayList.size() - 1);
                        adapter.notifyItemRangeChanged(stringArrayList.size() - 1, stringArrayList.size());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_CONTENT_RESOLVER:
                // On success the camera has written into the row reserved by mPhotoUri, so that
                // URI becomes the attachment.
                if (resultCode == Activity.RESULT_OK) {
                    stringArrayList.add("" + mPhotoUri);
                    adapter.notifyItemInserted(stringArrayList.size() - 1);
                    adapter.notifyItemRangeChanged(stringArrayList.size() - 1, stringArrayList.size());
                } else if (mPhotoUri != null) {
                    getActivity().getContentResolver().delete(mPhotoUri, null, null);
                }
                break;
            default:
                break;
        }
    }

    //для ImageLoader
    private void config_imageloader() {
        // Builds a configuration with three loader threads, FIFO task order, a 2 MB in-memory LRU
        // cache, and a disk cache of 50 MB or 100 files named by hash code.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .threadPoolSize(3)
                .threadPriority(3)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(getActivity()))
                .imageDecoder(new BaseImageDecoder(true))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();

        // ImageLoader is a process-wide singleton from Universal Image Loader, so these init calls
        // configure the one shared instance rather than a per-fragment loader.
        imageLoader = ImageLoader.getInstance();
        imageLoader.getInstance().init(config);
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_transaction_subcategory, null);
        // Clearing the shared static list here and again in onViewCreated starts each new page
        // with no attachments.
        stringArrayList.clear();

        LinearLayout flPhoto = (LinearLayout) view.findViewById(R.id.fl_photo);
        AppCompatSpinner spinnerPeriod = (AppCompatSpinner) view.findViewById(R.id.spinner_period);
        final FloatingActionButton icWrite = (FloatingActionButton) view.findViewById(R.id.ic_write);

        // Period choices with ids 0 to 4; the id is what ends up in the period field, and the
        // third argument names the icon for each entry.
        List<ItemPeriod> arrPeriod = new ArrayList<ItemPeriod>();
        arrPeriod.add(new ItemPeriod(0, getResources().getString(R.string.removal_transaction_period_a), "ic_day0"));
        arrPeriod.add(new ItemPeriod(1, getResources().getString(R.string.removal_transaction_period_b), "ic_day1"));
        arrPeriod.add(new ItemPeriod(2, getResources().getString(R.string.removal_transaction_period_c), "ic_day7"));
        arrPeriod.add(new ItemPeriod(3, getResources().getString(R.string.removal_transaction_period_d), "ic_day31"));
        arrPeriod.add(new ItemPeriod(4, getResources().getString(R.string.removal_transaction_period_e), "ic_day365"));

        // The adapter uses one layout for the closed spinner and a different one for the drop-down
        // rows.
        AdapterPeriodItems adapterSpinnerCategroy = new AdapterPeriodItems(getContext(), R.layout.item_spinner_transaction, arrPeriod);
        adapterSpinnerCategroy.setDropDownViewResource(R.layout.spinner_transaction);

        spinnerPeriod.setAdapter(adapterSpinnerCategroy);

        spinnerPeriod.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    // Reads the id from the tv_id text view found under the spinner (the shown
                    // selection) rather than from position, and parses it as an int into period.
                    public void onItemSelected(AdapterView parent, View view, int position, long id) {
                        TextView tvId = (TextView) parent.findViewById(R.id.tv_id);
                        period = Integer.parseInt(tvId.getText().toString());
                    }

                    @Override
                    public void onNothingSelected(AdapterView adapterView) {

                    }
                });

        // Tapping the photo area offers two sources: the positive button starts the gallery path,
        // and the negative button starts the camera path.
        flPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder ad;
                ad = new AlertDialog.Builder(getContext());
                ad.setTitle(getResources().getText(R.string.removal_transaction_dialog_sub_title)); // заголовок
                ad.setPositiveButton(getResources().getText(R.string.removal_transaction_dialog_sub_title_photo), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        askForPhotoPermission();
                    }
                });
                ad.setNegativeButton(getResources().getText(R.string.removal_transaction_dialog_sub_title_screen), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        askForPhotoPermission1();
                    }
                });
                ad.setCancelable(true);
                // Cancelling the dialog by back or outside touch just closes it without starting
                // either source.
                ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        dialog.cancel();
                    }
                });
                ad.show();


            }
        });

        icWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the category's recorded amount (value) with its budget
                // (categoryInfo.value). The dialog is shown only for expense or target categories
                // with a non-zero budget whose usage rounds to 80% or more. For example, 85 of 100
                // gives 85, so the dialog appears; 79.4 of 100 rounds to 79, so the save happens
                // at once.
                double value = ActivityTransaction.getValueCategory(getContext(), categoryInfo.id);
                if (categoryInfo.value != 0 & (Math.round(((double) value / (double) categoryInfo.value) * 100) >= 80) & (categoryInfo.type.equals("expense") | categoryInfo.type.equals("target"))) {
                    final Dialog dialog = new Dialog(getContext());
                    dialog.setContentView(R.layout.dialog_message_budget);
                    TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_message);
                    // For a target, an entered amount larger than what remains is clamped to the
                    // remainder. For example, with a budget of 100, recorded 85 and input 20,
                    // etAll becomes "15.0".
                    if (categoryInfo.type.equals("target")) {
                        if (categoryInfo.value - value < Double.parseDouble(etAll.getText().toString().toString())) {
                            etAll.setText(""+(categoryInfo.value - value));
                            // The converted amount mirrors etAll directly when the category
                            // currency matches the source currency. Otherwise it is recomputed
                            // through HomeScreen.TranslateCurrency.
                            if(categoryInfo.currency.equals(tvCurrencyFrom.getText().toString())){
                                etAllCurrency.setText(etAll.getText().toString());
                            }else {
                                etAllCurrency.setText(HomeScreen.TranslateCurrency(categoryInfo.currency, tvCurrencyFrom.getText().toString(),Double.parseDouble(etAll.getText().toString()), -1, -1)+"");
                            }
                        }
                        dialog.title(getResources().getText(R.string.activity_notification));
                        dialog.negativeAction(getResources().getText(R.string.removal_transaction_dialog_ok));
                        // -1 and -2 are the Android MATCH_PARENT and WRAP_CONTENT constants, so
                        // the dialog spans the full width and wraps its height.
                        dialog.layoutParams(-1, -2);
                        tvMessage.setText(getResources().getString(R.string.activity_budget_dialog_message2));
                    } else {
                        dialog.title(getResources().getText(R.string.activity_dialog_tips_budget));
                        dialog.negativeAction(getResources().getText(R.string.removal_transaction_dialog_ok));
                        dialog.layoutParams(-1, -2);
                        tvMessage.setText(getResources().getString(R.string.activity_budget_dialog_message));
                    }
                    TextView tvBudget = (TextView) dialog.findViewById(R.id.tv_budget);
                    ImageView ivIcon = (ImageView) dialog.findViewById(R.id.iv_icon);
                    TextView tvName = (TextView) dialog.findViewById(R.id.tv_name);
                    TextView tvValue = (TextView) dialog.findViewById(R.id.tv_value);
                    ProgressBar pbPercent = (ProgressBar) dialog.findViewById(R.id.pb_percent);
                    tvBudget.setText(categoryInfo.value + " " + categoryInfo.currency);
                    tvName.setText(categoryInfo.name);
                    ivIcon.setImageResource(getResources().getIdentifier(categoryInfo.icon, "mipmap", "ru.rallator.procoins.app"));
                    // A gradient with the same colour at both ends is a solid fill in the category
                    // colour. The 200 px corner radius rounds the background behind the icon.
                    GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                            new int[]{categoryInfo.color, categoryInfo.color});
                    gradient.setShape(GradientDrawable.RECTANGLE); // Тип элемента.
                    gradient.setCornerRadius(200f); // Задаём радиус.
                    ivIcon.setBackgroundDrawable(gradient);
                    // Shows the budget still left, budget minus recorded. The progress bar gets
                    // the same rounded percentage used in the 80% test.
                    tvValue.setText(categoryInfo.value - value + "");
                    pbPercent.setProgress(
                            (int) Math.round(((double) value / (double) categoryInfo.value) * 100));

                    // In this branch nothing is saved until the dialog's OK action is pressed.
                    // Dismissing the dialog any other way leaves the transaction unsaved and the
                    // screen open.
                    dialog.show();

                    dialog.negativeActionClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The post-save steps run only when WriteDataToBD reports success. On
                            // failure the button stays enabled and the dialog stays open.
                            if (WriteDataToBD(getContext())) {

                                // Disabling the button right after a successful write blocks a
                                // second tap from saving the same transaction again.
                                icWrite.setEnabled(false);
                                // The sound plays only when the app setting equals "1". Its volume
                                // is the music stream's current level over its maximum, for
                                // example 7 of 15 gives about 0.47.
                                if (ActivityWelcom.app.get_SOUND().equals("1")) {
                                    AudioManager audioManager = (AudioManager) getContext().getSystemService(getContext().AUDIO_SERVICE);
                                    float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                    float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                    float volume = actualVolume / maxVolume;
                                    mSoundPool.play(mSoundId, volume, volume, 1, 0, 1f);
                                }
                                // After the save this resets ActivityWelcom.fExpense and sends
                                // message 0 through ActivityProfit.h and ActivityTargets.h only
                                // when they are non-null. HomeScreen.h is always sent message 0
                                // with arg1 -1. The activity is then finished.
                                ActivityWelcom.fExpense = 0;
                                if (ActivityProfit.h != null)
                                    ActivityProfit.h.sendEmptyMessage(0);
                                if (ActivityTargets.h != null)
                                    ActivityTargets.h.sendEmptyMessage(0);
                                Message msg = HomeScreen.h.obtainMessage(0, -1, 0);
                                HomeScreen.h.sendMessage(msg);
                                dialog.dismiss();
                                ((Activity) getContext()).finish();
                            }
                        }
                    });
                } else {
                    // Below the 80% threshold, or for other category types, the transaction is
                    // saved at once with the same follow-up steps as the dialog's OK action.
                    if (WriteDataToBD(getContext())) {

                        icWrite.setEnabled(false);
                        if (ActivityWelcom.app.get_SOUND().equals("1")) {
                            AudioManager audioManager = (AudioManager) getContext().getSystemService(getContext().AUDIO_SERVICE);
                            float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            float volume = actualVolume / maxVolume;
                            mSoundPool.play(mSoundId, volume, volume, 1, 0, 1f);
                        }
                        ActivityWelcom.fExpense = 0;
                        if (ActivityProfit.h != null)
                            ActivityProfit.h.sendEmptyMessage(0);
                        if (ActivityTargets.h != null)
                            ActivityTargets.h.sendEmptyMessage(0);
                        Message msg = HomeScreen.h.obtainMessage(0, -1, 0);
                        HomeScreen.h.sendMessage(msg);
                        ((Activity) getContext()).finish();
                    }
                }
            }
        });

        return view;
    }

    /**
     * Opens a system picker limited to openable images. The chosen URI returns to onActivityResult
     * under request code 1.
     */
    private void getPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 1);
    }

    /**
     * Camera path. From API 23 on, WRITE_EXTERNAL_STORAGE must be granted at runtime before a
     * MediaStore row is inserted. Below API 23 the permission is granted at install, so the
     * capture starts directly.
     */
    public void askForPhotoPermission1() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Show an explanation to the user *asynchronously* -- don't block
                    // this thread waiting for the user's response! After the user
                    // sees the explanation, try again to request the permission.

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // After the user dismisses this explanation dialog, the permission request
                    // follows in onDismiss, so the system prompt appears only after the dialog
                    // closes.
                    builder.setTitle("Необходим доступ к медиафайлам");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage("Пожалуйста, подтвердите доступ к медиафайлам");
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @TargetApi(23)
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The fragment's own requestPermissions is used, so the answer arrives
                            // in this fragment's onRequestPermissionsResult under REQUEST_PHOTO1.
                            requestPermissions(
                                    new String[]
                                            {Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                    , REQUEST_PHOTO1);
                        }
                    });
                    builder.show();
                } else {

                    // No explanation needed, we can request the permission.

                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_PHOTO1);
                }
            } else {

                // An empty image row is inserted first so the camera has a target URI to write
                // into through EXTRA_OUTPUT.
                mPhotoUri = getActivity().getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_CONTENT_RESOLVER);
            }
        } else {
            mPhotoUri = getActivity().getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
            startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_CONTENT_RESOLVER);
        }
    }

    //получение фото из галереи
    private void askForPhotoPermission() {
        // Gallery path, the same as the camera path but for READ_EXTERNAL_STORAGE. Once the
        // permission is held, getPhoto opens the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // Show an explanation to the user *asynchronously* -- don't block
                    // this thread waiting for the user's response! After the user
                    // sees the explanation, try again to request the permission.

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // The explanation dialog is shown only when the system reports that a
                    // rationale should be given, typically after an earlier denial.
                    builder.setTitle("Необходим доступ к медиафайлам");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage("Пожалуйста, подтвердите доступ к медиафайлам");
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @TargetApi(23)
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Answered in onRequestPermissionsResult under REQUEST_PHOTO, which
                            // then calls getPhoto if the permission was granted.
                            requestPermissions(
                                    new String[]
                                            {Manifest.permission.READ_EXTERNAL_STORAGE}
                                    , REQUEST_PHOTO);
                        }
                    });
                    builder.show();
                } else {

                    // No explanation needed, we can request the permission.
                    requestPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_PHOTO);
                }
            } else {
                getPhoto();
            }
        } else {
            getPhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Each request code continues the path it came from once permission is granted. An empty
        // grantResults array (a cancelled request) or a denial shows a toast instead.
        switch (requestCode) {
            case REQUEST_PHOTO: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Continues the gallery path that was interrupted for the permission prompt.
                    getPhoto();
                } else {
                    Toast.makeText(getContext(), "No permission for photo", Toast.LENGTH_LONG).show();
                }
                return;
            }
            case REQUEST_PHOTO1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Repeats the camera launch from askForPhotoPermission1, so the MediaStore row
                    // is inserted only after the permission is granted.
                    mPhotoUri = getActivity().getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                    startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_CONTENT_RESOLVER);

                } else {
                    Toast.makeText(getContext(), "No permission for photo", Toast.LENGTH_LONG).show();
                }
                return;
            }

        }
    }
}
