/*
 * Sets up the trace logger from SDK configuration, then turns login, payment, download, version,
 * init, role and script events into uploads through AliLogTrackInteriorManager. initLogger sets
 * the flags that decide what goes out: traceLogReportEnabled gates most methods, slsStopReport
 * drops only debug trace logs, and account trace logs, error trace logs and role-info reports
 * ignore both. refreshUserInfo runs at the end of login and on role-info reports, caching role and
 * user identity in the fields and pushing it into AliLogerLocalParmsCenter. Until initLogger runs,
 * every flag is false, so gated uploads are skipped.
 */
package com.galnotra.sdk.base.report.ali;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.BaseReporter;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.LoginStrategyFactory;
import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.logalihelper.AliLogApplication;
import com.galnotra.sdk.logalihelper.AliLogTrackInteriorManager;
import com.galnotra.sdk.logalihelper.helper.LogConfigSettingHelper;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;
import com.galnotra.sdk.SdkCore;
import com.galnotra.sdk.FeatureFlag;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AliTrackInteriorReporter extends BaseReporter {

    public static final String LOG_TAG = "AliTrackInteriorReporter";

    /**
     * When true, only type 2 trace logs in reportTraceLog are dropped.
     */
    public boolean slsStopReport = false;
    /**
     * False until initLogger sets it, which silences every gated report method.
     */
    public boolean traceLogReportEnabled = false;
    public boolean debugEnabled = false;
    /**
     * Passed as the last argument of loggerSDKInit.
     */
    public boolean parkWayEnvEnabled = false;

    /**
     * Built by refreshUserInfo as appId-appUid; app id 1001 and uid 42 give 1001-42.
     */
    public String userKey = "";
    /**
     * roleId and serverId keep their previous values when there is no role info, and are sent
     * together with userKey.
     */
    public String roleId = "";
    public String serverId = "";
    public String extraKey = "";

    @Override
    public void release() {
    }

    @Override
    public void init() {
    }

    @Override
    public void initLogger(Context context) {
        try {
            // An exception at any step aborts the rest, including loggerSDKInit, and is only
            // printed; flags set before the failing step keep their new values.
            String gameId = SdkCore.getInstance().getConfigInfo().getGameId();
            // product and channel both hold the channel id.
            String product = SdkCore.getInstance().getConfigInfo().getChannelId();
            String packName = SdkCore.getInstance().getConfigInfo().getPackName();
            Locale locale = AppUtils.getAppLocale(SdkCore.getInstance().getContext());
            String lan = locale.getLanguage();
            String sdkVersion = AppUtils.getSDKVersionName(LilithSDK.getInstance().getApplication());
            // These three flags decide which report methods below actually upload.
            slsStopReport = SdkCore.getInstance().getConfigInfo().isSLSStopReport();
            parkWayEnvEnabled = SdkCore.getInstance().getConfigInfo().isParkWayEnvState();
            traceLogReportEnabled = SdkCore.getInstance().getConfigInfo().isSDKTraceLogReport();
            debugEnabled = LoginStrategyFactory.getInstance().isEnabled(FeatureFlag.TYPE_DEBUG);
            String TOKEN = SdkCore.getInstance().getToken();
            String APP_ID = SdkCore.getInstance().getConfigInfo().getAppId();
            List<String> hostMap = SdkCore.getInstance().getConfigInfo().getSdkHostList();
            String channel = SdkCore.getInstance().getConfigInfo().getChannelId();
            String mAppInstallID = AppUtils.getInstallId();
            AliLogApplication.getInstance().loggerSDKInit(LilithSDK.getInstance().getApplication(), hostMap, TOKEN,
                    APP_ID, product, gameId, lan, sdkVersion, channel, packName, mAppInstallID, parkWayEnvEnabled);


            // In SDK debug mode the logger's session id is stored under sessionId in the temp
            // preferences file, opened with MODE_MULTI_PROCESS so other processes reading it
            // reload the file; apply writes asynchronously.
            if (SdkCore.getInstance().getConfigInfo().isSDKDebug()) {
                String mSessionId = LogConfigSettingHelper.getInstance().getLogSessionId();
                SharedPreferences mTempSP = context.getSharedPreferences("temp", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = mTempSP.edit();
                editor.putString("sessionId", mSessionId);
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null and empty both become the empty string, so map values built with it are never null.
     */
    private String emptyIfNull(String param) {
        return TextUtils.isEmpty(param) ? "" : param;
    }

    /**
     * Gets the user manager as manager 0, caches role and user identity, and pushes token, uid and
     * identity into AliLogerLocalParmsCenter; with no user, nothing is pushed even if the role
     * fields changed.
     */
    private void refreshUserInfo() {
        try {
            UserManager userManager = (UserManager) SdkCore.getInstance().getManager(0);
            if (userManager == null) {
                return;
            }
            RoleInfo roleInfo = userManager.getRoleInfo();
            if (roleInfo != null) {
                roleId = roleInfo.getRoleId();
                serverId = String.valueOf(roleInfo.getServerIdForReport());
            }
            String appId = SdkCore.getInstance().getConfigInfo().getAppId();
            User user = userManager.getUser();
            if (user != null) {
                // userKey changes only when a user exists; otherwise the last value stays.
                userKey = appId + "-" + user.getAppUid();
                // If user.userInfo is null this throws, and none of the three setters below run.
                String gmOpenId = user.userInfo.getGmOpenId();
                AliLogerLocalParmsCenter.getInstance().setAppToken(user.getAppToken());
                AliLogerLocalParmsCenter.getInstance().setAppUid(String.valueOf(user.getAppUid()));
                // roleId and serverId may still hold values from an earlier call when roleInfo was
                // null this time.
                AliLogerLocalParmsCenter.getInstance().setSLSUserInfo(userKey, gmOpenId, roleId, serverId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uninitLogger() {
        AliLogApplication.getInstance().loggerUnInit();
    }

    @Override
    public void reportAccountTraceLog(String eventName, String eventValue1, String eventValue2, HashMap<String, String> eventValue3) {
        try {
            LLog.d(LOG_TAG, "message = " + eventName + ", logLevel = " + eventValue1 + ", tag = " + eventValue2);
            AliLogTrackInteriorManager.getInstance().uploadErrorNewLog(eventName, eventValue1, eventValue2, eventValue3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportBeginLogin(int event, String eventName) {
        if (!traceLogReportEnabled) {
            return;
        }
        try {
            HashMap<String, String> loginBeforeMap = new HashMap<>();
            loginBeforeMap.put("login_type", String.valueOf(event));
            // A null or empty event name gives an empty login_id.
            loginBeforeMap.put("login_id", emptyIfNull(eventName));
            AliLogTrackInteriorManager.getInstance().uploadLoginBeforeInteriorLog("begin_login", "login", loginBeforeMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void reportEndLogin(int event, String eventName, String eventValue, boolean eventValue1) {
        // Identity is refreshed before the flag check, so it is cached even when trace reporting
        // is off.
        refreshUserInfo();
        if (!traceLogReportEnabled) {
            return;
        }
        // Unlike reportBeginLogin, login_id is put exactly as given and the after-login upload is
        // used; first_login is the text true or false.
        HashMap<String, String> loginBeforeMap = new HashMap<>();
        loginBeforeMap.put("login_type", String.valueOf(event));
        loginBeforeMap.put("login_id", eventName);
        loginBeforeMap.put("first_login", String.valueOf(eventValue1));
        AliLogTrackInteriorManager.getInstance().uploadLoginAfterInteriorLog("end_login", "login", loginBeforeMap);
    }

    @Override
    public void reportPrePay() {
        if (!traceLogReportEnabled) {
            return;
        }
        try {
            // The three payment reports all use the after-login upload with category pay and an
            // empty payload.
            AliLogTrackInteriorManager.getInstance().uploadLoginAfterInteriorLog("pre_purchase", "pay", "");
        } catch (Exception e) {
        }
    }

    @Override
    public void reportPaySuccess() {
        if (!traceLogReportEnabled) {
            return;
        }
        try {
            AliLogTrackInteriorManager.getInstance().uploadLoginAfterInteriorLog("purchase_success", "pay", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportPayFailed() {
        if (!traceLogReportEnabled) {
            return;
        }
        try {
            AliLogTrackInteriorManager.getInstance().uploadLoginAfterInteriorLog("purchase_fail", "pay", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportDownload(String fileName, int fileSize, String startTime, String endTime, boolean success) {
        if (!traceLogReportEnabled) {
            return;
        }
        // end_time is added only on success, so a failed download has no end_time key and result
        // false; a null startTime becomes the text null through String.valueOf.
        HashMap<String, String> downloadMap = new HashMap<>();
        downloadMap.put("file_name", fileName);
        downloadMap.put("file_size", String.valueOf(fileSize));
        downloadMap.put("start_time", String.valueOf(startTime));
        if (success) {
            downloadMap.put("end_time", endTime == null ? "" : endTime);
        }
        downloadMap.put("result", String.valueOf(success));
        AliLogTrackInteriorManager.getInstance().uploadLoginBeforeInteriorLog("download", "download", downloadMap);
    }

    @Override
    public void reportGetVersion() {
        if (!traceLogReportEnabled) {
            return;
        }
        try {
            // reportGetVersion and reportInit use the two-argument upload with an empty second
            // argument.
            AliLogTrackInteriorManager.getInstance().uploadLoginBeforeInteriorLog("get_version", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportInit() {
        if (!traceLogReportEnabled) {
            return;
        }
        try {
            AliLogTrackInteriorManager.getInstance().uploadLoginBeforeInteriorLog("init", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportTraceLog(String msg, String extra, int type, String script_path) {
        // type selects the channel: 0 is a normal trace gated by traceLogReportEnabled, 1 an error
        // log sent unconditionally, 2 a debug log dropped while slsStopReport is set, and any
        // other value is ignored.
        switch (type) {
            case 0:
                try {
                    if (!traceLogReportEnabled) {
                        // return leaves the whole method rather than the switch, which has the
                        // same effect because nothing follows the switch.
                        return;
                    }
                    AliLogTrackInteriorManager.getInstance().uploadLoginBeforeInteriorLog(msg, extra, script_path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1:
                try {
                    AliLogTrackInteriorManager.getInstance().uploadErrorlog(msg, extra, script_path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 2:
                try {
                    if (slsStopReport) {
                        return;
                    }
                    AliLogTrackInteriorManager.getInstance().uploadDebuglog(msg, extra, script_path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void reportWithRoleInfo(RoleInfo roleInfo) {
        // Identity is refreshed first so the upload carries the new role; the payload is the
        // role's string form, and no flag gates it.
        refreshUserInfo();
        AliLogTrackInteriorManager.getInstance().uploadLoginAfterInteriorLog("role_info_re", "", "roleInfo=" + roleInfo);
    }
}
