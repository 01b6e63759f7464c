/*
 * Connects the SDK and the Unity game inside the player activity. onCreate stores the instance in
 * currentActivity, starts the splash, registers a receiver for power-save-mode changes and adds
 * mSDKObserver; onDestroy removes the observer and the receiver again. Every observer callback
 * ends in forwardToUnity. That method turns the callback's arguments into one JSON object and
 * sends it, under the callback's own name, to the UNITY_GAME_OBJECT object. Calls from Unity
 * arrive on the public methods: the scene-loaded call ends the splash, OnSDKShare routes text to
 * one app's share helper, and the permission dialog messages Unity from its buttons.
 */
package com.galvadex.wgame.gp;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.LoginStrategyFactory;
import com.galnotra.sdk.SDKObserver;
import com.galnotra.sdk.base.pupauth.PupAuthManager;
import com.galnotra.sdk.ShareManager;
import com.galnotra.sdk.base.model.MobileScoreInfo;
import com.galnotra.sdk.base.model.ThirdSocialUserInfo;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.base.strategy.login.discord.DiscordShareHelper;
import com.galnotra.sdk.base.strategy.login.instagram.InstagramShareHelper;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import gp.wgame.galvadex.com.mylibrary.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's Unity player activity. Unity calls its public methods by name; results go back to the
 * game's manager object through UnitySendMessage.
 */
public class CustomPlayerActivity extends UnityPlayerActivity {
    public static String TAG = "CustomPlayerActivity";
    /**
     * Static handle that each onCreate sets to the newest instance; nothing in this class sets it
     * back to null.
     */
    public static CustomPlayerActivity currentActivity;
    /**
     * CallUnityFunction sends every message to the Unity game object with this name, so a message
     * is delivered only if the running scene has an object called exactly that.
     */
    private static final String UNITY_GAME_OBJECT = "LIMManager";

    /**
     * Only OnSceneLoadFinish sets it, to true, and nothing in this class resets it.
     */
    public boolean isSceneLoadFinish = false;
    private NSSplashDialog mSplashDialog;
    private CustomBroadcastReceiver mPowerSaveReceiver;

    /**
     * Button actions that SetupPermissionDialog receives; ShowPermissionDialog supplies lambdas
     * that dismiss the dialog and then message Unity with the button's name.
     */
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
        // The splash starts before the SDK observer is added, and it is asked to end through
        // TryEndAnimation when Unity calls OnSceneLoadFinish.
        mSplashDialog.kick(true);
        mPowerSaveReceiver = new CustomBroadcastReceiver();
        // Paired with unregisterReceiver in onDestroy, so the receiver must be registered exactly
        // once per instance; unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        registerReceiver(mPowerSaveReceiver, new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        // From here until onDestroy removes it, each SDK event that reaches mSDKObserver becomes a
        // Unity message.
        LilithSDK.getInstance().addSDKObserver(mSDKObserver);
        // Lifecycle events go to the report center here and in onNewIntent and onPause, while
        // onResume goes to LilithSDK itself.
        LilithSDK.getInstance().getReportCenter().onGameActivityCreate(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LilithSDK.getInstance().getReportCenter().onGameActivityNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LilithSDK.getInstance().getReportCenter().onGameActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LilithSDK.getInstance().onResume(this);
    }

    @Override
    protected void onDestroy() {
        // The observer is removed before super.onDestroy, so SDK events stop being forwarded from
        // an activity that is shutting down.
        LilithSDK.getInstance().removeSDKObserver(mSDKObserver);
        unregisterReceiver(mPowerSaveReceiver);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Refused for good: a denied permission for which Android no longer shows a rationale.
        boolean refusedForGood = false;
        for (int i = 0; i < grantResults.length; i++) {
            // One qualifying entry is enough. For results [granted, denied without rationale,
            // denied with rationale] the flag ends true, and it stays false only if every denial
            // can still show a rationale.
            if (grantResults[i] == PackageManager.PERMISSION_DENIED && !shouldShowRequestPermissionRationale(permissions[i])) {
                refusedForGood = true;
            }
        }
        // PermissionsUtils receives the full arrays plus the flag, not only the denied entries.
        PermissionsUtils.onPermissionsResult(requestCode, permissions, grantResults, refusedForGood);
    }

