/*
 * Hands an image or video to the installed Instagram app through content URIs from the app's
 * FileProvider, whose authority is the package name plus a fixed suffix. shareStories sends one
 * background image plus a sticker file to Instagram's add-to-story action. shareWithInstagram
 * checks that Instagram is installed and then calls launchInstagramShare, which finds Instagram's
 * ACTION_SEND activity and opens it through a chooser. Both entry points first store the given
 * Context in the shared context field, and launchInstagramShare reads that field, so the field
 * must be set before it runs.
 */
package com.galnotra.sdk.base.strategy.login.instagram;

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

public class InstagramShareHelper {
    public static final String IMAGE_TYPE = "image/*";
    public static final String VIDEO_TYPE = "video/*";
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    /**
     * Created on the first getInstance call and then shared, so each share call overwrites the
     * context field for every caller.
     */
    public static InstagramShareHelper instance = null;
    public Context context;

    /**
     * Lazily creates the single instance on the first call; there is no locking.
     */
    public static InstagramShareHelper getInstance() {
        if (instance == null) {
            instance = new InstagramShareHelper();
        }
        return instance;
    }

    /**
     * Returns false for a null context, a missing Instagram app, or any exception while building
     * URIs, such as a null path or sticker making new File throw.
     */
    public boolean shareStories(Context context, String path, String sticker) {
        if (context == null) {
            LLog.e("InstagramShareHelper", "context is null");
            return false;
        } else {
            this.context = context;
            if (!AppUtils.isPackageInstalled(context, INSTAGRAM_PACKAGE)) {
                CommonToast.makeCommonText(context, R.string.lilith_sdk_instagram_not_install, Toast.LENGTH_SHORT).showAtCenter();
                return false;
            } else {
                try {
                    File imgFile = new File(path);
                    File lyrFile = new File(sticker);
                    // Both files must lie under paths the FileProvider exposes; otherwise
                    // getUriForFile throws and the catch below returns false.
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".lilith_file_provider", imgFile);
                    Uri stickerUri = FileProvider.getUriForFile(context, context.getPackageName()  + ".lilith_file_provider", lyrFile);
                    String sourceApplication = context.getPackageName();

                    Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");
                    intent.putExtra("source_application", sourceApplication);
                    // setFlags replaces all existing flags, and this read grant covers only the
                    // data URI set below.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("interactive_asset_uri", stickerUri);
                    intent.setDataAndType(uri, IMAGE_TYPE);

                    // The sticker URI travels as an extra, which the intent's grant flag does not
                    // cover, so read access is granted to the Instagram package directly.
                    context.grantUriPermission(INSTAGRAM_PACKAGE, stickerUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Checking resolveActivity avoids ActivityNotFoundException. The method still
                    // returns true once the intent is built, whether or not an activity resolved
                    // it.
                    if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                        context.startActivity(intent);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

        }
    }

    /**
     * type selects the MIME type, content goes out as EXTRA_TEXT, and filePath becomes
     * EXTRA_STREAM. Any exception thrown while launching is caught and reported as false.
     */
    public boolean shareWithInstagram(Context context, int type, String content, String filePath) {
        if (context == null) {
            //context为空，直接返回
            LLog.e("InstagramShareHelper", "context is null");
            return false;
        }
        this.context = context;
        try {
            //校验是否安装
            if (!AppUtils.isPackageInstalled(context, INSTAGRAM_PACKAGE)) {
                CommonToast.makeCommonText(context, R.string.lilith_sdk_instagram_not_install, Toast.LENGTH_SHORT).showAtCenter();
                return false;
            }
            return launchInstagramShare(type, content, filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads this.context, so it depends on the caller having stored it. It queries the ACTION_SEND
     * handlers for the chosen MIME type and builds an explicit intent for the first Instagram
     * activity found.
     */
    private boolean launchInstagramShare(int type, String content, String filePath) {
        Uri uri = null;
        List<Intent> targetShareIntents = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // type 13 shares a video, anything else an image
        if (type == 13) {
            shareIntent.setType(VIDEO_TYPE);
        } else {
            shareIntent.setType(IMAGE_TYPE);
        }
        List<ResolveInfo> resInfos = pm.queryIntentActivities(shareIntent, 0);
        for (int i = 0; i < resInfos.size(); i++) {
            ResolveInfo resInfo = resInfos.get(i);
            String packageName = resInfo.activityInfo.packageName;
            // contains, not equals, so any package name containing the Instagram package string
            // matches. The break keeps the list to at most one intent.
            if (packageName.contains(INSTAGRAM_PACKAGE)) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                if (type == 13) {
                    intent.setType(VIDEO_TYPE);
                } else {
                    intent.setType(IMAGE_TYPE);
                }
                intent.putExtra(Intent.EXTRA_TEXT, content);
                // If the path is null or outside the provider's paths, the exception is only
                // logged. The intent is then sent without EXTRA_STREAM, and uri stays null.
                try {
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".lilith_file_provider", new File(filePath));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.setPackage(packageName);
                targetShareIntents.add(intent);
                break;
            }
        }
        if (!targetShareIntents.isEmpty()) {
            // The single intent is removed to become the chooser's target, which leaves
            // EXTRA_INITIAL_INTENTS below as an empty array.
            Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Choose app to share");
            if (uri != null) {
                // EXTRA_STREAM is not covered by any grant flag on the intent, so read and write
                // access are granted to the Instagram package explicitly.
                context.grantUriPermission(INSTAGRAM_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
            context.startActivity(chooserIntent);
            return true;
        }
        // Reached when no Instagram activity handles the MIME type; nothing is launched.
        return false;
    }
}
