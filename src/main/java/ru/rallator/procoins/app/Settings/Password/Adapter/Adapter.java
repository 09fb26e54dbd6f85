/*
 * RecyclerView adapter for the password keypad, whose entries are either ItemNumber (shown as
 * text) or ItemIcon (a drawable looked up by name). getItemViewType maps the entry class to a
 * code, and onCreateViewHolder and onBindViewHolder switch on the same codes to inflate and fill
 * the matching holder. Tapping a number posts its digit to ActivitySettingsPassword.h. Tapping the
 * icon flips the adapter's fingerprint flag, saves it through Settings and starts or stops the
 * shared pulse animation.
 */
package ru.rallator.procoins.app.Settings.Password.Adapter;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.Password.ActivitySettingsPassword;

public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keypad entries in display order. Only ItemNumber and ItemIcon get a view; any other
     * implementation of items maps to type -1.
     */
    private List<items> mData;
    private Context context;
    /**
     * Loaded once in the constructor from R.anim.impulse and shared by every icon holder, so
     * starting or clearing it affects the one Animation object.
     */
    private Animation animation;
    /**
     * Current fingerprint on/off state, seeded by the constructor and flipped on each icon click
     * before it is saved to Settings.
     */
    private boolean fingerprint;
    /**
     * When false, the icon gets no click listener and always animates, whatever the fingerprint
     * value.
     */
    private boolean fingerprintClickable;

    /**
     * Codes are 0 for ItemNumber, 1 for ItemIcon and -1 otherwise. The switches in
     * onCreateViewHolder and onBindViewHolder rely on these exact values.
     */
    @Override
    public int getItemViewType(int position) {
        if (mData.get(position) instanceof ItemNumber) return 0;
        else if (mData.get(position) instanceof ItemIcon) return 1;
        else return -1;
    }

    public Adapter(Context context, List<items> data, boolean fingerprint, boolean fingerprintClickable) {
        this.context = context;
        this.mData = data;
        this.fingerprint = fingerprint;
        this.fingerprintClickable = fingerprintClickable;
        animation = AnimationUtils.loadAnimation(context, R.anim.impulse);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        View v;
        // For any code other than 0 or 1 nothing is inflated and vh stays null.
        RecyclerView.ViewHolder vh = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0:
                v = inflater.inflate(R.layout.item_pass_number, parent, false);
                vh = new SimpleViewHolderNumber(v);
                break;
            case 1:
                v = inflater.inflate(R.layout.item_pass_icon, parent, false);
                vh = new SimpleViewHolderIcon(v);
                break;
            default:
                break;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Switching on the holder's own view type guarantees that the cast below matches the
        // holder class created for that type.
        switch (holder.getItemViewType()) {

            case 0:
                SimpleViewHolderNumber sv0 = (SimpleViewHolderNumber) holder;
                configureViewHolderNumber(sv0, position);
                break;
            case 1:
                SimpleViewHolderIcon sv1 = (SimpleViewHolderIcon) holder;
                configureViewHolderIcon(sv1, position);
                break;
            default:
                break;
        }
    }

    private void configureViewHolderNumber(final SimpleViewHolderNumber holder, final int position) {

        final ItemNumber data = (ItemNumber) mData.get(position);
        if (data != null) {

            holder.tvName.setText(data.getName());
            // A click sends message what 0, with arg1 set to the item's name parsed as an integer
            // and arg2 set to -1. For example, name "7" gives arg1 7. No message is sent while the
            // handler is null.
            holder.view.setOnClickListener(v -> {

                if (ActivitySettingsPassword.h != null) {
                    // A name that does not parse as an integer throws NumberFormatException, and
                    // the catch drops that click without sending anything.
                    try {
                        Message message = ActivitySettingsPassword.h.obtainMessage(0,
                                Integer.valueOf(data.getName()), -1);
                        ActivitySettingsPassword.h.sendMessage(message);
                    } catch (NumberFormatException ignored) {
                    }
                }
            });
        }
    }

    private void configureViewHolderIcon(final SimpleViewHolderIcon holder, final int position) {

        final ItemIcon data = (ItemIcon) mData.get(position);
        if (data != null) {

            // The item's name is resolved as a drawable in the app package. A name with no
            // matching drawable yields id 0.
            int resId = context.getResources().getIdentifier(data.getName(), "drawable", "ru.rallator.procoins.app");
            holder.ivIcon.setImageResource(resId);
            if (fingerprintClickable) {
                // Each click inverts the flag and saves it. The animation runs while the flag is
                // on and is cleared when it turns off.
                holder.view.setOnClickListener(view -> {

                    fingerprint = !fingerprint;
                    Settings.Companion.getInstance(context).setFingerprint(fingerprint);

                    if (fingerprint) holder.ivIcon.startAnimation(animation);
                    else holder.ivIcon.clearAnimation();
                });
                // Sets the animation state at bind time from the flag, so a rebound icon shows the
                // current setting.
                if (fingerprint) holder.ivIcon.startAnimation(animation);
            } else holder.ivIcon.startAnimation(animation);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holder for a digit key. tv_number shows the name, and the root view receives the click.
     */
    public class SimpleViewHolderNumber extends RecyclerView.ViewHolder {

        public final TextView tvName;
        public final View view;

        SimpleViewHolderNumber(View v) {
            super(v);
            tvName = v.findViewById(R.id.tv_number);
            view = v;
        }
    }

    /**
     * Holder for the icon key. iv_icon shows the drawable, and the root view receives the click.
     */
    private class SimpleViewHolderIcon extends RecyclerView.ViewHolder {

        final View view;
        final ImageView ivIcon;

        SimpleViewHolderIcon(View v) {
            super(v);
            ivIcon = v.findViewById(R.id.iv_icon);
            view = v;
        }
    }
}