    /**
     * Sends an SDK hook to Unity: the hook's name as the method, its arguments (name, value, ...)
     * as a JSON object.
     */
    private void forwardToUnity(String hook, Object... namesAndValues) {
        JSONObject json = new JSONObject();
        try {
            // Names sit at even indexes with their values right after them, so the count must be
            // even, as it is in every call in this class; i steps by two over the pairs.
            for (int i = 0; i < namesAndValues.length; i += 2) {
                Object value = namesAndValues[i + 1];
                // Enums such as LoginType and PayType are sent by constant name, e.g.
                // "TYPE_GOOGLE_LOGIN". Other values pass through JSONObject.wrap, which keeps
                // numbers, booleans and strings, turns arrays and collections into JSON arrays,
                // and turns null into JSONObject.NULL.
                Object wrapped = value instanceof Enum ? ((Enum<?>) value).name() : JSONObject.wrap(value);
                // Where wrap returns null, as it does for objects of the SDK's own model classes,
                // the value is stored as its String.valueOf text instead.
                json.put((String) namesAndValues[i], wrapped != null ? wrapped : String.valueOf(value));
            }
        } catch (JSONException e) {
            // A failed put is only logged, and the pairs added before it are still sent, so Unity
            // can receive a partial object.
            Log.e(TAG, "forwardToUnity " + hook, e);
        }
        // Hooks without arguments send the text {}.
        CallUnityFunction(hook, json.toString());
    }

