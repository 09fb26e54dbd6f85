/*
 * Caches whether the app holds five groups of runtime permissions (camera, SMS, storage, contacts
 * and accounts), and asks the user for any that is missing. One shared instance keeps the flags,
 * but getInstance replaces the static context and request code on every call, so requests go to
 * the latest caller's Activity. Each is* getter returns a cached true at once. Otherwise its
 * private helper checks the permission, starts a request if it is missing and returns false, so
 * the caller must ask again after the user answers. Below API 23 all flags start true and no check
 * runs.
 */
package ru.rallator.procoins.app.Modules.Access;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Разрешения к устройству
 */

public class Access {
    /**
     * Created once by getInstance; its flags persist while the class stays loaded.
     */
    @SuppressLint("StaticFieldLeak")
    private static Access access;
    /**
     * Replaced on every getInstance call. Each helper casts it to Activity when a permission is
     * missing, so it must be an Activity then; isWriteStorage alone tolerates other contexts.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    /**
     * Request code passed with every permission request so the Activity can match the answer; set
     * by the constructor and again on each getInstance.
     */
    private static int REQUEST;
    private boolean addressBook;        // Телефонная книга
    private boolean camera;             // Камера
    private boolean googleAccounts;     // Аккаунты google
    private boolean smsRead;            // Чтение СМС
    private boolean writeStorage;       // Запись/Чтение во внешней памяти

    /**
     * Runs once, from the first getInstance.
     */
    private Access(Context cont, int request) {
        context = cont;
        REQUEST = request;

        // Before API 23 permissions are granted at install time, so the flags start true and the
        // helpers, which call API 23 methods, are never reached.
        if (Build.VERSION.SDK_INT < 23) {
            writeStorage = true;
            smsRead = true;
            camera = true;
            googleAccounts = true;
            addressBook = true;
        }
    }

    /**
     * Synchronized so two threads cannot both see null and build two instances. Later calls keep
     * the existing flags but switch context and request code; e.g. getInstance(activityB, 7) makes
     * later requests go to activityB with code 7.
     */
    public static synchronized Access getInstance(Context context, int request) {
        if (access == null) access = new Access(context, request);
        REQUEST = request;
        Access.context = context;
        return access;
    }


    /**
     * Once true, the flag is never rechecked, so a permission revoked later still reads as
     * granted. A false flag triggers a fresh check, and possibly a request, on each call.
     */
    public boolean isCamera() {
        if (!camera) camera = accessCamera();
        return camera;
    }

    public boolean isSms(){
        if(!smsRead) smsRead = accessSmsRead();
        return smsRead;
    }

    /**
     * With a non-Activity context no check or request happens and the cached flag is returned as
     * is; on API 23 and above that is false until an Activity-backed call has found both storage
     * permissions held.
     */
    public boolean isWriteStorage() {
        if (!(context instanceof Activity)) {
            return writeStorage;
        } else {
            if (!writeStorage) writeStorage = accessWriteStorage();
            return writeStorage;
        }
    }

    public boolean isAddressBook() {
        if (!addressBook) addressBook = accessAddressBook();
        return addressBook;
    }

    public boolean isGoogleAccounts() {
        if (!googleAccounts) googleAccounts = accessListGoogleAccount();
        return googleAccounts;
    }

    /**
     * Overrides the cached flag directly; setting false makes the next isSms call check and, if
     * needed, request again.
     */
    public void setSmsRead(boolean access){
        smsRead = access;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean accessCamera() {
        // Есть ли право
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Нет доступа

            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CAMERA)) {
                ((Activity) context).requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST);

            } else {

                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA},
                        REQUEST);
            }

            // The request is asynchronous, so the user's answer is not known yet; the flag stays
            // false and the next isCamera call checks again.
            return false; // "Пока не получено разрешение"
        } else {
            return true;
        }
    }

    /**
     * Needs both READ_SMS and RECEIVE_SMS. A missing READ_SMS triggers one request for both and
     * returns at once, so RECEIVE_SMS is checked on its own only when READ_SMS is already held.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean accessSmsRead() {
        // Есть ли право

        // Чтение
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            // Нет доступа

            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_SMS)) {
                ((Activity) context).requestPermissions(new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, REQUEST);

            } else {

                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS},
                        REQUEST);
            }
            return false; // "Пока не получено разрешение"
        }

        // Получение
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            // Нет доступа

            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.RECEIVE_SMS)) {
                ((Activity) context).requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS}, REQUEST);

            } else {

                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.RECEIVE_SMS},
                        REQUEST);
            }

            // Both permissions decide the result. A missing READ_SMS is requested together with
            // RECEIVE_SMS.
            return false; // "Пока не получено разрешение"
        } else {
            return true;
        }
    }

    /**
     * Same two-step pattern for READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE, true only when
     * both are held; e.g. read granted but write missing requests write alone and returns false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean accessWriteStorage() {
        // Есть ли право

        // Чтение
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Нет доступа

            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ((Activity) context).requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST);

            } else {

                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST);
            }
            return false; // "Пока не получено разрешение"
        }

        // Запись
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Нет доступа

            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ((Activity) context).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST);

            } else {

                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST);
            }

            // Both permissions decide the result. A missing READ_EXTERNAL_STORAGE is requested
            // together with WRITE_EXTERNAL_STORAGE.
            return false; // "Пока не получено разрешение"
        } else {
            return true;
        }
    }

    /**
     * Checks and requests GET_ACCOUNTS the same way as the camera helper.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean accessListGoogleAccount() {
        // Есть ли право
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            // Нет доступа

            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.GET_ACCOUNTS)) {
                ((Activity) context).requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST);

            } else {

                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.GET_ACCOUNTS},
                        REQUEST);
            }

            return false; // "Пока не получено разрешение"
        } else {
            return true;
        }
    }

    /**
     * Checks and requests READ_CONTACTS the same way; true only if already granted at call time.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean accessAddressBook() {
        // Есть ли право
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Нет доступа

            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_CONTACTS)) {
                ((Activity) context).requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST);
            } else {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_CONTACTS},
                        REQUEST);
            }

            return false; // "Пока не получено разрешение"
        } else {
            return true;
        }
    }
}
