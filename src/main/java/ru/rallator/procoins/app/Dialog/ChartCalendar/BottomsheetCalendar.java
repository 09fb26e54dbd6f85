/*
 * Bottom-sheet dialog that shows a given list of Item periods in a horizontal RecyclerView backed
 * by Adapter. The dialog passes itself to the adapter so a tapped card can dismiss it. The show,
 * cancel and dismiss overrides tie the dialog's lifecycle to the owner activity's system UI and to
 * the listener's onClose.
 */
package ru.rallator.procoins.app.Dialog.ChartCalendar;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

import ru.rallator.procoins.app.Charts.Chart.OnSelectCalendarItemListener;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;

public class BottomsheetCalendar extends BottomSheetDialog {
  
  private Context context;
  private List<Item> items;
  private int period;
  private OnSelectCalendarItemListener onSelectCalendarItemListener;
  
  public BottomsheetCalendar(Context context, List<Item> items, int period, OnSelectCalendarItemListener listener) {
    super(context);
    this.context = context;
    this.items = items;
    this.period = period;
    this.onSelectCalendarItemListener = listener;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    View view = View.inflate(getContext(), R.layout.bottomsheet_chart_year, null);
    setContentView(view);
    
    // The window is stretched to full width with wrapped height and pinned to the bottom, so the
    // sheet spans the screen edge to edge.
    if (getWindow() != null) {
      getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
      getWindow().setGravity(Gravity.BOTTOM);
    }
  
    RecyclerView rv = view.findViewById(R.id.rv_year);
  
    LinearLayoutManager llm = new LinearLayoutManager(getContext());
    llm.setOrientation(LinearLayoutManager.HORIZONTAL);
    // Items are laid out from the end, so the last item in the list is in view when the sheet
    // opens.
    llm.setStackFromEnd(true);
  
    rv.setLayoutManager(llm);
    rv.setHasFixedSize(true);
  
    // The dialog itself is passed so the adapter can dismiss it after a selection.
    Adapter adapter = new Adapter(context, this, items, period, onSelectCalendarItemListener);
  
    rv.setAdapter(adapter);
    
  }
  
  @Override
  public void show() {
    super.show();
    // Applied after super.show() so the dialog's own window is already attached when the owner
    // activity's decor view flags are changed.
    getOwnerActivity().getWindow().getDecorView().setSystemUiVisibility(8);
  }
  
  @Override
  public void cancel() {
    // The listener is notified and immersive mode is restored on the owner activity before the
    // base class closes the dialog.
    onSelectCalendarItemListener.onClose();
    MyApplication.enableImmersiveMode(getOwnerActivity());
    super.cancel();
  }
  
  @Override
  public void dismiss() {
    onSelectCalendarItemListener.onClose();
    super.dismiss();
  }
}
