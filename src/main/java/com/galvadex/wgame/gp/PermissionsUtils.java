/*
 * Wraps Android runtime-permission checks for an activity and relays the outcomes to Unity. Static
 * arrays list permission groups, and the arrays suffixed T33 use the media permissions in place of
 * storage. Callers pick a group through setPermissions, which checks each permission and requests
 * the whole set at once as soon as one is missing. The activity lives in a static field shared by
 * every instance and the static methods, so results and the settings jump use whichever activity
 * was set last through the constructor or SetContext.
 */
package com.galvadex.wgame.gp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionsUtils {

    /**
     * Every request here uses this code, and onPermissionsResult returns false for results
     * carrying any other code.
     */
    public static final int REQUEST_CODE = 1111;
    public static String TAG = "PermissionsUtils";
    // 1. 定义需要申请的权限
    public static String[] permissionsRecord = {
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static String[] permissionsRecordT33 = {
            Manifest.permission.RECORD_AUDIO
    };

    public static String[] permissionsREAD = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static String[] permissionsREADT33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    public static String[] permissionsREADAndCamera = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    };
    public static String[] permissionsREADAndCameraT33 = {
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.CAMERA
    };
    public static String[] permissionsREADAndCameraT33_2 = {
            Manifest.permission.CAMERA
    };

    public static String[] permissionsReadPhoneState = {
        Manifest.permission.READ_PHONE_STATE
    };
    private String[] mPermissions;

    /**
     * Epoch ms of the last jump to the settings page; only start() writes it.
     */
    public static long lastJumpTime = 0;
    /**
     * Used directly by the toasts and by start(), so an activity must already be set before
     * results arrive.
     */
    private static Activity mActivity;

    public PermissionsUtils(Activity activity) {
        this.mActivity = activity;
    }

    public static PermissionsUtils from(Activity activity) {
        return new PermissionsUtils(activity);
    }

    /**
     * Returns true when all permissions are already granted. At the first missing one it requests
     * the whole array and returns false, and the outcome arrives later through
     * onPermissionsResult.
     */
    public boolean setPermissions(String[]  permissions) {
        mPermissions = permissions;
        return lacksPermissions();
    }
    /**
     * Returns 1 if every permission is granted and 0 at the first missing one; it never issues a
     * request. An empty array returns 1.
     */
    public int checkHasPermissions(String[]  permissions) {
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                Log.i(CustomPlayerActivity.TAG, "checkHasPermissions not has" + permission);
                return 0;
            }
        }
        return 1;
    }

    // 判断是否缺少权限
    public boolean lacksPermissions() {
        Log.i(CustomPlayerActivity.TAG, "lacksPermissions");
        for (String permission : mPermissions) {
            if (lacksPermission(permission)) {
                Log.i(CustomPlayerActivity.TAG, "lacksPermission and requestPermissions " + permission);
                ActivityCompat.requestPermissions(mActivity, mPermissions, REQUEST_CODE);
                return false;
            }
        }
        return true;
    }

    private boolean lacksPermission(String permission) {
        // Only PERMISSION_DENIED counts as missing.
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_DENIED;
    }

    // 请求权限
    public void forResult() {
        for (String permission : mPermissions) {
            Log.i(CustomPlayerActivity.TAG, "forResult and requestPermissions " + permission);
        }
        // Requests the full array without checking, including permissions that are already
        // granted.
        ActivityCompat.requestPermissions(mActivity, mPermissions, REQUEST_CODE);

    }
    public void requestPermissions() {
    }

    /**
     * 处理权限申请结果，全部授予时返回 true。
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     * @param start 被拒绝时是否跳转到应用设置页
     */
    public static boolean onPermissionsResult(int requestCode, String[] permissions, int[] grantResults,boolean start) {
        boolean result = false;
        if (requestCode == REQUEST_CODE) {
            boolean isPass = true;
            // Scans in order and stops at the first denial.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isPass = false;
                    
                    Log.i(CustomPlayerActivity.TAG, "onPermissionsResult grantResult is " + grantResults[i]);
                    // The toast text depends on which permission was denied; a denied permission
                    // matching none of these branches gets no toast.
                    if (TextUtils.equals(permissions[i],Manifest.permission.READ_EXTERNAL_STORAGE) ||
                            TextUtils.equals(permissions[i],Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {

                        Toast.makeText(mActivity,"\u8bf7\u5f00\u542f\u624b\u673a\u8bfb\u5199\u6743\u9650",Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(permissions[i],Manifest.permission.CAMERA)) {
                        Toast.makeText(mActivity,"\u8bf7\u5f00\u542f\u624b\u673a\u76f8\u673a\u6743\u9650",Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(permissions[i],Manifest.permission.CALL_PHONE)) {
                        Toast.makeText(mActivity,"\u8bf7\u5f00\u542f\u624b\u673a\u62e8\u53f7\u6743\u9650",Toast.LENGTH_SHORT).show();
                    }else if (TextUtils.equals(permissions[i],Manifest.permission.RECORD_AUDIO) || 
                            TextUtils.equals(permissions[i],Manifest.permission.READ_EXTERNAL_STORAGE) || 
                            TextUtils.equals(permissions[i],Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(mActivity,"\u8bf7\u5f00\u542f\u624b\u673a\u5f55\u97f3\u6743\u9650",Toast.LENGTH_SHORT).show();
                    }

                    break;
                }
            }
            // On a denial, start=true opens the settings page without notifying Unity, while
            // start=false tells Unity the dialog closed with "false"; when all are granted, Unity
            // hears "true" once.
            if (!isPass) {
                if (start) {
                    start();
                }else {
                    CustomPlayerActivity.currentActivity.CallUnityFunction("ClosePermissionsUI","false");
                }
            } else if (grantResults.length > 0) {
                CustomPlayerActivity.currentActivity.CallUnityFunction("ClosePermissionsUI","true");
            }
            // An empty grantResults returns false even though isPass stays true.
            result = grantResults.length > 0 && isPass;
        }
        return result;
    }

    /**
     * Stamps lastJumpTime first, then opens this app's system details page in a new task, kept out
     * of history and recents.
     */
    public static void start() {
        lastJumpTime = System.currentTimeMillis();
        Log.i(TAG, "PermissionsUtils::start start...");
        Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mActivity.startActivity(intent);
    }
    /**
     * Replaces the shared activity for every instance and every static method.
     */
    public static void SetContext(Activity activity) {
        mActivity = activity;
    }
}