    private final SDKObserver mSDKObserver = new SDKObserver() {
        @Override
        public void onLoginFinish(long guid, String accessToken, LoginType loginType, String nickName) {
            // guid goes as a JSON number and a null nickName as JSON null, e.g.
            // {"guid":42,"accessToken":"t","loginType":"TYPE_GOOGLE_LOGIN","nickName":null}.
            forwardToUnity("onLoginFinish", "guid", guid, "accessToken", accessToken, "loginType", loginType, "nickName", nickName);
            // The auth screen owed since before the login opens now.
            if (CustomApplication.mNeedOpenPopLoginOnLoginSuccess) {
                // The static flag is cleared before the screen starts, so only the first login
                // after it was set opens the auth screen; later logins skip it unless the flag is
                // set again.
                CustomApplication.mNeedOpenPopLoginOnLoginSuccess = false;
                PupAuthManager.INSTANCE.startPupAuthActivity(CustomPlayerActivity.this);
            }
        }

        @Override
        public void onLoginFailed(LoginType loginType, int errCode) {
            forwardToUnity("onLoginFailed", "loginType", loginType, "errCode", errCode);
        }

        @Override
        public void onSwitchAccountFinish(long guid, String accessToken, LoginType loginType) {
            forwardToUnity("onSwitchAccountFinish", "guid", guid, "accessToken", accessToken, "loginType", loginType);
        }

        @Override
        public void onSwitchAccountFailed(LoginType loginType, int errorCode) {
            forwardToUnity("onSwitchAccountFailed", "loginType", loginType, "errorCode", errorCode);
        }

        @Override
        public void onBindFinish(boolean isSuccess, long guid, String accessToken, LoginType bindType) {
            forwardToUnity("onBindFinish", "isSuccess", isSuccess, "guid", guid, "accessToken", accessToken, "bindType", bindType);
        }

        @Override
        public void onPayFinish(boolean isSuccess, int errorCode, int payStatus, String errorMsg, PayType payType, int extraCode) {
            forwardToUnity("onPayFinish", "isSuccess", isSuccess, "errorCode", errorCode, "payStatus", payStatus, "errorMsg", errorMsg, "payType", payType, "extraCode", extraCode);
        }

        @Override
        public void onRegionNotified(String region) {
            forwardToUnity("onRegionNotified", "region", region);
        }

        @Override
        public void onIdentified() {
            forwardToUnity("onIdentified");
        }

        @Override
        public void onUserForgetAccount() {
            forwardToUnity("onUserForgetAccount");
        }

        @Override
        public void onVoucherUpdated(int count) {
            forwardToUnity("onVoucherUpdated", "count", count);
        }

        @Override
        public void onAliAccountUpdated(String account, String displayName) {
            forwardToUnity("onAliAccountUpdated", "account", account, "displayName", displayName);
        }

        @Override
        public void onLaunchUrlUpdated(String url) {
            forwardToUnity("onLaunchUrlUpdated", "url", url);
        }

        @Override
        public void onMaint() {
            forwardToUnity("onMaint");
        }

        @Override
        public void onMobileAssociated(String mobile) {
            forwardToUnity("onMobileAssociated", "mobile", mobile);
        }

        @Override
        public void onGetConsumeGoods(String[] goods) {
            // The String array becomes a JSON array, e.g. goods {"a","b"} is sent as
            // {"goods":["a","b"]}.
            forwardToUnity("onGetConsumeGoods", "goods", goods);
        }

        @Override
        public void onGetConsumePointsGoods(String[] goods) {
            forwardToUnity("onGetConsumePointsGoods", "goods", goods);
        }

        @Override
        public void userForbidden(String msg) {
            forwardToUnity("userForbidden", "msg", msg);
        }

        @Override
        public void generateQRCodeCall(boolean success, String qrcode) {
            forwardToUnity("generateQRCodeCall", "success", success, "qrcode", qrcode);
        }

        @Override
        public void userDoInProtocolView(boolean doInProtocolView) {
            forwardToUnity("userDoInProtocolView", "doInProtocolView", doInProtocolView);
        }

        @Override
        public void verifyServerCall(boolean success, String token, String nonce, int expire, String msg) {
            forwardToUnity("verifyServerCall", "success", success, "token", token, "nonce", nonce, "expire", expire, "msg", msg);
        }

        @Override
        public void onBrowserActvitiyClosed() {
            forwardToUnity("onBrowserActvitiyClosed");
        }

        @Override
        public void onGooglePlayReviewFinish() {
            forwardToUnity("onGooglePlayReviewFinish");
        }

        @Override
        public void onVipGiftBagsUpdate(int vipLevel) {
            forwardToUnity("onVipGiftBagsUpdate", "vipLevel", vipLevel);
        }

        @Override
        public void onDiagnoseErrorCallback(String error, String msg) {
            forwardToUnity("onDiagnoseErrorCallback", "error", error, "msg", msg);
        }

        @Override
        public void onDiagnoseCompleteCallback(String ping, String traceroute, String devicesInfo) {
            forwardToUnity("onDiagnoseCompleteCallback", "ping", ping, "traceroute", traceroute, "devicesInfo", devicesInfo);
        }

        @Override
        public void onDiagnoseProgressCallback(int progress, String msg) {
            forwardToUnity("onDiagnoseProgressCallback", "progress", progress, "msg", msg);
        }

        @Override
        public void onDiagnosePageFinishCallback(String msg) {
            forwardToUnity("onDiagnosePageFinishCallback", "msg", msg);
        }

        @Override
        public void onGetFacebookTokenFinish(boolean isSuccess, String accessToken, String applicationId, String userId, String graphDomain) {
            forwardToUnity("onGetFacebookTokenFinish", "isSuccess", isSuccess, "accessToken", accessToken, "applicationId", applicationId, "userId", userId, "graphDomain", graphDomain);
        }

        @Override
        public void onSendEmailCode(boolean isSuccess, int errorCode, String nickName) {
            forwardToUnity("onSendEmailCode", "isSuccess", isSuccess, "errorCode", errorCode, "nickName", nickName);
        }

        @Override
        public void onBindEmailFinish(boolean isSuccess, int errorCode, String nickName) {
            forwardToUnity("onBindEmailFinish", "isSuccess", isSuccess, "errorCode", errorCode, "nickName", nickName);
        }

        @Override
        public void mobileScoreCall(MobileScoreInfo deviceInfo) {
            // MobileScoreInfo is an SDK model class that wrap does not convert, so deviceInfo
            // reaches Unity as its toString text.
            forwardToUnity("mobileScoreCall", "deviceInfo", deviceInfo);
        }

        @Override
        public void onQueryThirdUserInfo(boolean isSuccess, int errorCode, List<ThirdSocialUserInfo> bindInfos) {
            forwardToUnity("onQueryThirdUserInfo", "isSuccess", isSuccess, "errorCode", errorCode, "bindInfos", bindInfos);
        }

        @Override
        public void onCaptchaResultCallback(boolean result, int errCode, String msg) {
            forwardToUnity("onCaptchaResultCallback", "result", result, "errCode", errCode, "msg", msg);
        }
    };

