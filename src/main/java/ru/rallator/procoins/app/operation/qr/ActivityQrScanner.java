/*
 * Reads QR codes with the back camera. For a code in receipt layout it hands the s and t values
 * back as "value" and "date" extras with RESULT_OK, then finishes. onCreate builds the toolbar and
 * views and starts the camera at once if Access reports camera access; otherwise
 * onRequestPermissionsResult starts it or closes the activity. Starting the camera also schedules
 * a line that sweeps over the scanner area after the first layout. onResume and onPause start and
 * stop the camera, and onDestroy cancels the sweep.
 */
package ru.rallator.procoins.app.operation.qr;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import java.util.concurrent.TimeUnit;

import ru.rallator.procoins.app.Modules.Access.Access;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

public class ActivityQrScanner extends ProCoinsAppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, QRCodeReaderView.OnQRCodeReadListener {
    /**
     * The request code passed to Access in onCreate and matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSION_REQUEST_CAMERA = 0;

    private TextView resultTextView;
    private QRCodeReaderView qrCodeReaderView;
    private PointsOverlayView pointsOverlayView;
    private View line;
    private View contentScanner;
    /**
     * Created in the first layout pass after initCamera, so it stays null until then, or for good
     * if the camera never starts.
     */
    private ValueAnimator anim;

    /**
     * Results come back through setResult, so a caller that wants the scanned value must launch
     * this intent for a result.
     */
    public static Intent getInstance(Context context) {
        return new Intent(context, ActivityQrScanner.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scanner);

        initToolbar();
        initView();

        if (Access.getInstance(this, MY_PERMISSION_REQUEST_CAMERA).isCamera()) {
            initCamera();
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarText = findViewById(R.id.toolbar_text);

        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowTitleEnabled(false);
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        toolbarText.setText("Распознавание чека");
    }

    private void initView() {
        line = findViewById(R.id.line);
        qrCodeReaderView = findViewById(R.id.qr_decoder_view);
        resultTextView = findViewById(R.id.result_text_view);
        contentScanner = findViewById(R.id.content_scanner);
        pointsOverlayView = findViewById(R.id.points_overlay_view);
    }

    private void initCamera() {
        // Refocuses every 2000 ms while scanning.
        qrCodeReaderView.setAutofocusInterval(2000L);
        qrCodeReaderView.setOnQRCodeReadListener(this);
        qrCodeReaderView.setBackCamera();
        qrCodeReaderView.startCamera();

        // toMillis on a millisecond value returns it unchanged, so each sweep of the line lasts
        // 1600 ms.
        long ms = TimeUnit.MILLISECONDS.toMillis(1600L);
        initLine(ms);
    }

    private void initLine(long ms) {
        // getY and the measured height are zero until layout, so the animator is built in a global
        // layout listener. The listener removes itself on its first call, so only one animator is
        // made.
        contentScanner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Below API 16 only the older removeGlobalOnLayoutListener exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    contentScanner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    contentScanner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // The line runs from the scanner's top edge to its bottom edge; for example, y 200
                // and height 600 animate from 200 to 800.
                int top = (int) contentScanner.getY();
                int bottom = (int) contentScanner.getY() + contentScanner.getMeasuredHeight();

                anim = ValueAnimator.ofInt(top, bottom);
                anim.addUpdateListener(animation -> {
                    int currentValue = (Integer) animation.getAnimatedValue();
                    line.setY(currentValue);
                });
                anim.setDuration(ms);
                // REVERSE with INFINITE repeats moves the line down, then up, 1600 ms each way,
                // until it is cancelled.
                anim.setRepeatMode(ValueAnimator.REVERSE);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.setRepeatCount(ValueAnimator.INFINITE);
                anim.start();
            }
        });
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // The raw text and corner points are shown before parsing, so codes that are not receipts
        // still appear on screen.
        resultTextView.setText(text);
        pointsOverlayView.setPoints(points);

        // Expects text with t, s, fn, i, fp in that order, each followed by '&', and n last. Each
        // field is read up to the first '&', then that pair and its '&' are deleted, so the next
        // indexOf("&") finds the following separator. Example: "t=1&s=2&fn=3&i=4&fp=5&n=6" gives
        // date "1" and value "2". A missing key or '&' makes indexOf return -1 and substring
        // throw; such a code is not a receipt, and the scan goes on.
        try {
        StringBuilder stringBuilder = new StringBuilder(text);
        String date = stringBuilder.substring(stringBuilder.indexOf("t=") + 2, stringBuilder.indexOf("&"));
        stringBuilder.delete(stringBuilder.indexOf("t="), stringBuilder.indexOf("&") + 1);
        String value = stringBuilder.substring(stringBuilder.indexOf("s=") + 2, stringBuilder.indexOf("&"));
        stringBuilder.delete(stringBuilder.indexOf("s="), stringBuilder.indexOf("&") + 1);
        String fn = stringBuilder.substring(stringBuilder.indexOf("fn=") + 3, stringBuilder.indexOf("&"));
        stringBuilder.delete(stringBuilder.indexOf("fn="), stringBuilder.indexOf("&") + 1);
        String i = stringBuilder.substring(stringBuilder.indexOf("i=") + 2, stringBuilder.indexOf("&"));
        stringBuilder.delete(stringBuilder.indexOf("i="), stringBuilder.indexOf("&") + 1);
        String fp = stringBuilder.substring(stringBuilder.indexOf("fp=") + 3, stringBuilder.indexOf("&"));
        stringBuilder.delete(stringBuilder.indexOf("fp="), stringBuilder.indexOf("&") + 1);
        String n = stringBuilder.substring(stringBuilder.indexOf("n=") + 2);

        // The camera and the sweep stop before leaving, so no further reads arrive.
        qrCodeReaderView.stopCamera();
        anim.cancel();
        line.setVisibility(View.GONE);
        // The extras are added to the intent that launched this activity, which is then handed
        // back as the result.
        setResult(Activity.RESULT_OK, getIntent().putExtra("value", value).putExtra("date", date));
        finish();
        } catch (StringIndexOutOfBoundsException e) {
            // Not a receipt code: keep scanning.
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_CAMERA:
                // Only one granted result starts the camera. A denial or an empty result closes
                // the activity without setting a result, so the caller sees RESULT_CANCELED.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initCamera();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the camera each time the activity returns to the foreground, pairing with the
        // stop in onPause.
        if (qrCodeReaderView != null) {
            qrCodeReaderView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (qrCodeReaderView != null) {
            qrCodeReaderView.stopCamera();
        }
    }

    @Override
    protected void onDestroy() {
        // The infinite animator would keep running otherwise; it is null when no layout pass
        // created it.
        if (anim != null) {
            anim.cancel();
        }
        super.onDestroy();
    }
}
