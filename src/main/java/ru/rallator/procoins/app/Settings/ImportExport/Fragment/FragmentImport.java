/*
 * Runs the import screen: a source spinner, a delete checkbox, a file-browse button and an import
 * button, all backed by an import Presenter over a Model. The browse button asks the presenter,
 * through presenter.showBrowser, with the selected source position; the presenter can call back
 * showBrowser() here to open the system picker. The picked Uri returns through onActivityResult to
 * presenter.setUri. The import button calls presenter.run with the source position and the
 * checkbox state, and this fragment acts as the import listener. done logs each step and
 * re-enables the controls on Done or Error; error shows a toast for each error type.
 */
package ru.rallator.procoins.app.Settings.ImportExport.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.ImportExport.MVP.Import.Model;
import ru.rallator.procoins.app.Settings.ImportExport.MVP.Import.Presenter;
import ru.rallator.procoins.app.Settings.ImportExport.Units.Import;
import ru.rallator.procoins.app.Units.Manager.TagsManager;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.eventbus.MainEvent;

public class FragmentImport extends Fragment implements Import.ImportListener {
    private AppCompatSpinner spinner;
    private AppCompatCheckBox cbDelete;
    private Button btnBrowser;
    private Button btnImport;
    private View contentLogs;
    private TextView tvMessage;
    private ProgressBar progress;
    private Presenter presenter;

    /**
     * Request code for the file picker; onActivityResult accepts a result only under this code.
     */
    private final int REQUEST_BROWSER = 2;

    public static FragmentImport newInstance() {
        FragmentImport fragment = new FragmentImport();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_import, container, false);
        // Without a context the bare layout is returned and every field stays null.
        if(getContext() == null) return v;

        btnBrowser = (Button) v.findViewById(R.id.btn_browser);
        btnImport = (Button) v.findViewById(R.id.btn_import);
        cbDelete = (AppCompatCheckBox) v.findViewById(R.id.cb_delete);
        spinner = (AppCompatSpinner) v.findViewById(R.id.spinner);
        progress = (ProgressBar) v.findViewById(R.id.progress);
        contentLogs = v.findViewById(R.id.content_logs);
        tvMessage = (TextView) v.findViewById(R.id.tv_message);


        Model model = new Model(getContext());
        presenter = new Presenter(model);
        presenter.attachView(FragmentImport.this);

        // Position 0 holds the same import4 string that showErrorEmptySelectApp shows, and
        // positions 1 to 12 name sources. The presenter receives the raw position, so reordering
        // this array changes which source an index selects.
        String items[] = {
            getResources().getString(R.string.import4),
            "ProCoins",
            "CoinKeeper",
            "Budgetty",
            "Monefy",
            "MoneyApp",
            "MoneyFlow",
            getResources().getString(R.string.import_financial_monitor),
            getResources().getString(R.string.import_zenmoney),
            getResources().getString(R.string.import_drebe_dengi),
            "MoneyWiz",
            "钱迹",
            "1Money"
        };
        ArrayAdapter<String> adapter = new  ArrayAdapter<>(getContext(), R.layout.item_spinner_import_new, items);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);

        // Browse is filled blue and import green; the message box and spinner get a transparent
        // fill with a divider-colored border.
        customView(btnBrowser, getResources().getColor(R.color.blue), false);
        customView(btnImport, getResources().getColor(R.color.green), false);
        customView(tvMessage, 0, true);
        customView(spinner, 0, true);

        contentLogs.setVisibility(View.GONE);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                hideLogs();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        // One listener serves both buttons and picks the action by view id, reading the spinner
        // position at click time.
        View.OnClickListener onImport = view -> {
            switch (view.getId()) {
                case R.id.btn_import:
                    presenter.run(FragmentImport.this, spinner.getSelectedItemPosition(), cbDelete.isChecked());
                    break;
                case R.id.btn_browser:
                    presenter.showBrowser(spinner.getSelectedItemPosition());
                    break;
            }
        };
        btnImport.setOnClickListener(onImport);
        btnBrowser.setOnClickListener(onImport);

        return v;
    }

    private void customView(View view, int color, boolean stroke) {
        GradientDrawable buttonShape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color});
        buttonShape.setShape(GradientDrawable.RECTANGLE);
        buttonShape.setCornerRadius(10);
        if(stroke) buttonShape.setStroke(1, getResources().getColor(R.color.divider_color));
        view.setBackgroundDrawable(buttonShape);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code never reaches presenter.setUri.
        if(requestCode == REQUEST_BROWSER) {
            if(resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                presenter.setUri(uri);
            }
        }
    }

    public void setMessage(String text) {
        tvMessage.setText(Html.fromHtml(text));
    }

    /**
     * The browse button's label shows the chosen path in place of its original text.
     */
    public void setPathToButton(String path) {
        btnBrowser.setText(path);
    }

    /**
     * Отображение ошибки: не выбрано приложение для импорта
     */
    public void showErrorEmptySelectApp() {
        MyApplication.ToastShow(getContext(), getResources().getString(R.string.import4), "");
    }

    /**
     * Отображение ошибки: не выбран файл для импорта
     */
    public void showErrorEmptyFile() {
        MyApplication.ToastShow(getContext(), getResources().getString(R.string.import5), "");
    }

    /**
     * Отображение ошибки: не верный формат выбранного файла
     */
    public void showErrorFileFormat() {
        MyApplication.ToastShow(getContext(), getResources().getString(R.string.import6), "");
    }

    /**
     * The progress bar is left as it is here; enableUI hides it.
     */
    public void disableUI() {
        btnBrowser.setEnabled(false);
        btnImport.setEnabled(false);
        spinner.setEnabled(false);
        cbDelete.setEnabled(false);
    }
    /**
     * Hides the progress bar as well, so callers that re-enable the controls never leave a spinner
     * running.
     */
    public void  enableUI() {
        progress.setVisibility(View.GONE);
        btnBrowser.setEnabled(true);
        btnImport.setEnabled(true);
        spinner.setEnabled(true);
        cbDelete.setEnabled(true);
    }

    public void showLogs() {
        progress.setVisibility(View.VISIBLE);
        contentLogs.setVisibility(View.VISIBLE);
    }
    public void hideLogs() {
        contentLogs.setVisibility(View.GONE);
    }

    /**
     * Показать браузер файлов
     */
    public void showBrowser() {
        // The picker accepts any MIME type and only openable content, so file format is not
        // filtered here.
        Intent pickIntent = new Intent();
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickIntent.setType("*/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(pickIntent, REQUEST_BROWSER);
    }

    /**
     * Методы уведомлений от импорта
     */
    public void refreshTags() {
        TagsManager.getInstance(getContext()).refresh();
    }


    @Override
    public void done(Import.Tables tables, Import.Status status) {
        presenter.putLogs(tables, status);

        switch (tables){
            case Done:
                progress.setVisibility(View.GONE);
                enableUI();
                refreshTags();

                MainEvent.Builder event = MainEvent.newBuilder().updateAll(true);
                DatabaseChangeEvent.getInstance().onChange(event.build());

                break;
            case Error:
                progress.setVisibility(View.GONE);
                enableUI();
                break;
        }
    }

    @Override
    public void error(Import.ImportListener.TypeError typeError) {
        switch (typeError) {
            case AppUnselected:
                showErrorEmptySelectApp();
                break;
            case FileNotFormat:
                showErrorFileFormat();
                break;
            case FileUnselected:
                showErrorEmptyFile();
                break;
        }
        enableUI();
    }
}
