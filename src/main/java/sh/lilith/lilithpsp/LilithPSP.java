/*
 * Static entry point that games call to configure and drive the in-app page. init stores region
 * flags in the shared Config singleton, hands the context to LilithPSPInternal and registers a
 * receiver that opens the page in a given language. login then fills Config with account and
 * locale data, records the SDK version in private preferences and broadcasts a login notice within
 * the app. The show, hide, timer and callback methods forward to LilithPSPInternal.
 */
package sh.lilith.lilithpsp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import org.json.JSONObject;

import sh.lilith.lilithpsp.common.Config;
import sh.lilith.lilithpsp.common.LilithPSPInternal;
import sh.lilith.lilithpsp.common.LocaleHelper;
import sh.lilith.lilithpsp.service.ParkService;
import sh.lilith.lilithpsp.utils.Utils;

public class LilithPSP {

    /**
     * 当前SDK版本号
     */
    private static final int mSDKVersion = 1002005;

    public static void init(Context context, boolean isGlobal) {
        Config.getInstance().isFarLight = Utils.getConfigValue(context.getApplicationContext(), "lilith_sdk_is_psp_far_light", false);
        Config.getInstance().isGlobal = isGlobal;
        // A true argument always wins; only a false one lets the "lilith_sdk_is_psp_global" config
        // value, itself defaulting to false, turn global mode on.
        if (!isGlobal) {
            Config.getInstance().isGlobal = Utils.getConfigValue(context.getApplicationContext(), "lilith_sdk_is_psp_global", isGlobal);
        }
        LilithPSPInternal.getInstance().setApplicationContext(context);

        //注册广播，收到类型1000时按指定语言显示页面
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Missing extras give -1 and null; only type 1000 opens the page, and a null or
                // empty locale falls back to en-US inside show(String).
                int type = intent.getIntExtra("type", -1);
                String local = intent.getStringExtra("local");
                if (type == 1000) {
                    show(local);
                }
            }
        };

        // The action is "<package>.lilithpsp.action". ContextCompat registers the receiver with
        // RECEIVER_NOT_EXPORTED from Tiramisu onward and, before it, guards it with this app's
        // signature permission, so it is not open to other apps.
        ContextCompat.registerReceiver(context, broadcastReceiver,
                new IntentFilter(context.getPackageName() + ".lilithpsp" + ".action"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * @param lilithSDKIsDebug Park SDK 调试开关
     */
    public static void setParkSDKDebug(boolean lilithSDKIsDebug) {
        Config.getInstance().lilithSDKIsDebug = lilithSDKIsDebug;
    }


    /**
     * @param locale 游戏内语言
     */
    public static void setLocal(String locale) {
        Config.getInstance().locale = locale;
    }

    public static void setParkServiceInstance(ParkService parkService) {
        Config.getInstance().parkService = parkService;
    }

    public static void login(String appId,
                             String appUid,
                             String appToken,
                             long roleId,
                             String locale,
                             String pspAppId,
                             String sign,
                             String extInfo) {

        Config.getInstance().appId = appId;
        Config.getInstance().appUid = appUid;
        Config.getInstance().appToken = appToken;
        // The numeric role id is kept as a string, e.g. 12345L becomes "12345".
        Config.getInstance().roleId = String.valueOf(roleId);
        Config.getInstance().locale = locale;
        Config.getInstance().pspAppId = pspAppId;
        //平台游戏自己设置的额外参数
        Config.getInstance().extInfo = extInfo;

        // Called after the new locale has been stored in Config above.
        LilithPSPInternal.getInstance().setLanguage();

        // Uses the app context that init passed to LilithPSPInternal.
        LocaleHelper.localSaveLilithOpenId(LilithPSPInternal.getInstance().getAppContext(), appUid);
        //平台相关数据设置
        try {
            // extInfo must be a JSON object with a "plat_name" string; a malformed string or
            // missing key throws, is printed, and leaves platName unchanged while login continues.
            if (!TextUtils.isEmpty(extInfo)) {
                JSONObject info = new JSONObject(extInfo);
                Config.getInstance().platName = info.getString("plat_name");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        saveSharedPreference();
        sendBroadcast();
    }

    // 开启页面红点信息
    public static void startRedPointTimer() {
        LilithPSPInternal.getInstance().startRedPointTimer();
    }

    public static void showPageWithExtInfo(String extInfo) {
        // Replaces the extInfo stored by login without parsing plat_name again.
        Config.getInstance().extInfo = extInfo;
        LilithPSPInternal.getInstance().startMainActivity();
    }

    public static void show() {
        // Keeps whatever locale is already in Config, unlike show(String).
        LilithPSPInternal.getInstance().startMainActivity();
    }

    public static void show(String locale) {
        if (TextUtils.isEmpty(locale)) {
            locale = "en-US";
        }
        Config.getInstance().locale = locale;
        LilithPSPInternal.getInstance().setLanguage();

        LilithPSPInternal.getInstance().startMainActivity();
    }

    public static void hide() {
        LilithPSPInternal.getInstance().finishAllActivities();
    }


    public static void setDebug(int isDebug) {
        Log.i("test", "JNI is " + isDebug);
        // Only the value 1 enables debug; any other integer disables it.
        Config.getInstance().pspIsDebug = isDebug == 1;
    }

    public static void setCallback(LLFPSPCallback callback) {
        LilithPSPInternal.getInstance().setCallback(callback);
    }

    private static void saveSharedPreference() {
        Context context = LilithPSPInternal.getInstance().getAppContext();
        // Preferences file named "<package>.lilithpsp" in private mode, so each host app keeps its
        // own copy.
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + ".lilithpsp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("version", mSDKVersion);
        // apply writes to disk asynchronously, so login does not wait on file I/O.
        editor.apply();
    }

    private static void sendBroadcast() {
        Context context = LilithPSPInternal.getInstance().getAppContext();
        // Action is "<package>.lilithpsp.login", distinct from the ".action" name init listens on,
        // so this broadcast does not reach that receiver.
        String action = context.getPackageName() + ".lilithpsp.login";
        Intent intent = new Intent(action);
        // Setting the package limits delivery to receivers in this same app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
