package com.galnotra.sdk.base.strategy.login.discord;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galnotra.sdk.R;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.widget.CommonToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares a local file and text to the Discord app through a chooser that targets only Discord.
 */
public class DiscordShareHelper {
    public static final String DISCORD_PACKAGE = "com.discord";
    public static final String MIME_IMAGE = "image/*";
    public static final String MIME_VIDEO = "video/*";
    public static final String MIME_TEXT = "text/plain";

    public static DiscordShareHelper instance;

    /**
     * The instance is created lazily on the first call.
     */
    public static DiscordShareHelper getInstance() {
        if (instance == null) {
            instance = new DiscordShareHelper();
        }
        return instance;
    }

    /**
     * Shares a local file with a message to Discord.
     *
     * @param context context activity app is running in
     * @param type           type of media to be shared
     * @param contentMessage message to be shared with file
     * @param path           local directory of pic/movie
     */
    public boolean shareWithDiscord(Context context, int type, String contentMessage, String path) {
        // Returns true only once the chooser has been started. It returns false for a null
        // context, Discord not installed, or no matching Discord activity. Without a file URI
        // the message goes alone.
        if (context == null) {
            LLog.e("DiscordShareHelper", "context is null");
            return false;
        }
        boolean appInstalled = AppUtils.isPackageInstalled(context, DISCORD_PACKAGE);
        if (appInstalled) {
            Uri uri = null;
            List<Intent> targetIntentList = new ArrayList<Intent>();
            PackageManager manager = context.getPackageManager();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (type == 13) {
                shareIntent.setType(MIME_VIDEO);
            } else {
                shareIntent.setType(MIME_IMAGE);
            }
            List<ResolveInfo> resInfos = manager.queryIntentActivities(shareIntent, 0);
            for (int i = 0; i < resInfos.size(); i++) {
                ResolveInfo resInfo = resInfos.get(i);
                String packageName = resInfo.activityInfo.packageName;
                // Only the first activity whose package name contains com.discord is used, because
                // the loop breaks after it.
                if (packageName.contains(DISCORD_PACKAGE)) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    if (type == 13) {
                        intent.setType(MIME_VIDEO);
                    } else {
                        intent.setType(MIME_IMAGE);
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, contentMessage);
                    try {
                        // The URI is built from the file provider authority
                        // "<package>.lilith_file_provider". A path the provider does not expose
                        // makes getUriForFile throw; the exception is caught, uri stays null, and
                        // the message goes without the file.
                        uri = FileProvider.getUriForFile(context, context.getPackageName() + ".lilith_file_provider", new File(path));
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.setPackage(packageName);
                    targetIntentList.add(intent);
                    break;
                }
            }
            if (!targetIntentList.isEmpty()) {
                // remove(0) takes the single Discord intent as the chooser target. The list is
                // then empty, so the initial-intents extra is an empty array.
                Intent chooserIntent = Intent.createChooser(targetIntentList.remove(0), "Choose app to share");
                // Discord needs explicit read permission on the provider URI to open the file.
                if (uri != null) {
                    context.grantUriPermission(DISCORD_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntentList.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            } else {
                return false;
            }
        } else {
            try {
                CommonToast.makeCommonText(context, R.string.lilith_sdk_discord_not_install, Toast.LENGTH_SHORT).showAtCenter();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }
}
