package ru.rallator.procoins.app.Components.TourGuide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One step of an on-screen tour: playOn(target) lays over the activity a dimmed layer with a
 * hole over the target, a tooltip beside it and an optional pointer; cleanUp() takes them away.
 * With Technique.CLICK a tap on the layer calls the overlay's click listener.
 */
public class TourGuide {

    public enum Technique {
        CLICK
    }

    private final Activity activity;
    private Technique technique = Technique.CLICK;
    private ToolTip toolTip;
    private Overlay overlay;
    private Pointer pointer;
    private FrameLayout layer;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    public TourGuide with(Technique technique) {
        this.technique = technique;
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        this.pointer = pointer;
        return this;
    }

    public TourGuide playOn(View target) {
        cleanUp();
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        int[] location = new int[2];
        target.getLocationInWindow(location);
        Rect bounds = new Rect(location[0], location[1], location[0] + target.getWidth(), location[1] + target.getHeight());

        layer = new FrameLayout(activity);
        Overlay o = overlay == null ? new Overlay() : overlay;
        View dim = new OverlayView(activity, o, bounds);
        dim.setClickable(true);
        if (technique == Technique.CLICK && o.onClickListener != null)
            dim.setOnClickListener(o.onClickListener);
        layer.addView(dim, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (o.enterAnimation != null)
            dim.startAnimation(o.enterAnimation);

        if (pointer != null)
            layer.addView(new PointerView(activity, pointer), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (toolTip != null)
            addToolTip(root, bounds);

        root.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    private void addToolTip(ViewGroup root, Rect bounds) {
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics()));
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(padding, padding, padding, padding);
        box.setBackgroundColor(toolTip.backgroundColor);
        if (toolTip.shadow)
            box.setElevation(padding / 2f);
        box.addView(text(toolTip.title, toolTip.titleTextSize));
        box.addView(text(toolTip.description, toolTip.descriptionTextSize));

        int width = root.getWidth() > 0 ? root.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        box.measure(View.MeasureSpec.makeMeasureSpec(width - 2 * padding, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = padding;
        lp.rightMargin = padding;
        lp.topMargin = toolTip.gravity == Gravity.TOP
                ? Math.max(0, bounds.top - toolTip.marginY - box.getMeasuredHeight())
                : bounds.bottom + toolTip.marginY;
        layer.addView(box, lp);
        if (toolTip.enterAnimation != null)
            box.startAnimation(toolTip.enterAnimation);
    }

    private TextView text(String value, float size) {
        TextView tv = new TextView(activity);
        tv.setText(value);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        tv.setTextColor(toolTip.textColor);
        if (toolTip.typeface != null)
            tv.setTypeface(toolTip.typeface);
        return tv;
    }

    public void cleanUp() {
        if (layer != null && layer.getParent() != null)
            ((ViewGroup) layer.getParent()).removeView(layer);
        layer = null;
    }

    @SuppressLint("ViewConstructor")
    private static class OverlayView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Overlay overlay;
        private final Rect target;
        private final Path path = new Path();

        OverlayView(Context context, Overlay overlay, Rect target) {
            super(context);
            this.overlay = overlay;
            this.target = target;
            paint.setColor(overlay.backgroundColor);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (overlay.style == Overlay.Style.RECTANGLE) {
                path.addRect(target.left, target.top, target.right, target.bottom, Path.Direction.CW);
            } else {
                int radius = overlay.holeRadius > 0 ? overlay.holeRadius : Math.max(target.width(), target.height()) / 2;
                path.addCircle(target.exactCenterX() + overlay.marginX, target.exactCenterY() + overlay.marginY, radius, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }
    }

    @SuppressLint("ViewConstructor")
    private static class PointerView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Pointer pointer;

        PointerView(Context context, Pointer pointer) {
            super(context);
            this.pointer = pointer;
            paint.setColor(pointer.color);
            paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawLine(pointer.x, pointer.y, pointer.x2, pointer.y2, paint);
            canvas.drawCircle(pointer.x2, pointer.y2, paint.getStrokeWidth() * 2, paint);
        }
    }
}
