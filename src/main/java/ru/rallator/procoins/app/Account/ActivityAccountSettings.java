/*
 * Profile screen for the signed-in user: it edits name, surname, sex, birthday and avatar, and it
 * handles sign-out. onCreate fills the form from the User singleton's ItemUser and picks an
 * avatar. Edits stay in the views and in pathIcon until saveInfo runs on back press or the toolbar
 * home button. saveInfo writes a new ItemUserData to the local database and messages the main and
 * settings screens. It also pushes the fields to the server when the account is not local and the
 * device is online, then finishes. Sign-out goes through a backup dialog for LOCAL accounts and
 * through AccountExit for the others; every path that signs out clears app state and starts
 * onboarding.
 */
package ru.rallator.procoins.app.Account;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;

import ru.rallator.procoins.app.API.Api;
import ru.rallator.procoins.app.API.JSON.JSON_DEFAULT;
import ru.rallator.procoins.app.API.RESTapi.Item.UserInfo;
import ru.rallator.procoins.app.Items.ItemUser;
import ru.rallator.procoins.app.Items.ItemUserData;
import ru.rallator.procoins.app.Items.User.Account;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Modules.Access.Access;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.Tables.Category;
import ru.rallator.procoins.app.Other.DB.Tables.Subcategory;
import ru.rallator.procoins.app.Other.DB.Tables.Transaction;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.ActivitySettings;
import ru.rallator.procoins.app.Shop.ActivityShop;
import ru.rallator.procoins.app.Units.Job;
import ru.rallator.procoins.app.Welcom.OnBoarding.ActivityOnBoarding;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.main.ActivityMain;

public class ActivityAccountSettings extends ProCoinsAppCompatActivity {

    private TextView tvBirthDay;
    private EditText etName, etSurname;
    private AppCompatRadioButton rbMan, rbWoman;
    /**
     * Request code matched in onRequestPermissionsResult to restart the crop; its value equals the
     * literal 1 that corpPhoto passes to Access.getInstance.
     */
    private final int Pick_image = 1;
    /**
     * Request code passed to Access.getInstance in createBackUpFile and matched in
     * onRequestPermissionsResult to retry the backup after a grant.
     */
    private final int Backup_request = 2;
    private ImageView ivCircle;
    /**
     * Fetched once in onCreate; saveInfo replaces its user data in place through setUserData.
     */
    private ItemUser user;
    /**
     * Current avatar bitmap and its rounded, bordered drawable; the sex handlers and onCreate
     * reassign both together.
     */
    private Bitmap mBitmap;
    private RoundedBitmapDrawable drawable;
    /**
     * Path of the last successful crop, empty until one succeeds; saveInfo prefers it over the
     * stored icon.
     */
    private String pathIcon = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv = (TextView) findViewById(R.id.tv_name_activity);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        tv.setText(getResources().getString(R.string.title_activity_activity_account_settings));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ivCircle = findViewById(R.id.iv_circle);
        etName = findViewById(R.id.et_name);
        etSurname = findViewById(R.id.et_suname);
        TextView tvStatus = findViewById(R.id.tv_status);
        TextView tvOut = findViewById(R.id.tv_out);
        tvBirthDay = findViewById(R.id.tv_birthday);
        LinearLayout llShop = findViewById(R.id.ll_shop);
        rbMan = findViewById(R.id.rb_man);
        rbWoman = findViewById(R.id.rb_woman);
        LinearLayout llWoman = findViewById(R.id.item_woman);
        LinearLayout llMan = findViewById(R.id.item_man);

