/*
 * Builds the invite page: a progress ring and text for approved against sent referrals, the coins
 * earned, an email field and an editable message. newInstance stores the message and count arrays
 * in the argument bundle, onCreate reads them back and onCreateView lays them out. Typing a comma
 * in the email field rebuilds the text so that each finished address shows as a chip image, and
 * tapping a chip over a selection turns the selected addresses back into plain text. The send
 * button validates the addresses, passes them with the message to a share call and posts them to
 * the referrals API.
 */
package ru.rallator.procoins.app.Shop.Invite.Pager;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.rallator.procoins.app.API.Api;
import ru.rallator.procoins.app.API.RESTapi.Item.Referrals;
import ru.rallator.procoins.app.Components.CircularProgressDrawable;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;

public class FragmentInvite extends Fragment {
    private String message;
    private int[] invite, inviteInfo;

    /**
     * Holds only the latest referrals request; a second send overwrites it, and onDestroy disposes
     * whichever one is held.
     */
    private Disposable disposable;

    public static FragmentInvite newInstance(String message, int[] invite, int[] inviteInfo) {
        FragmentInvite pageFragment = new FragmentInvite();
        Bundle arguments = new Bundle();
        arguments.putString("message", message);
        arguments.putIntArray("invite", invite);
        arguments.putIntArray("inviteInfo", inviteInfo);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the page falls back to an empty message and zero counts, which makes
        // both the ring progress and the coins 0.
        message = getArguments() != null ? getArguments().getString("message") : "";
        invite = getArguments() != null ? getArguments().getIntArray("invite") : new int[]{0, 0};
        inviteInfo = getArguments() != null ? getArguments().getIntArray("inviteInfo") : new int[]{0, 0};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite, container, false);

        EditText etEmail = view.findViewById(R.id.et_email);
        EditText etMessage = view.findViewById(R.id.et_message);
        TextView tvSend = view.findViewById(R.id.tv_send);

        ImageView ivProgress = view.findViewById(R.id.iv_progress);
        TextView tvInviteNow = view.findViewById(R.id.tv_invite_now);
        TextView tvInviteFull = view.findViewById(R.id.tv_invite_full);
        TextView tv_2 = view.findViewById(R.id.tv_2);
        TextView tv_3 = view.findViewById(R.id.tv_3);

