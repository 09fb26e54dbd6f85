package ru.rallator.procoins.app.Other;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.rallator.procoins.app.Components.CircularProgressDrawable;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemUser;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.Account;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.R;

/**
 * Helpers shared by the screens: dates, amounts, default categories, browser, share and vibration.
 */
public class Voids {

    /**
     * Date of a "yyyy-MM-dd" string (anything after the date is ignored); today when it does not
     * parse.
     */
    public static Date stringToDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
        } catch (ParseException | NullPointerException e) {
            return new Date();
        }
    }

    /**
     * Date and time of a "yyyy-MM-dd HH:mm[:ss]" string; a bare date gives its midnight.
     */
    public static Date stringToDateTime(String dateTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(dateTime);
        } catch (ParseException | NullPointerException e) {
            return stringToDate(dateTime);
        }
    }

    /**
     * The cents of an amount given in cents (12.34 comes as 1234.0), as the decimal mark and two
     * digits: ",34". Empty when amounts are rounded, when the amount is shown in millions and more,
     * or when it has no cents.
     */
    public static String getCentValue(Context context, double valueCents, String currency) {
        long cents = (long) (Math.abs(valueCents) + 0.000001);
        if (Settings.Companion.getInstance(context).isRound() || cents >= 100000000L || cents % 100 == 0)
            return "";
        return DecimalFormatSymbols.getInstance().getDecimalSeparator() + String.format(Locale.US, "%02d", cents % 100);
    }

    /**
     * The default categories of a new account: one income, two purses (cash and bank card) and six
     * expenses, all in the given currency.
     */
    public static List<ItemCategory> getItemsCategory(Context context, String uid, String currency) {
        List<ItemCategory> items = new ArrayList<>();
        long id = System.currentTimeMillis();
        String[] expenses = context.getResources().getStringArray(R.array.default_expense_categories);
        int[] colors = {0xFF4CAF50, 0xFF2196F3, 0xFF3F51B5, 0xFFF44336, 0xFFFF9800, 0xFF9C27B0, 0xFF009688, 0xFF795548, 0xFFE91E63};
        items.add(new ItemCategory(String.valueOf(id++), uid, "profit", "", "a1", 0, 0, currency, 0, 1,
                context.getResources().getString(R.string.default_profit_category), colors[0], "", "", 0, 1, ""));
        items.add(new ItemCategory(String.valueOf(id++), uid, "purse", "cash", "a2", 0, 0, currency, 0, 1,
                context.getResources().getString(R.string.cash), colors[1], "", "", 0, 1, ""));
        items.add(new ItemCategory(String.valueOf(id++), uid, "purse", "bank_card", "a3", 0, 0, currency, 0, 1,
                context.getResources().getString(R.string.bank_card), colors[2], "", "", 1, 1, ""));
        for (int i = 0; i < expenses.length; i++)
            items.add(new ItemCategory(String.valueOf(id++), uid, "expense", "", "b" + (i + 1), 0, 0, currency, 0, 1,
                    expenses[i], colors[3 + i % 6], "", "", i, 1, ""));
        return items;
    }

    /**
     * Name and surname of the current user, or the e-mail when the profile has no name.
     */
    public static String getNameUser(Context context) {
        Account account = User.getInstance(context);
        if (account == null || account.getUser() == null)
            return "";
        ItemUser user = account.getUser();
        String name = user.getUserData() == null ? ""
                : (user.getUserData().getName() + " " + user.getUserData().getSurname()).trim();
        return TextUtils.isEmpty(name) ? user.getEmail() : name;
    }

    /**
     * Fills the ring from 0 to its progress in the given colour.
     */
    public static Animator prepareStyle2Animation(Context context, CircularProgressDrawable drawable, int progress, int color) {
        drawable.setRingColor(color);
        ObjectAnimator animator = ObjectAnimator.ofFloat(drawable, "progress", 0f, progress);
        animator.setDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    /**
     * Fills the ring of the shop tile from 0 to its progress.
     */
    public static Animator prepareStyleShopAnimation(Context context, CircularProgressDrawable drawable, int progress) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(drawable, "progress", 0f, progress);
        animator.setDuration(context.getResources().getInteger(android.R.integer.config_longAnimTime));
        return animator;
    }

    /**
     * Fills the invitation ring from 0 to angle percent in the given colour.
     */
    public static Animator prepareStyleInviteAnimation(CircularProgressDrawable drawable, int angle, int color) {
        drawable.setRingColor(color);
        ObjectAnimator animator = ObjectAnimator.ofFloat(drawable, "progress", 0f, angle);
        animator.setDuration(1000);
        return animator;
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Clears the default text when the field takes the focus and puts it back when the field is left
     * empty.
     */
    public static void editTextMaterialDefaultText(EditText editText, String defaultText) {
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            String text = editText.getText().toString();
            if (hasFocus && text.equals(defaultText))
                editText.setText("");
            else if (!hasFocus && TextUtils.isEmpty(text))
                editText.setText(defaultText);
        });
    }

    /**
     * Label of an installed app, or the package name when it is not installed.
     */
    public static String getAppNameFromPackage(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null)
            vibrator.vibrate(50);
    }

    /**
     * A small text chip for an e-mail address, on the given background.
     */
    public static TextView createContactTextView(FragmentActivity activity, String text, Drawable background) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setPadding(16, 8, 16, 8);
        textView.setBackgroundDrawable(background);
        return textView;
    }

    /**
     * Draws the view (measured at its own size) into a bitmap drawable.
     */
    public static Drawable convertViewToDrawable(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return drawable;
    }

    /**
     * Opens the mail app with the addresses and the invitation text.
     */
    public static void sendMessageShareApp(FragmentActivity activity, String[] to, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
    }

    /**
     * Selection flags keyed by adapter position, after a row was inserted at position: flags at
     * and after it move up by one.
     */
    public static SparseBooleanArray shiftSelection(SparseBooleanArray selected, int position) {
        SparseBooleanArray shifted = new SparseBooleanArray();
        for (int i = 0; i < selected.size(); i++) {
            int key = selected.keyAt(i);
            shifted.put(key >= position ? key + 1 : key, selected.valueAt(i));
        }
        return shifted;
    }
}
