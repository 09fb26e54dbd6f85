/*
 * Runs the recovery screen, which lists the items produced by a recovery Presenter and restores
 * the one the user selects. When Access already reports write-storage access,
 * presenter.generateItems runs during onCreateView. Otherwise it runs when a permission answer
 * under code 1100 grants its first entry. The presenter fills the list with setDataList and
 * chooses between the empty-list and normal states. Tapping a row makes it the only selection, and
 * the recovery button passes the selected Item to presenter.run.
 */
package ru.rallator.procoins.app.Settings.ImportExport.Fragment;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.Components.RecyclerView.RecyclerItemClickListener;
import ru.rallator.procoins.app.Modules.Access.Access;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.ImportExport.Adapter.Recovery.Adapter;
import ru.rallator.procoins.app.Settings.ImportExport.Adapter.Recovery.Item;
import ru.rallator.procoins.app.Settings.ImportExport.MVP.Recovery.Model;
import ru.rallator.procoins.app.Settings.ImportExport.MVP.Recovery.Presenter;
import ru.rallator.procoins.app.Units.Manager.TagsManager;

public class FragmentRecovery extends Fragment {
    private Button btnRecovery;
    private RecyclerView rvList;
    private TextView tvMessage;
    private TextView tvLabelEmpty;
    private View contentLogs;
    private ProgressBar progress;
    private Adapter adapter;
    private Presenter presenter;

    /**
     * Must equal the code given to Access so that onRequestPermissionsResult recognizes the
     * answer.
     */
    private final int REQUEST_MANAGER = 1100;

    public static FragmentRecovery newInstance() {
        FragmentRecovery fragment = new FragmentRecovery();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recovery, container, false);
        // Without a context the bare layout is returned and every field stays null.
        if(getContext() == null) return v;

        btnRecovery = (Button) v.findViewById(R.id.btn_recovery);
        rvList = (RecyclerView) v.findViewById(R.id.rv_list);
        progress = (ProgressBar) v.findViewById(R.id.progress);
        contentLogs = v.findViewById(R.id.content_logs);
        tvMessage = (TextView) v.findViewById(R.id.tv_message);
        tvLabelEmpty = (TextView) v.findViewById(R.id.tv_label_empty);

        Model model = new Model(getContext());
        presenter = new Presenter(model);
        presenter.attachView(FragmentRecovery.this);

        customView(btnRecovery, getResources().getColor(R.color.green), false);
        customView(tvMessage, 0, true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setHasFixedSize(true);
        rvList.setLayoutManager(mLayoutManager);

        // INVISIBLE keeps the log area's space in the layout, unlike GONE on the other two
        // screens.
        contentLogs.setVisibility(View.INVISIBLE);

        // Items are built here if write access is already held; otherwise onRequestPermissionsResult
        // builds them once access is granted.
        if(Access.getInstance(getContext(), REQUEST_MANAGER).isWriteStorage()) {
            presenter.generateItems();
        }

        // Does nothing until setDataList has created the adapter and a row is selected; -1 means
        // no selection.
        btnRecovery.setOnClickListener(view -> {
            if(adapter == null) return;
            if(adapter.getSelection() == -1) return;

            presenter.run(adapter.getItems().get(adapter.getSelection()));
        });

        rvList.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), (view, position) -> {
            // The selection is cleared before the toggle, so at most the tapped row ends up
            // selected.
            adapter.clearSelections();
            adapter.toggleSelection(position);
        }));

        return v;
    }

    private void customView(View view, int color, boolean stroke) {
        GradientDrawable buttonShape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color});
        buttonShape.setShape(GradientDrawable.RECTANGLE);
        buttonShape.setCornerRadius(10);
        if(stroke) buttonShape.setStroke(1, getResources().getColor(R.color.divider_color));
        view.setBackgroundDrawable(buttonShape);
    }

    public void setMessage(final String text) {
        // A Handler built with no arguments binds to the calling thread's looper, so the text is
        // set on that thread's next queue pass rather than inline.
        @SuppressLint("HandlerLeak") Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            tvMessage.setText(Html.fromHtml(text));
        }};
        handler.sendMessage(handler.obtainMessage(0));
    }

    /**
     * A new adapter replaces any previous one, so an earlier selection is lost.
     */
    public void setDataList(List<Item> listItems) {
        adapter = new Adapter(getContext(), listItems);
        rvList.setAdapter(adapter);
    }

    /**
     * An empty list also disables the button and the list, so nothing can be recovered.
     */
    public void showEmptyRecoveryList() {
        tvLabelEmpty.setVisibility(View.VISIBLE);
        disableUI();
    }

    public void hideEmptyRecoveryList() {
        tvLabelEmpty.setVisibility(View.GONE);
        enableUI();
    }

    public void showMessageErrorFormatFile() {
        MyApplication.ToastShow(getContext(), getResources().getString(R.string.import6), "");
    }

    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    public void showLogs() {
        progress.setVisibility(View.VISIBLE);
        contentLogs.setVisibility(View.VISIBLE);
    }
    public void hideLogs() {
        contentLogs.setVisibility(View.INVISIBLE);
    }

    public void disableUI() {
        btnRecovery.setEnabled(false);
        rvList.setEnabled(false);
    }
    /**
     * Clearing the selection means the next recovery needs a fresh pick.
     */
    public void enableUI() {
        btnRecovery.setEnabled(true);
        rvList.setEnabled(true);
        if(adapter!=null) adapter.clearSelections();
    }

    public void refreshTags() {
        TagsManager.getInstance(getContext()).refresh();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; any later entries are ignored.
        if(requestCode == REQUEST_MANAGER && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            presenter.generateItems();
        }
    }
}
