/*
 * Collects device and app details and posts them, with the user id and session values, as one
 * "device" request; no local table is read. The constructor starts the background load, and sync
 * fills a ten-slot string array, turns every null or empty slot into "", builds the Device object,
 * and subscribes to the API call on Schedulers.io(). The outcome is only logged, and sync returns
 * true however the request ends.
 */
package ru.rallator.procoins.app.Other.Sync.v2.Loader.POST;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import io.reactivex.schedulers.Schedulers;

import ru.rallator.procoins.app.API.Api;
import ru.rallator.procoins.app.API.RESTapi.Item.Device;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;

public class DeviceSettingsLoader extends AsyncTaskLoader<Boolean> {

    private final String KEY = MyApplication.md5(MyApplication.TimeStamp(""));
    private int buttonSync;

    DeviceSettingsLoader(@NonNull Context context, int buttonSync) {
        super(context);
        this.buttonSync = buttonSync;
        // Starts loading as soon as the loader is built.
        forceLoad();
    }

    @Nullable
    @Override
    public Boolean loadInBackground() {
        return sync();
    }

    private boolean sync() {

        // Supplies the screen size and density values for slots 4 to 6.
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

        String device[] = new String[10];
        device[0] = Build.BRAND;
        device[1] = Build.MODEL;
        device[2] = Build.VERSION.RELEASE;
        device[3] = String.valueOf(Build.VERSION.SDK_INT);
        // Width and height joined with " x ", for example 1080 and 1920 give "1080 x 1920".
        device[4] = metrics.widthPixels + " x " + metrics.heightPixels;
        device[5] = String.valueOf(metrics.densityDpi);
        device[6] = String.valueOf(metrics.density);
        device[7] = getContext().getResources().getConfiguration().locale.getLanguage();
        try {
            device[8] = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to an empty version name if the package cannot be looked up.
            device[8] = "";
        }

        try {
            device[9] = MyApplication.GetDeviceID();
        } catch (Exception e) {
            // If GetDeviceID throws, the user id is sent in the device-id slot instead.
            device[9] = User.getInstance(getContext()).getUser().getId();
        }

        Device ds = new Device(User.getInstance(getContext()).getUser().getId(), User.getInstance(getContext()).getSession().getSSID()
                , User.getInstance(getContext()).getSession().getSSPC(), "device", TextUtils.isEmpty(device[0]) ? "" : device[0]
                , TextUtils.isEmpty(device[1]) ? "" : device[1], TextUtils.isEmpty(device[2]) ? "" : device[2]
                , TextUtils.isEmpty(device[3]) ? "" : device[3], TextUtils.isEmpty(device[4]) ? "" : device[4]
                , TextUtils.isEmpty(device[5]) ? "" : device[5], TextUtils.isEmpty(device[6]) ? "" : device[6]
                , TextUtils.isEmpty(device[7]) ? "" : device[7], TextUtils.isEmpty(device[8]) ? "" : device[8]
                , TextUtils.isEmpty(device[9]) ? "" : device[9], buttonSync
                , getContext().getResources().getBoolean(R.bool.isTablet) ? "tablet" : "phone");

        // subscribeOn moves the request onto an IO thread; success and error are only logged, so
        // the caller never sees the outcome.
        Api.getInstance().Device(ds).subscribeOn(Schedulers.io())
                .subscribe(
                        dataUp -> Log.d("API REQUEST: DEVICE", "GOOD | ERROR = " + dataUp.error + " | MESSAGE = " + dataUp.error_msg),
                        error -> Log.d("API REQUEST: DEVICE", "FAILED")
        );
        return true;
    }
}
