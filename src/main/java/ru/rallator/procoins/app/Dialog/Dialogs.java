/*
 * Static helpers that build, wire and show one-off dialogs: a store update prompt, the terms
 * dialog, a subcategory name input, a comment input with suggestions and an app rating prompt.
 * Every helper except dialogTerms casts its Context to Activity to copy the activity's system UI
 * visibility flags onto the dialog's decor view, so callers must pass an Activity. Results reach
 * the caller through the two listener interfaces or, for the rating prompt, through
 * SQLiteClasses.InsertPersonalBD.
 */
package ru.rallator.procoins.app.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import ru.rallator.procoins.app.Classes.Settings;
import ru.rallator.procoins.app.Dialog.DialogTerms.DialogTerms;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.operation.adapter.AdapterAutoCompleteTextView;

public class Dialogs implements Settings {

      //Вывод окна обновления приложения
      public static void dialogError404(final Context context) {

            final Dialog dialog = new Dialog(context, R.style.StyledDialog);
            dialog.setContentView(R.layout.dialog_update_app);

            TextView tv_google = dialog.findViewById(R.id.tv_google);
            TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);

            //По нажатию на кнопку "Перейти в Google Play"
            tv_google.setOnClickListener(view -> {
                  // Opens the app's store listing through the market scheme; the dialog stays open
                  // after this tap.
                  Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                          .setData(Uri.parse("market://details?id=ru.rallator.procoins.app"));
                  context.startActivity(goToMarket);
            });

            //По нажатию на кнопку "Отменить"
            tv_cancel.setOnClickListener(view -> dialog.cancel());

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
      }

      //Вывод диалога с пользовательским соглашением
      public static void dialogTerms(final Context context) {
            Dialog dialog = new DialogTerms(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
      }

      //Вывод окна для добавления подкатегории
      public static void dialogSubcategory(final Context context, final String item, final ClickSubcategoryListener clickSubcategoryListener) {

            final Dialog dialog = new Dialog(context, R.style.StyledDialogFull);
            dialog.setContentView(R.layout.dialog_subcategory);

            Button btnAccept = dialog.findViewById(R.id.btn_accept);
            Button btnCancel = dialog.findViewById(R.id.btn_cancel);
            TextView title = dialog.findViewById(R.id.tv_title);
            final AutoCompleteTextView etName = dialog.findViewById(R.id.et_name);

            title.setText(context.getResources().getText(R.string.fragment_transaction_subcategory_name));

            // Accept does not close the dialog; the listener gets the dialog and the original
            // item, so it can check the name and cancel the dialog itself.
            btnAccept.setOnClickListener(view -> clickSubcategoryListener.clickAccept(dialog, item, etName.getText().toString()));

            // Enter/Done calls the same listener, also without closing; event is null for plain
            // IME actions, hence the check.
            etName.setOnEditorActionListener((v, i, event) -> {
                  if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (i == EditorInfo.IME_ACTION_DONE)) {
                        clickSubcategoryListener.clickAccept(dialog, item, etName.getText().toString());
                  }
                  return false;
            });

            //Здесь происходит отмена окна
            dialog.setOnCancelListener(dialog1 -> {
                  View vieww = dialog.getCurrentFocus();
                  InputMethodManager input = (InputMethodManager) context
                          .getSystemService(Context.INPUT_METHOD_SERVICE);
                  if (vieww != null)
                        input.hideSoftInputFromWindow(vieww.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
            });

            // Asks for the keyboard to open with the dialog; requestFocus after show puts the
            // caret in the name field.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();

            dialog.getWindow().getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());

            etName.requestFocus();

            // The cancel button only cancels, which runs the keyboard-hiding listener above.
            btnCancel.setOnClickListener(view -> dialog.cancel());
      }

      public static void dialogComment(final Context context, final String item, final ClickOKListener clickOKListener) {
            Activity activity = (Activity) context;
            // Changes the host activity's window, not the dialog's, so the activity layout does
            // not resize for the keyboard.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            final Dialog dialog = new Dialog(context, R.style.StyledDialogFull);
            dialog.setContentView(R.layout.dialog_subcategory);


            Button btnAccept = dialog.findViewById(R.id.btn_accept);
            Button btnCancel = dialog.findViewById(R.id.btn_cancel);
            final TextView title = dialog.findViewById(R.id.tv_title);
            final AutoCompleteTextView et_name = dialog.findViewById(R.id.et_name);

            title.setText(context.getResources().getText(R.string.fragment_transaction_subcategory_name));

            AdapterAutoCompleteTextView adapterAutoCompleteTextView = new AdapterAutoCompleteTextView(context,
                    R.layout.item_autotextview, MyApplication.getDescriptionSuggestions(context));
            // AutoCompleteTextView treats a threshold of 0 as 1, so suggestions from
            // getDescriptionSuggestions appear after the first character.
            et_name.setThreshold(0);
            et_name.setAdapter(adapterAutoCompleteTextView);
            et_name.setText(item);


            // The button calls clickOK and then cancels. Enter/Done calls clickOK and
            // also cancels.
            btnAccept.setOnClickListener(view -> {
                  clickOKListener.clickOK(et_name.getText().toString());
                  dialog.cancel();
            });

            et_name.setOnEditorActionListener((v, i, event) -> {
                  if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (i == EditorInfo.IME_ACTION_DONE)) {
                        clickOKListener.clickOK(et_name.getText().toString());
                        dialog.cancel();
                  }
                  return false;
            });

            //Здесь происходит отмена окна
            dialog.setOnCancelListener(dialog1 -> {
                  View vieww = dialog.getCurrentFocus();
                  InputMethodManager input = (InputMethodManager) context
                          .getSystemService(Context.INPUT_METHOD_SERVICE);
                  if (vieww != null)
                        input.hideSoftInputFromWindow(vieww.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
            });

            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();

            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());

            et_name.requestFocus();

            // cancel also fires the keyboard-hiding listener.
            btnCancel.setOnClickListener(view -> dialog.cancel());
      }

      //Вывод окна оценки приложения
      public static void dialogLike(final Context context) {

            final Dialog dialog = new Dialog(context, R.style.StyledDialog);

            dialog.setContentView(R.layout.dialog_like);

            Button btnGood = dialog.findViewById(R.id.btn_good);
            Button btnLost = dialog.findViewById(R.id.btn_lost);
            Button btnDone = dialog.findViewById(R.id.btn_done);

            btnGood.setOnClickListener(view -> {
                  // Stores app_like as true before opening the store listing.
                  SQLiteClasses.InsertPersonalBD(context, "app_like", true);
                  dialog.dismiss();

                  Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                          .setData(Uri.parse("market://details?id=ru.rallator.procoins.app"));
                  context.startActivity(goToMarket);
            });

            btnLost.setOnClickListener(view -> {
                  // Stores 10 under count_app_run and writes no app_like value.
                  SQLiteClasses.InsertPersonalBD(context, "count_app_run", 10);
                  dialog.dismiss();
            });

            btnDone.setOnClickListener(view -> {
                  // Same app_like write as the first button, but without opening the store.
                  SQLiteClasses.InsertPersonalBD(context, "app_like", true);
                  dialog.dismiss();
            });


            dialog.setTitle("");
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.show();

            dialog.getWindow().getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
      }

      /**
       * Receives the dialog, so the implementer decides when to close it, along with the item
       * passed in and the typed name.
       */
      public interface ClickSubcategoryListener {
            void clickAccept(Dialog dialog, String item, String etName);
      }

      /**
       * Receives the final text; the dialog is cancelled right after this call returns.
       */
      public interface ClickOKListener {
            void clickOK(String msg);
      }
}
