/*
 * Runs the export screen, where the user picks an export type and a period and then starts the
 * export. onCreateView builds the views and a Presenter over a Model made from the fragment's
 * context, and attaches the fragment as the presenter's view. The export button calls
 * presenter.run with both spinner positions, but only when Access reports write-storage access. If
 * that access is granted later under code 1100, onRequestPermissionsResult starts the same run.
 * The presenter then drives the screen through the public show, hide, enable, disable and
 * setMessage methods and the done callback.
 */
package ru.rallator.procoins.app.Settings.ImportExport.Fragment;

import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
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

import ru.rallator.procoins.app.Modules.Access.Access;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.ImportExport.MVP.Export.ExportListener;
import ru.rallator.procoins.app.Settings.ImportExport.MVP.Export.Model;
import ru.rallator.procoins.app.Settings.ImportExport.MVP.Export.Presenter;
import ru.rallator.procoins.app.Settings.ImportExport.Units.Import;

public class FragmentExport extends Fragment implements ExportListener {
    private Button btnExport;
    private AppCompatSpinner spinnerDate;
    private AppCompatSpinner spinnerType;
    private Presenter presenter;
    private View contentLogs;
    private View contentDate;
    private TextView tvMessage;
    private ProgressBar progress;

    /**
     * Request code given to Access and matched in onRequestPermissionsResult; both uses must keep
     * the same value for the deferred export to start.
     */
    private final int REQUEST_MANAGER = 1100;

    /**
     * The argument Bundle stays empty; nothing in this class reads it.
     */
    public static FragmentExport newInstance() {
        FragmentExport fragment = new FragmentExport();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_export, container, false);
        // Without a context no resources or presenter can be built, so the bare layout is returned
        // and every view field and the presenter stay null.
        if(getContext() == null) return v;

        btnExport = (Button) v.findViewById(R.id.btn_export);
        spinnerDate = (AppCompatSpinner) v.findViewById(R.id.spinner_date);
        spinnerType = (AppCompatSpinner) v.findViewById(R.id.spinner_type);
        progress = (ProgressBar) v.findViewById(R.id.progress);
        contentLogs = v.findViewById(R.id.content_logs);
        contentDate = v.findViewById(R.id.content_date);
        tvMessage = (TextView) v.findViewById(R.id.tv_message);
        // Kept local because only the type listener below uses it, to renumber the export step
        // label.
        TextView tvLabelExport = (TextView) v.findViewById(R.id.tv4);

        Model model = new Model(getContext());
        presenter = new Presenter(model);
        presenter.attachView(FragmentExport.this);

        // Only positions 0 and 1 exist; presenter.run receives the raw position as the export
        // type.
        String items[] = {
            getResources().getString(R.string.import_export1),
            getResources().getString(R.string.import_export2)
        };
        ArrayAdapter<String> adapterType = new  ArrayAdapter<>(getContext(), R.layout.item_spinner_import_new, items);
        spinnerType.setAdapter(adapterType);
        spinnerType.setSelection(0);

        String item[] = getResources().getStringArray(R.array.statistics_period);
        // Only the first six entries of the period array are offered. The array must hold at least
        // six entries, or this line throws ArrayIndexOutOfBoundsException.
        String itemPeriod[] = {item[0], item[1], item[2], item[3], item[4], item[5]};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_import_new, itemPeriod);
        spinnerDate.setAdapter(adapter);
        spinnerDate.setSelection(0);

        // The button gets a solid green fill; the message box and spinners get color 0
        // (transparent) with a 1-pixel divider-colored border.
        customView(btnExport, getResources().getColor(R.color.green), false);
        customView(tvMessage, 0, true);
        customView(spinnerDate, 0, true);
        customView(spinnerType, 0, true);

        contentLogs.setVisibility(View.GONE);

        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                hideLogs();
                // Type 0 hides the period picker, so the export step becomes step 2; type 1 shows
                // it and the export step becomes step 3.
                if(i==0) {
                    contentDate.setVisibility(View.GONE);
                    tvLabelExport.setText("2. "+getResources().getString(R.string.import_export3));
                } else if (i==1) {
                    contentDate.setVisibility(View.VISIBLE);
                    tvLabelExport.setText("3. "+getResources().getString(R.string.import_export3));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        spinnerDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                hideLogs();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });


        // The period position is passed even for type 0, while the period picker is hidden.
        btnExport.setOnClickListener(view -> {
            if(Access.getInstance(getContext(), REQUEST_MANAGER).isWriteStorage()) {
                presenter.run(FragmentExport.this, spinnerType.getSelectedItemPosition(), spinnerDate.getSelectedItemPosition());
            }
        });

        return v;
    }

    /**
     * Both gradient stops use the same color, so the fill is solid; the corners get a 10-pixel
     * radius.
     */
    private void customView(View view, int color, boolean stroke) {
        GradientDrawable buttonShape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color});
        buttonShape.setShape(GradientDrawable.RECTANGLE);
        buttonShape.setCornerRadius(10);
        if(stroke) buttonShape.setStroke(1, getResources().getColor(R.color.divider_color));
        view.setBackgroundDrawable(buttonShape);
    }

    public void setMessage(String text) {
        tvMessage.setText(Html.fromHtml(text));
    }

    /**
     * hideLogs hides only the log area and leaves the progress bar as it is.
     */
    public void showLogs() {
        progress.setVisibility(View.VISIBLE);
        contentLogs.setVisibility(View.VISIBLE);
    }
    public void hideLogs() {
        contentLogs.setVisibility(View.GONE);
    }

    public void disableUI() {
        btnExport.setEnabled(false);
        spinnerDate.setEnabled(false);
        spinnerType.setEnabled(false);

    }
    public void enableUI() {
        btnExport.setEnabled(true);
        spinnerDate.setEnabled(true);
        spinnerType.setEnabled(true);
    }

    /**
     * Every step is passed to putLogs; only the Done step hides the progress bar and re-enables
     * the controls.
     */
    @Override
    public void done(Import.Tables tables, Import.Status status) {
        presenter.putLogs(tables, status);
        switch (tables){
            case Done:
                progress.setVisibility(View.GONE);
                enableUI();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts the export for an answer carrying this code only when every requested permission
        // was granted. It uses the spinner positions current at that moment.
        if(requestCode == REQUEST_MANAGER && allGranted(grantResults)) presenter.run(FragmentExport.this, spinnerType.getSelectedItemPosition(), spinnerDate.getSelectedItemPosition());
    }

    /**
     * Returns false for an empty array, which a cancelled request produces; for {GRANTED, DENIED}
     * the loop returns false at the second entry.
     */
    private boolean allGranted(int[] grantResults) {
        if(grantResults.length == 0) return false;
        for(int result : grantResults) {
            if(result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