        // Each field gets its own drawable because a drawable's bounds belong to the view that
        // draws it; both are transparent boxes with a 2px grey stroke and 8px corners.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                0, 0});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(2, ContextCompat.getColor(getContext(), R.color.grey_light));
        gradientDrawable.setCornerRadius(8);
        GradientDrawable gradientDrawableM = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                0, 0});
        gradientDrawableM.setShape(GradientDrawable.RECTANGLE);
        gradientDrawableM.setStroke(2, ContextCompat.getColor(getContext(), R.color.grey_light));
        gradientDrawableM.setCornerRadius(8);
        GradientDrawable gradientDrawable2 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                ContextCompat.getColor(getContext(), R.color.blue),
                ContextCompat.getColor(getContext(), R.color.blue)});
        gradientDrawable2.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable2.setCornerRadius(8);
        tvSend.setBackgroundDrawable(gradientDrawable2);

        etEmail.setBackgroundDrawable(gradientDrawable);
        etMessage.setBackgroundDrawable(gradientDrawableM);

        etMessage.setText(message);
        // Percentage of sent referrals that are approved, in integer steps of 100 / sent; for 2 of
        // 5 it is 100 / 5 * 2 = 40, and with nothing sent it is 0 so no division by zero happens.
        int angle = invite[1] > 0 ? (100 / invite[1] * invite[0]) : 0;
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable.Builder()
                .setRingWidth(getResources().getDimensionPixelSize(R.dimen.dimens_4dp))
                .setRingBGColor(ContextCompat.getColor(getContext(), R.color.select_color_et))
                .setProgress(angle)
                .create();
        Voids.prepareStyleInviteAnimation(circularProgressDrawable, angle, ContextCompat.getColor(getContext(), R.color.orange)).start();

        // Coins are inviteInfo[0] for each full group of inviteInfo[1] approved referrals: with
        // {30, 5}, 7 approved gives 7 / 5 = 1 group, so 30 coins.
        int coins = invite[0] > 0 ? (invite[0] / inviteInfo[1]) * inviteInfo[0] : 0;

        tv_2.setText(Html.fromHtml(getResources().getString(R.string.shop_invite7) + " " + invite[0]));
        // The shown amount is capped at 60, so 15 approved (90 coins) still reads 60.
        tv_3.setText(Html.fromHtml(getResources().getString(R.string.shop_invite9_1) + " " +
                "<font color=\"#FF9F1A\">" + (coins > 60 ? 60 : coins) + " " + getResources().getString(R.string.shop_invite9_2) + " " + "</font>" + " " +
                getResources().getString(R.string.shop_invite9_3)));

        tvInviteNow.setText(String.valueOf(invite[0]));
        tvInviteFull.setText(getResources().getString(R.string.of) + " " + invite[1]);
        ivProgress.setImageDrawable(circularProgressDrawable);

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a single inserted comma triggers chip building; pasted text containing
                // commas does not, since the whole inserted run must equal ",".
                if (s.subSequence(start, start + count).toString().equals(",")) {
                    updateText_Chip(etEmail);
                    // Replacing the text loses the cursor position, so the cursor is put back at
                    // the end for further typing.
                    etEmail.setSelection(etEmail.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvSend.setOnClickListener(v -> {
            String[] emails = etEmail.getText().toString().replaceAll("\\s", "").split(",");
            List<String> emailsFinal = new ArrayList<>();
            for (String email : emails) {
                // Case-insensitive check: letters, digits, underscore, dot or hyphen on both sides
                // of the @, then a final part of 2 to 6 letters or dots; "x" is dropped.
                Pattern emailPattern = Pattern.compile("^([a-z0-9_\\.-]+)@([a-z0-9_\\.-]+)\\.([a-z\\.]{2,6})$", Pattern.CASE_INSENSITIVE);
                Matcher emailMatcher = emailPattern.matcher(email);
                if (emailMatcher.matches()) {
                    emailsFinal.add(email);
                }
            }

            // With no valid address, nothing is shared or posted.
            if (emailsFinal.size() == 0) {
                return;
            }

            String[] to = new String[emailsFinal.size()];
            to = emailsFinal.toArray(to);

            // The share call gets the valid addresses and the current message text, which the user
            // may have edited.
            Voids.sendMessageShareApp(getActivity(), to, etMessage.getText().toString());

            // The same addresses go to the referrals endpoint with the session's SSID and SSPC;
            // the request is subscribed on io with no main-thread step, since both outcomes only
            // log.
            disposable = Api.getInstance().referralsPost(new Referrals("referrals.insert", User.getInstance(getContext()).getSession().getSSID(), User.getInstance(getContext()).getSession().getSSPC(), emailsFinal))
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            done -> Log.d("API REQUEST: REFERRALS", "GOOD"),
                            error -> Log.d("API REQUEST: REFERRALS", "FAILED"));
        });
        return view;
    }

    private void updateChip_Text(EditText editText, int start, int end) {
        SpannableStringBuilder cs = new SpannableStringBuilder();

        // Copying the plain string drops every old span, so chips are rebuilt from scratch on each
        // pass.
        cs.append(editText.getText().toString());
        int startLastEmail = 0;
        for (int i = 0; i < cs.length(); i++) {
            // Each skipped index pushes the next address start past it, so the segment after the
            // selection begins at end + 1.
            if (i >= start & i <= end) {
                startLastEmail = i + 1;
            } else if (cs.subSequence(i, i + 1).toString().equals(",")) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        EditText et = ((EditText) textView);
                        int selectionStart = et.getSelectionStart();
                        int selectionEnd = et.getSelectionEnd();
                        // A tap without a selected range changes nothing.
                        if (selectionStart == selectionEnd) return;
                        updateChip_Text(et, selectionStart, selectionEnd);
                    }
                };
                CharSequence email = cs.subSequence(startLastEmail, i);
                TextView tv = Voids.createContactTextView(getActivity(), email.toString(),
                        getResources().getDrawable(R.drawable.shape_chip));
                Drawable d = (BitmapDrawable) Voids.convertViewToDrawable(tv);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                cs.setSpan(new ImageSpan(d), startLastEmail, i,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editText.setMovementMethod(LinkMovementMethod.getInstance());
                cs.setSpan(clickableSpan, startLastEmail, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                startLastEmail = i + 1;
            }
        }
        editText.setText(cs);
    }

    private void updateText_Chip(EditText editText) {
        SpannableStringBuilder cs = new SpannableStringBuilder();

        cs.append(editText.getText().toString());
        int startLastEmail = 0;
        for (int i = 0; i < cs.length(); i++) {
            if (cs.subSequence(i, i + 1).toString().equals(",")) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        EditText et = ((EditText) textView);
                        int selectionStart = et.getSelectionStart();
                        int selectionEnd = et.getSelectionEnd();
                        if (selectionStart == selectionEnd) return;
                        updateChip_Text(et, selectionStart, selectionEnd);
                    }
                };
                // The segment excludes the comma itself, which stays in the text as the separator
                // that the send button splits on.
                CharSequence email = cs.subSequence(startLastEmail, i);
                TextView tv = Voids.createContactTextView(getActivity(), email.toString(),
                        getResources().getDrawable(R.drawable.shape_chip));
                Drawable d = (BitmapDrawable) Voids.convertViewToDrawable(tv);
                // ImageSpan draws the drawable within its bounds, so they are set to its intrinsic
                // size.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                cs.setSpan(new ImageSpan(d), startLastEmail, i,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // LinkMovementMethod routes taps on the text to the ClickableSpan.
                editText.setMovementMethod(LinkMovementMethod.getInstance());
                cs.setSpan(clickableSpan, startLastEmail, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                startLastEmail = i + 1;
            }
        }
        editText.setText(cs);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the pending referrals post, if one was started.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
