/*
 * Turns a content Uri into a local file path by copying its stream into the app's data directory
 * under the last segment of the Uri path, then returning that copy's absolute path.
 */
package ru.rallator.procoins.app.Units.Manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.google.api.client.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileManager {

    public static String getRealPath(Context context, Uri uri) {
        return getFilePathFromURI(context, uri);
    }

    private static String getFilePathFromURI(Context context, Uri uri) {
        // A Uri path with no slash gives no name, and the method then returns null without
        // copying.
        String fileName = getFileName(uri);
        if (!TextUtils.isEmpty(fileName)) {
            // An existing file with the same name is overwritten, because FileOutputStream
            // truncates it.
            File copyFile = new File(packagePath(context) + File.separator + fileName);
            copy(context, uri, copyFile);
            // The path is returned even if copy failed or got no stream, so the file may be absent
            // or partial.
            return copyFile.getAbsolutePath();
        }
        return null;
    }

    private static String getFileName(Uri uri) {
        if (uri == null) return null;
        String fileName = null;
        String path = uri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            fileName = path.substring(cut + 1);
        }
        return fileName;
    }

    private static String packagePath(Context context) {
        PackageManager m = context.getPackageManager();
        String s = context.getPackageName();
        String path;
        try {
            PackageInfo p = m.getPackageInfo(s, 0);
            path = p.applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            path = s;
        }
        return path;
    }

    public static void copy(Context context, Uri srcUri, File dstFile) {
        try (InputStream inputStream = context.getContentResolver().openInputStream(srcUri)) {
            // A null stream from the resolver ends the copy without creating the target.
            if (inputStream == null) return;
            try (OutputStream outputStream = new FileOutputStream(dstFile)) {
                IOUtils.copy(inputStream, outputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
