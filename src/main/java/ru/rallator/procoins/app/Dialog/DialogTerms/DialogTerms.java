/*
 * Shows the terms-of-use text in a full-width dialog that the user cannot cancel and can only
 * close by accepting. onCreate builds the text from three string resources and styles the middle
 * one with HTML. Tapping the text opens the terms page in a browser. The accept button stores the
 * acceptance through TermsUserSelection and then dismisses the dialog.
 */
package ru.rallator.procoins.app.Dialog.DialogTerms;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import ru.rallator.procoins.app.Classes.Activity;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;

public class DialogTerms extends Dialog implements Activity {

    private Context context;

    public DialogTerms(Context context)
    {
        super(context);
        // Kept for the resource lookups and the browser call, which run later in onCreate and in
        // the click listeners.
        this.context = context;
    }

    // The dialog cannot be cancelled; it closes only after the terms are accepted
    @Override
    public void cancel() {

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View v = View.inflate(getContext(), R.layout.dialog_terms, null);
        setContentView(v);
        if(getWindow() != null){
            // Applied after setContentView so that the layout, inflated with no parent, spans the
            // screen width instead of keeping its wrapped size.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        AppCompatButton btnAccept = findViewById(R.id.btn_accept);
        TextView tvTerms = findViewById(R.id.tv_terms);

        StringBuilder s = new StringBuilder();
        s.append(context.getResources().getString(R.string.terms1));
        s.append(" ");
        s.append("<b><u><font color=\"#1479C7\">" + context.getResources().getString(R.string.terms2) + "</font></u></b>");
        // No space is inserted when the third part starts with a comma, so the highlighted phrase
        // is followed directly by the comma, as in "terms2, terms3" rather than "terms2 , terms3".
        if (!context.getResources().getString(R.string.terms3).substring(0,1).equals(",")) s.append(" ");
        s.append(context.getResources().getString(R.string.terms3));

        tvTerms.setText(Html.fromHtml(s.toString()));

        tvTerms.setOnClickListener(view ->Voids.openBrowser(context, "http://www.app-site.example/ru/terms/"));

        btnAccept.setOnClickListener(view -> {
            // The acceptance is written before dismissing, so it is already stored by the time the
            // dialog closes.
            TermsUserSelection.getInstance(context).saveUserSelection();
            dismiss();
        });
    }
}