        // The default avatar is set first, so the view has an image even when the user has no
        // data.
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_profile_default);
        drawable = MyApplication.createRoundedBitmapDrawableWithBorder(this, mBitmap, "#5E6472");
        ivCircle.setImageDrawable(drawable);

        // Every read below goes through getUserData; when it is null the form stays as the layout
        // defines it and the default avatar remains.
        user = User.getInstance(this).getUser();
        if (user.getUserData() != null) {
            etName.setText(user.getUserData().getName());
            etSurname.setText(user.getUserData().getSurname());
            // The birthday is shown only when it is neither "0000-00-00" nor empty. Otherwise
            // tvBirthDay keeps its layout text, and saveInfo turns the activity_date_name text
            // into 1970-01-01.
            if (!user.getUserData().getBirthday().equals("0000-00-00")
                    & !android.text.TextUtils.isEmpty(user.getUserData().getBirthday())) {
                tvBirthDay.setText(user.getUserData().getBirthday());
            }

            // Sex is stored as "0" for man and "1" for woman; any other value leaves both buttons
            // unchecked.
            if (user.getUserData().getSex().equals("0")) {
                rbMan.setChecked(true);
            } else if (user.getUserData().getSex().equals("1")) {
                rbWoman.setChecked(true);
            }

            // A stored icon path wins; without one the avatar follows sex, for example sex "1"
            // with an empty icon shows ic_female.
            if (user.getUserData().getIcon() != null & !android.text.TextUtils.isEmpty(user.getUserData().getIcon())) {
                drawable = MyApplication.createRoundedBitmapDrawableWithBorder(this,
                        BitmapFactory.decodeFile(user.getUserData().getIcon()), "#5E6472");
                ivCircle.setImageDrawable(drawable);
            } else {
                switch (user.getUserData().getSex()) {
                    case "0":
                        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_male);
                        drawable = MyApplication.createRoundedBitmapDrawableWithBorder(this, mBitmap, "#5E6472");
                        ivCircle.setImageDrawable(drawable);
                        break;
                    case "1":
                        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_female);
                        drawable = MyApplication.createRoundedBitmapDrawableWithBorder(this, mBitmap, "#5E6472");
                        ivCircle.setImageDrawable(drawable);
                        break;
                    default:
                        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_profile_default);
                        drawable = MyApplication.createRoundedBitmapDrawableWithBorder(this, mBitmap, "#5E6472");
                        ivCircle.setImageDrawable(drawable);
                        break;
                }
            }
        }

        // The status label depends on the account status; only LIMITED appends an end date, built
        // from getBuy_to by MyApplication.GetDateName.
        if (User.getInstance(this).isStatus() == Account.Status.LOCAL) {
            tvStatus.setText(getResources().getText(R.string.draweble_left_status));
        } else if (User.getInstance(this).isStatus() == Account.Status.FINISHED) {
            tvStatus.setText(getResources().getText(R.string.draweble_left_status_subscription));
        } else if (User.getInstance(this).isStatus() == Account.Status.UNLIMITED) {
            tvStatus.setText(getResources().getString(R.string.title_activity_activity_shop99));
        } else if (User.getInstance(this).isStatus() == Account.Status.LIMITED) {
            tvStatus.setText(getResources().getText(R.string.activity_homescreen_drawer_left_subscription)
                    + " " + MyApplication.GetDateName(this, user.getBuy_to(), new int[]{1, 1, 1}, true, false));
        }

        llShop.setOnClickListener(v -> startActivity(new Intent(ActivityAccountSettings.this, ActivityShop.class)));

        // Each sex handler checks one button and unchecks the other explicitly. The avatar
        // switches to the gender default only while the stored icon is empty.
        rbWoman.setOnClickListener(v -> {
            rbWoman.setChecked(true);
            rbMan.setChecked(false);
            if (user.getUserData() != null && android.text.TextUtils.isEmpty(user.getUserData().getIcon())) {
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_female);
                drawable = MyApplication.createRoundedBitmapDrawableWithBorder(this, mBitmap, "#5E6472");
                ivCircle.setImageDrawable(drawable);
            }
        });

        rbMan.setOnClickListener(v -> {
            rbMan.setChecked(true);
            rbWoman.setChecked(false);
            if (user.getUserData() != null && android.text.TextUtils.isEmpty(user.getUserData().getIcon())) {
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_male);
                drawable = MyApplication.createRoundedBitmapDrawableWithBorder(this, mBitmap, "#5E6472");
                ivCircle.setImageDrawable(drawable);
            }
        });

        // The whole row reacts like its radio button, repeating the same check and avatar logic.
        llWoman.setOnClickListener(v -> {
            rbWoman.setChecked(true);
            rbMan.setChecked(false);
            if (user.getUserData() != null && android.text.TextUtils.isEmpty(user.getUserData().getIcon())) {
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_female);
                drawable = MyApplication.createRoundedBitmapDrawableWithBorder(this, mBitmap, "#5E6472");
                ivCircle.setImageDrawable(drawable);
            }
        });

        llMan.setOnClickListener(v -> {
            rbMan.setChecked(true);
            rbWoman.setChecked(false);
            if (user.getUserData() != null && android.text.TextUtils.isEmpty(user.getUserData().getIcon())) {
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_male);
                drawable = MyApplication.createRoundedBitmapDrawableWithBorder(this, mBitmap, "#5E6472");
                ivCircle.setImageDrawable(drawable);
            }
        });

        // The picker always opens on today's date, not on the birthday already shown.
        tvBirthDay.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                    (view, year, monthOfYear, dayOfMonth) -> {
                        String Year = String.valueOf(year);
                        // The picker's month is zero-based, so 1 is added. Day and month are
                        // padded to two digits; for example year 2001, month 2, day 5 gives
                        // "2001-03-05".
                        String Month = String.valueOf(monthOfYear + 1);
                        String Day = String.valueOf(dayOfMonth);
                        if (Day.length() == 1) Day = "0" + Day;
                        if (Month.length() == 1) Month = "0" + Month;
                        tvBirthDay.setText(Year + "-" + Month + "-" + Day);

                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setThemeDark(true);
            datePickerDialog.vibrate(true);
            // The dialog is dismissed when the activity pauses, so it is not shown again after the
            // activity resumes.
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.setAccentColor(Color.parseColor("#767A86"));
            datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
        });

        // Tapping the avatar starts the crop flow in corpPhoto.
        ivCircle.setOnClickListener(v -> corpPhoto());

        // LOCAL accounts are offered a backup before leaving; other statuses go through
        // AccountExit's check for local-only rows.
        tvOut.setOnClickListener(view -> {
            if (User.getInstance(ActivityAccountSettings.this).isStatus() == Account.Status.LOCAL) {
                dialogLocalBackup();
            } else {
                AccountExit();
            }
        });
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void AccountExit() {
        // Looks up rows for the user's login with an empty data_up in categories, subcategories
        // and transactions; exist becomes true if any of the three lookups returns an element.
        Category category = new Category();
        Category.Field[] fieldCategory = {Category.Field.ALL};
        String whereCategory = "login = ? AND data_up = ''";
        String[] whereCategoryArgs = {user.getId()};
        boolean exist = category.getElement(this, fieldCategory, whereCategory, whereCategoryArgs, 0) != null;

        Subcategory srcategory = new Subcategory();
        Subcategory.Field[] fieldSubcategory = {Subcategory.Field.ALL};
        String whereSubcategory = "login = ? AND data_up = ''";
        String[] whereSubcategoryArgs = {user.getId()};
        // The non-short-circuit | means all three lookups always run, even after one has already
        // matched.
        exist = exist | srcategory.getElement(this, fieldSubcategory, whereSubcategory, whereSubcategoryArgs, 0) != null;

        Transaction transaction = new Transaction();
        Transaction.Field[] fieldTransaction = {Transaction.Field.ALL};
        String whereTransaction = "login = ? AND data_up = ''";
        String[] whereTransactionArgs = {user.getId()};
        exist = exist | transaction.getElement(this, fieldTransaction, whereTransaction, whereTransactionArgs, 0) != null;

        // With no such rows, a plain confirm with a green button is shown; otherwise dialogSync
        // warns in red before sign-out.
        if (!exist) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.StyledDialogLarge);
            builder.setTitle(getResources().getText(R.string.activity_account_out));
            builder.setMessage(getResources().getString(R.string.activity_podtext));

            // The same sign-out steps as exit(): clear app state, finish this screen, then open
            // onboarding.
            builder.setPositiveButton(getResources().getText(R.string.activity_chart_category_dialog_button), (dialog, id) -> {
                MyApplication.clear(this);
                Intent intent1 = new Intent(getApplication(), ActivityOnBoarding.class);
                finish();
                startActivity(intent1);
            });
            builder.setNegativeButton(getResources().getText(R.string.removal_transaction_dialog_cancel), (dialog, id) -> dialog.cancel());

            builder.setCancelable(true);
            builder.setOnCancelListener(dialog1 -> dialog1.cancel());

            AlertDialog dialog = builder.show();
            // Buttons are styled after show() because AlertDialog creates its buttons only when
            // shown, and getButton returns null before that.
            Button pos = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button neg = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            pos.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
            neg.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
            pos.setTextColor(getResources().getColor(R.color.green));
            neg.setTextColor(getResources().getColor(R.color.textB));
            @SuppressLint("ResourceAsColor")
            Window dialogWindow = dialog.getWindow();
            // Copies the activity's system UI visibility flags onto the dialog window so the
            // dialog does not change the bars' visibility.
            dialogWindow.getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility());
        } else {
            dialogSync();
        }
    }

    /**
     * Second-stage confirm for accounts with matching rows; its positive button signs out with the
     * same clear-and-restart steps, tinted red.
     */
    private void dialogSync() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.StyledDialogLarge);
        builder.setTitle(getResources().getText(R.string.account_out_dialog));
        builder.setMessage(getResources().getText(R.string.removal_exit_backup3));

        builder.setPositiveButton(getResources().getText(R.string.removal_exit_backup2), (dialog, id) -> {
            MyApplication.clear(this);
            Intent intent1 = new Intent(getApplication(), ActivityOnBoarding.class);
            finish();
            startActivity(intent1);
        });
        builder.setNegativeButton(getResources().getText(R.string.removal_transaction_dialog_cancel), (dialog, id) -> dialog.cancel());

        builder.setCancelable(true);
        builder.setOnCancelListener(dialog1 -> dialog1.cancel());

        AlertDialog dialog = builder.show();
        Button pos = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button neg = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        pos.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
        neg.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
        pos.setTextColor(getResources().getColor(R.color.red));
        neg.setTextColor(getResources().getColor(R.color.textB));
        @SuppressLint("ResourceAsColor")
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility());
    }

    /**
     * Positive creates a backup and signs out only after it succeeds; negative signs out at once
     * without a backup; cancelling keeps the user signed in.
     */
    private void dialogLocalBackup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.StyledDialogLarge);
        builder.setTitle(getResources().getText(R.string.activity_account_out));
        builder.setMessage(getResources().getText(R.string.removal_exit_backup));

        builder.setPositiveButton(getResources().getText(R.string.removal_exit_backup1), (dialog, id) -> {
            createBackUpFile();
        });
        builder.setNegativeButton(getResources().getText(R.string.removal_exit_backup2), (dialog, id) -> exit());

        builder.setCancelable(true);
        builder.setOnCancelListener(dialog1 -> dialog1.cancel());

        AlertDialog dialog = builder.show();
        Button pos = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button neg = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        pos.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
        neg.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimens_14sp));
        pos.setTextColor(getResources().getColor(R.color.green));
        neg.setTextColor(getResources().getColor(R.color.red));
        @SuppressLint("ResourceAsColor")
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility());
    }

    /**
     * Clears app state, finishes this screen and opens onboarding; the two confirm dialogs repeat
     * these steps inline.
     */
    private void exit() {
        MyApplication.clear(this);
        Intent intent1 = new Intent(getApplication(), ActivityOnBoarding.class);
        finish();
        startActivity(intent1);
    }

    /**
     * The crop output always goes to the same ProCoins/ic_avatar.jpg on external storage, so each
     * new crop overwrites the last one. pathIcon is assigned only after a crop succeeds.
     * saveInfo stores any non-empty pathIcon as the icon.
     */
    private void corpPhoto() {
        // Ensures a ProCoins folder exists on external storage; the mkdirs result is ignored, and
        // an existing folder is fine.
        File dir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath(), "");
        String path = dir.getAbsolutePath() + File.separator + "ProCoins" + File.separator;
        File file = new File(path);
        file.mkdirs();

        String dir0 = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/ProCoins/ic_avatar.jpg";

        Uri sourceUri = Uri.fromFile(new File(dir0));

        // The crop starts only when Access reports write access. Otherwise nothing starts here; a
        // granted result for Pick_image later starts the crop with the same output.
        if (Access.getInstance(this, 1).isWriteStorage()) {
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setOutputUri(sourceUri)
                    .start(this);
        }
    }

    private void createBackUpFile() {
        if (Access.getInstance(this, Backup_request).isWriteStorage()) {
            // exit() runs only from the backup callback, once the backup file is written; a failed
            // backup keeps the user signed in. Without storage access the backup waits for the
            // permission result, and the user stays signed in until then.
            Job.createBackUpFile(value -> {
                if (!TextUtils.isEmpty(value))
                    exit();
            }, ActivityAccountSettings.this, user.getId(), false, true);
        }
    }

    /**
     * Does nothing for null data. It passes an empty string for the argument between the icon and
     * the ref code.
     */
    private void WriteUserData(String mId, ItemUserData user) {
        if (user == null) return;
        SQLiteClasses.InsertAccountDataBD(this, mId, user.getSurname(), user.getName()
                , user.getSex(), user.getBirthday(), user.getIcon(), "", user.getRefCode());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The crop restarts only when the request was granted, writing to the same output path.
        if (requestCode == Pick_image && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setOutputUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/ProCoins/ic_avatar.jpg")))
                    .start(this);
        } else if (requestCode == Backup_request && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createBackUpFile();
        }
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, final Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only the crop result is handled; results for other request codes are ignored.
        switch (requestCode) {
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // The crop result is read before resultCode is checked, so it is available to both
                // branches.
                CropImage.ActivityResult resultCrop = CropImage.getActivityResult(result);
                if (resultCode == RESULT_OK) {
                    // The new avatar is shown at once but persisted only when saveInfo runs.
                    // ActivityMain gets message 3 here and again in saveInfo.
                    pathIcon = resultCrop.getUri().getPath();
                    RoundedBitmapDrawable drawable = MyApplication.createRoundedBitmapDrawableWithBorder(this,
                            BitmapFactory.decodeFile(pathIcon), "#5E6472");
                    ivCircle.setImageDrawable(drawable);
                    if (ActivityMain.h != null)
                        ActivityMain.h.sendEmptyMessage(3);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // A crop error leaves pathIcon and the shown avatar unchanged.
                    Exception error = resultCrop.getError();
                }
                break;
        }
    }

    /**
     * Collects the form into a new ItemUserData, stores it locally, updates the display name and
     * notifies other screens. It pushes to the server when allowed and always finishes the
     * activity.
     */
    @SuppressLint("CheckResult")
    private void saveInfo() {
        String iconPath = "";

        try {
            // The icon is chosen in order: a fresh crop, then the stored icon, then empty. A null
            // getUserData ends in the catch with an empty icon.
            if (android.text.TextUtils.isEmpty(pathIcon)) {
                if (user.getUserData().getIcon() != null && !TextUtils.isEmpty(user.getUserData().getIcon())) {
                    iconPath = user.getUserData().getIcon();
                } else {
                    iconPath = "";
                }
            } else {
                iconPath = pathIcon;
            }
        } catch (NullPointerException e) {
            iconPath = "";
            Log.d("App_Account_Icon", "NULL Icon Account");
        }

        String bithday = "";
        // The activity_date_name text is saved as "1970-01-01"; any other text, from the picker or
        // the stored value, is saved as shown.
        if (tvBirthDay.getText().equals(getResources().getString(R.string.activity_date_name))) {
            bithday = "1970-01-01";
        } else {
            bithday = tvBirthDay.getText().toString();
        }

        String sex = "";
        // Sex stays empty when neither button is checked.
        if (rbMan.isChecked()) {
            mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_male);
            drawable = MyApplication.createRoundedBitmapDrawableWithBorder(this, mBitmap, "#5E6472");
            sex = "0";
        } else if (rbWoman.isChecked()) {
            mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_female);
            drawable = MyApplication.createRoundedBitmapDrawableWithBorder(this, mBitmap, "#5E6472");
            sex = "1";
        }

        // The ref code is carried over from the old data, or empty when there was none.
        ItemUserData item = new ItemUserData(
                etName.getText().toString()
                , etSurname.getText().toString()
                , sex
                , bithday
                , iconPath, user.getUserData() != null ? user.getUserData().getRefCode() : "");
        user.setUserData(item);

        // Written to the local database before any screen is notified, so handlers reading the
        // database see the new values.
        WriteUserData(user.getId(), item);

        // The display name is the surname, a space, then the name. The space is dropped when the
        // surname is blank after removing spaces; for example "Lee" and "Sam" give "Lee Sam", and
        // an empty surname with "Sam" gives "Sam".
        MyApplication.set_USER_NAME(etSurname.getText().toString() + (etSurname.getText().toString().replaceAll(" ", "").length() == 0 ? "" : " ") + etName.getText().toString());
        // Messages 3 and 2 go only to handlers that exist, so a screen not yet created is skipped.
        if (ActivityMain.h != null) ActivityMain.h.sendEmptyMessage(3);
        if (ActivitySettings.h != null) ActivitySettings.h.sendEmptyMessage(2);

        // The non-short-circuit & runs the connectivity check even for LOCAL accounts. The icon is
        // not sent; only name, surname, sex and birthday go to the server.
        if (User.getInstance(this).isStatus() != Account.Status.LOCAL
                & MyApplication.Internet(this)) {
            Api.getInstance().UpdateUserInfo(new UserInfo("user.update_data"
                    , User.getInstance(ActivityAccountSettings.this).getSession().getSSID()
                    , User.getInstance(ActivityAccountSettings.this).getSession().getSSPC()
                    , etName.getText().toString()
                    , etSurname.getText().toString()
                    , sex
                    , bithday))
                    .subscribeOn(Schedulers.io())
                    .subscribe((JSON_DEFAULT data) -> {
                        Log.d("API REQUEST: USER_DATA", "GOOD");
                    }, error -> {
                        Log.d("API REQUEST: USER_DATA", "FAILED");
                    });
        }
        // finish runs without waiting for the server call, so leaving the screen never blocks on
        // the network.
        finish();
    }

    @Override
    public void onBackPressed() {
        saveInfo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button saves exactly like back; any other item returns false.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                saveInfo();
                return true;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