    public void CallUnityFunction(String method, String message) {
        // Every string message goes to UNITY_GAME_OBJECT; CallUnityFunctionToGameObject is the
        // route to any other game object.
        CallUnityFunctionToGameObject(UNITY_GAME_OBJECT, method, message);
    }

    public void CallUnityFunction(String method, int message) {
        // The number is sent as decimal text through the string overload, e.g. 7 becomes "7".
        CallUnityFunction(method, String.valueOf(message));
    }

    public void CallUnityFunctionToGameObject(String gameObject, String method, String message) {
        // UnitySendMessage carries only a string, which is why the SDK hooks send JSON text that
        // the Unity side has to parse.
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }

    /**
     * Called by Unity once its first scene has loaded; the splash ends when its animation has too.
     */
    public void OnSceneLoadFinish() {
        isSceneLoadFinish = true;
        // isSceneLoadFinish is set first, so it already reads true while TryEndAnimation runs.
        mSplashDialog.TryEndAnimation();
    }

    public void OnSplashDialogDismiss() {
        Log.i(TAG, "OnSplashDialogDismiss");
        // The message is empty because this notice carries no data.
        CallUnityFunction("OnSplashDialogDismiss", "");
    }

    /**
     * Shows the permission dialog; each button closes it and tells Unity which one was pressed.
     */
    public void ShowPermissionDialog() {
        final Dialog dialog = new Dialog(this, R.style.theme_dialog);
        // Both lambdas capture the same dialog, so either button dismisses it before Unity is told
        // which button was pressed.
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

    /**
     * Shares the text to the app the type names: twitter, facebook, discord or instagram. Discord
     * and Instagram show a toast when they are not installed; any other type does nothing. 11 is
     * the text share (Twitter's action); the Discord and Instagram helpers send it with no file.
     */
    public void OnSDKShare(String shareType, String textContent) {
        // A String switch throws NullPointerException on a null shareType before any case runs,
        // and the names must match exactly, in lower case.
        switch (shareType) {
            case "twitter":
                // The Twitter strategy takes the text in a Bundle under "share_text".
                Bundle bundle = new Bundle();
                bundle.putString("share_text", textContent);
                // A strategy is created with a null pre-login listener just to run this action.
                // Its result is only logged, success or not, and nothing is sent back to Unity.
                LoginStrategyFactory.getInstance().createStrategy(this, LoginType.TYPE_TWITTER_LOGIN, (BaseLoginStrategy.PreLoginListener) null)
                        .doAction(11, bundle, (success, errorCode, extra) -> Log.w(TAG, "OnSDKShare twitter: " + errorCode));
                break;
            case "facebook":
                // Facebook goes through ShareManager, aimed at the Facebook package, rather than
                // through a login strategy.
                ShareManager.getInstance().share(this, ShareManager.FACEBOOK_PACKAGE, textContent, null);
                break;
            case "discord":
                // Unlike Twitter, Discord and Instagram receive the text directly as an argument
                // rather than in a Bundle.
                DiscordShareHelper.getInstance().shareWithDiscord(this, 11, textContent, null);
                break;
            case "instagram":
                InstagramShareHelper.getInstance().shareWithInstagram(this, 11, textContent, null);
                break;
            default:
                break;
        }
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
