package com.galnotra.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.LLog;

import java.io.File;

/**
 * Shares text, or a local picture or video with text, to an app (Twitter unless named). The file
 * goes through the "<package>.lilith_file_provider" authority.
 */
public class ShareManager {
    private static final String TAG = "ShareManager";
    public static final String TWITTER_PACKAGE = "com.twitter.android";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final ShareManager sInstance = new ShareManager();

    public static ShareManager getInstance() {
        return sInstance;
    }

    public boolean share(Context context, String text) {
        return share(context, text, null);
    }

    public boolean share(Context context, String text, String path) {
        return share(context, TWITTER_PACKAGE, text, path);
    }

    /**
     * Starts the app's share with the text and, when path is not null, that file; false when the
     * app is not installed or the file cannot be handed to it.
     */
    public boolean share(Context context, String app, String text, String path) {
        if (!AppUtils.isPackageInstalled(context, app)) {
            LLog.w(TAG, "share: " + app + " is not installed");
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(app).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text);
        try {
            if (path != null) {
                intent.setType(path.endsWith(".mp4") ? "video/*" : "image/*")
                        .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".lilith_file_provider", new File(path)))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            context.startActivity(intent);
            return true;
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            LLog.w(TAG, "share: " + e);
            return false;
        }
    }
}
