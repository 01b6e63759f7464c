package com.galnotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galnotra.sdk.common.util.LLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture or video to share, and gives the file behind the pick.
 */
public class ShareUtils {
    private static final String TAG = "ShareUtils";

    /**
     * Opens the system picker; the pick comes back to the activity's onActivityResult under
     * requestCode.
     */
    public static void pickMedia(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A file uri's path; other content is copied into the app's cache, which the share's file
     * provider serves. Null when it cannot be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String type = context.getContentResolver().getType(uri);
        File file = new File(context.getCacheDir(), "share" + (type != null && type.startsWith("video") ? ".mp4" : ".jpg"));
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            LLog.w(TAG, "getPathFromUri: " + e);
            return null;
        }
        return file.getPath();
    }
}
