package com.galvadex.wgame.gp;

import android.app.Dialog;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import gp.wgame.galvadex.com.mylibrary.R;

/**
 * The game's Unity player activity. Unity calls its public methods by name; results go back to the
 * game's manager object through UnitySendMessage.
 */
public class CustomPlayerActivity extends UnityPlayerActivity {
    public static String TAG = "CustomPlayerActivity";
    public static CustomPlayerActivity currentActivity;
    private static final String UNITY_GAME_OBJECT = "LIMManager";

    public boolean isSceneLoadFinish = false;
    private NSSplashDialog mSplashDialog;
    private CustomBroadcastReceiver mPowerSaveReceiver;

    public interface OnPermissionDialogClickCancel {
        void run();
    }

    public interface OnPermissionDialogClickConfirm {
        void run();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        mSplashDialog = new NSSplashDialog(this);
        mSplashDialog.kick(true);
        mPowerSaveReceiver = new CustomBroadcastReceiver();
        registerReceiver(mPowerSaveReceiver, new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mPowerSaveReceiver);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Refused for good: a denied permission for which Android no longer shows a rationale.
        boolean refusedForGood = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED && !shouldShowRequestPermissionRationale(permissions[i])) {
                refusedForGood = true;
            }
        }
        PermissionsUtils.onPermissionsResult(requestCode, permissions, grantResults, refusedForGood);
    }

    public void CallUnityFunction(String method, String message) {
        CallUnityFunctionToGameObject(UNITY_GAME_OBJECT, method, message);
    }

    public void CallUnityFunction(String method, int message) {
        CallUnityFunction(method, String.valueOf(message));
    }

    public void CallUnityFunctionToGameObject(String gameObject, String method, String message) {
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }

    /**
     * Called by Unity once its first scene has loaded; the splash ends when its animation has too.
     */
    public void OnSceneLoadFinish() {
        isSceneLoadFinish = true;
        mSplashDialog.TryEndAnimation();
    }

    public void OnSplashDialogDismiss() {
        Log.i(TAG, "OnSplashDialogDismiss");
        CallUnityFunction("OnSplashDialogDismiss", "");
    }

    /**
     * Shows the permission dialog; each button closes it and tells Unity which one was pressed.
     */
    public void ShowPermissionDialog() {
        final Dialog dialog = new Dialog(this, R.style.theme_dialog);
        SetupPermissionDialog(dialog, () -> {
            dialog.dismiss();
            CallUnityFunction("OnPermissionDialogClickCancel", "");
        }, () -> {
            dialog.dismiss();
            CallUnityFunction("OnPermissionDialogClickConfirm", "");
        });
    }

    public void SetupPermissionDialog(Dialog customDialog, OnPermissionDialogClickCancel cancelFun, OnPermissionDialogClickConfirm confirmFun) {
    }

    public void OnSDKShare(String shareType, String textContent) {
        throw new IllegalStateException("not built yet: [J]");
    }

    public boolean CheckUserAdult() {
        return false;
    }

    public void InitTaptap() {
    }

    public boolean IsTapTapPackage() {
        return false;
    }

    public void AddLocalNotification(int localId, String title, String content, long time) {
    }

    public void RemoveLocalNotification(int localId) {
    }

    public void ClearAllLocalNotifications() {
    }

    public void OpenMiniProgram(String userName, String path, String miniProgramType, String openResultCallback) {
    }

    public String GetDapInfo() {
        return "";
    }
}
