package ru.rallator.procoins.app.Dialog.Share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

/**
 * Bottom sheet that shows the text to share and hands it, with its subject (and the attached
 * file, when given), to the apps that can send it.
 */
public class DialogShare extends BottomSheetDialog {

    private final Activity activity;
    private final String subject, text;
    private final Uri stream;

    public DialogShare(Activity activity, String subject, String text, Uri stream) {
        super(activity);
        this.activity = activity;
        this.subject = subject;
        this.text = text;
        this.stream = stream;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        ((TextView) findViewById(R.id.tv_message)).setText(text);
        findViewById(R.id.btn_share).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, subject)
                    .putExtra(Intent.EXTRA_TEXT, text);
            if (stream != null) intent.putExtra(Intent.EXTRA_STREAM, stream);
            activity.startActivity(Intent.createChooser(intent, subject));
            dismiss();
        });
    }
}
