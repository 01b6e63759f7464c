/*
 * Keeps a registry from integer reporter types to reporter classes and builds reporter instances
 * through the ComponentCenter factory. It then fans SDK events out to those instances: lifecycle
 * callbacks, custom events, revenue, login and registration. onCreate loads the classes by name,
 * so a type whose class cannot be loaded has no map entry, and createComponent returns null for
 * it. Most public methods walk types 1 to 11 and skip any slot where getComponent yields null. The
 * sticky variants wrap their work in a ReportFunction handed to ReportStrategy.INSTANCE.send. The
 * latest launch URI from the main activity is kept and announced to SDK observers.
 */
package com.galnotra.sdk.base.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.base.ComponentCenter;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.util.ReportUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 三方上报中心
 */
public class ReporterCenter extends ComponentCenter<BaseReporter> {

    private static final String TAG = "ReporterCenter";
    /**
     * Holds the data URI from the main activity's launch intent or latest new intent. It is null
     * when that intent carried none.
     */
    private Uri mLaunchUri;

    /**
     * Static map from reporter type to class, filled by onCreate and read by createComponent and
     * getReporterClass. A second put for the same type replaces the earlier class.
     */
    private static final Map<Integer, Class<? extends BaseReporter>> sReporterMap = new HashMap<Integer, Class<? extends BaseReporter>>();

    @Override
    public void onCreate() {
        // No class is registered for type 1, so createComponent returns null for it and the
        // 1-to-11 loops find nothing in that slot.
        addReporterClass(8, "com.galnotra.sdk.base.report.ali.AliTrackInteriorReporter");
        addReporterClass(9, "com.galnotra.sdk.base.report.ali.AliCpReporter");
        addReporterClass(2, "com.galnotra.sdk.base.report.adjust.AdjustReporter");
        addReporterClass(4, "com.galnotra.sdk.base.report.firebase.FirebaseReporter");
        addReporterClass(5, "com.galnotra.sdk.base.report.facebook.FacebookReporter");
        addReporterClass(3, "com.galnotra.sdk.base.report.appsflyer.AppsFlyerReporter");
        addReporterClass(6, "com.galnotra.sdk.base.report.toutiao.ToutiaoReporter");
        addReporterClass(7, "com.galnotra.sdk.base.report.gdt.GDTReport");
        addReporterClass(10, "com.galnotra.sdk.base.report.kuaishou.KuaishouReporter");
        addReporterClass(11,"com.galnotra.sdk.base.report.baidu.BaiduReporter");
    }


    private static void addReporterClass(int type,  String className) {
        // An empty or null name is ignored rather than passed to Class.forName.
        if (TextUtils.isEmpty(className)) {
            return;
        }
        try {
            // In a cloud-game build, type 2 loads a class from the cloudgame subpackage and
            // ignores the className argument.
            if (SDKConfig.INSTANCE.isCloudGame() && type == 2) {
                LLog.d(TAG,"addReporterClass: use cloudgame");
                addReporterClass(type, (Class<? extends BaseReporter>) Class.forName("com.galnotra.sdk.base.report.adjust.cloudgame.AdjustReporter"));
            } else {
                addReporterClass(type, (Class<? extends BaseReporter>) Class.forName(className));
            }
        } catch (Exception e) {
            // Any load failure, such as a ClassNotFoundException when the class is not in the
            // build, is only logged and leaves the type unregistered.
            LLog.w("TAG", "addReporterClass fail: " + className);
        }

    }

    private static void addReporterClass(int type,  Class<? extends BaseReporter> clazz) {
        if (clazz != null) {
            sReporterMap.put(type, clazz);
        }
    }

    /**
     * Returns null for a type that was never registered or whose class failed to load.
     */
    public static final Class<? extends BaseReporter> getReporterClass(int type) {
        return (Class<? extends BaseReporter>)sReporterMap.get(type);
    }

    /**
     * ComponentCenter's factory for this registry. It returns null for unknown types or when
     * construction fails, and never throws.
     */
    @Override
    protected BaseReporter createComponent(int type) {
        return createReporter(sReporterMap.get(type));

    }

    private static BaseReporter createReporter(Class<? extends BaseReporter> clazz) {
        if (clazz == null) {
            return null;
        }
        try {
            // newInstance needs an accessible no-argument constructor; any exception it throws is
            // printed and turned into null.
            return (BaseReporter)clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 检测三方上报配置参数是否非空，非空时返回true
     */
    private static boolean checkParmaIsNull(String parma){
        // TextUtils.isEmpty treats null as empty, so both null and "" give false here.
        boolean isNull = false;
        isNull = TextUtils.isEmpty(parma) == false;
        return isNull;
    }

    public static boolean isReporterValid(int reporterType) {
        // Validity is decided from configuration alone, without creating the reporter. A missing
        // application or config makes every type invalid.
        Application app = LilithSDK.getInstance().getApplication();
        ConfigParmsInfo configParmsInfo = SDKRuntime.getInstance().getConfigParmsInfo();
        if (app == null || configParmsInfo == null){
            LLog.e(TAG, "=== configParmsInfo is null");
            return false;
        }
        boolean isValid = false;
        switch (reporterType) {
            // Most types need a non-empty key from config and their report switch turned on. For
            // example, type 2 with a token set but its report switch false is invalid.
            case 2:
                isValid = checkParmaIsNull(configParmsInfo.getAdjustAppToken());
                isValid = isValid && configParmsInfo.isAdjustReport();
                break;
            case 3:
                isValid = checkParmaIsNull(configParmsInfo.getAppFlyerToken());
                isValid = isValid && configParmsInfo.isAppsFlyerReport();
                break;
            case 4:
                isValid = configParmsInfo.isFireBaseReport();
                break;
            case 5:
                // Type 5 also requires API level 15 or higher.
                isValid = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
                isValid = isValid && checkParmaIsNull(configParmsInfo.getFacebookAppId());
                isValid = isValid && configParmsInfo.isFacebookReport();
                break;
            case 6:
                isValid = checkParmaIsNull(configParmsInfo.getToutiaoAppId());
                isValid = isValid && configParmsInfo.isTouTiaoReport();
                break;
            case 7:
                isValid = checkParmaIsNull(configParmsInfo.getGdtAppKey());
                isValid = isValid && checkParmaIsNull(configParmsInfo.getGdtAppId());
                isValid = isValid && configParmsInfo.isGDTReport();
                break;
            case 10:
                isValid = checkParmaIsNull(configParmsInfo.getKuaishouAppId());
                isValid = isValid && checkParmaIsNull(configParmsInfo.getKuaishouAppName());
                isValid = isValid && configParmsInfo.isKuaishouReport();
                break;
            case 11:
                // Type 11 reads its key from app configuration through AppUtils.getConfigValue
                // rather than from ConfigParmsInfo.
                isValid = !TextUtils.isEmpty(AppUtils.getConfigValue(app, "lilith_sdk_baidu_app_secret_key", String.class,null));
                isValid = isValid && !TextUtils.isEmpty(AppUtils.getConfigValue(app,"lilith_sdk_baidu_app_secret_key",String.class,null));
                isValid = isValid && configParmsInfo.isBaiduReport();
                break;
            // Types 8 and 9 have no configuration requirement. Any type not listed, such as 1,
            // stays invalid.
            case 8:
            case 9:
                isValid = true;
                break;
        }
        return isValid;
    }


    public final Uri getLaunchUri() {
        return mLaunchUri;
    }

    /**
     * Each non-null URI is broadcast to SDK observers as a two-element array: 14 followed by the
     * URI string. Passing null only clears the field.
     */
    public final void setLaunchUri(Uri uri) {
        this.mLaunchUri = uri;
        if (uri != null) {
            LilithSDK.getInstance().notifySDKObservers(new Object[]{14, uri.toString()});
        }
    }

    public void initReporters() {
        // The same ReportStrategy singleton also receives every function passed to sticky.
        ReportStrategy.INSTANCE.initReportersWithTimeout();
    }

    /**
     * Any exception from the runtime lookup becomes null, and the report loops treat a null result
     * as a reason to stop.
     */
    public ConfigParmsInfo getConfigParamsInfo() {
        try {
            return SDKRuntime.getInstance().getConfigParmsInfo();
        } catch (Exception e) {
            LLog.e(TAG, "getConfigParamsInfo fail " + e);
            return null;
        }

    }

    public void onMainActivityCreated(final Activity activity) {
        if (null != activity) {
            // The URI is stored before the reporters are notified, so getLaunchUri already returns
            // this launch's value while they run.
            setLaunchUri(activity.getIntent().getData());
        } else {
            setLaunchUri(null);
        }

        // Types 1 to 11 cover every key registered in onCreate. A new type above 11 would also
        // need this bound raised in each loop in this class.
        for (int i = 1; i < 12; i++) {
            BaseReporter reporter = getComponent(i);
            if (null != reporter) {
                reporter.onMainActivityCreated(activity);
            }
        }
    }

    public void onMainActivityNewIntent(Activity activity, Intent intent) {

        if (null != intent) {
            // A new intent without data clears the stored URI instead of keeping the earlier one.
            setLaunchUri(intent.getData());
        } else {
            setLaunchUri(null);
        }

        for (int i = 1; i < 12; i++) {
            BaseReporter reporter = getComponent(i);
            if (null != reporter) {
                reporter.onMainActivityNewIntent(activity, intent);
            }
        }
    }

    public void report(final String name, final String paramsExtend, final String... logs) {
        // The body runs when ReportStrategy invokes the ReportFunction, which is not necessarily
        // before report returns.
        sticky(new ReportFunction() {
            @Override
            public void report() {

                if (TextUtils.isEmpty(name)) {
                    LLog.re(TAG, "=== report name is null cant report ===");
                    return;
                }
                // Types 8 and 9 are skipped in this loop. They are reached only through the typed
                // overloads and their own dedicated methods.
                for (int i = 1; i < 12; ++i) {
                    //阿里日志单独上报，不走这里
                    if (i == 8 || i == 9) continue;

                    // Config is re-read on every pass, and if it comes back null the remaining
                    // types are all abandoned, not just the current one.
                    if (getConfigParamsInfo() == null) {
                        LLog.e("ReportCenter", "configParmsInfo is null,cant report any");
                        return;
                    }

                    // getRealName maps the generic event name to a per-type pair. The first
                    // element is sent as the event name and the second as the params argument.
                    Pair<String, String> realNames = ReportUtil.getRealName(getConfigParamsInfo(), name, i);
                    if (realNames == null || TextUtils.isEmpty(realNames.first)) {

                        // A type without a pair, and types 2 and 3 when the mapped name is
                        // empty, are skipped. Other types go on to reportNoSticky with the
                        // empty name getRealName returned.
                        if (realNames == null || i == 2 || i == 3) {//adjust与AF特殊处理一下
                            LLog.e("ReportCenter", "Event " + name + ", realToken or realName is null,cant report  " + i);
                            continue;
                        }
                    }

                    reportNoSticky(i, realNames.first, realNames.second, logs);
                }
            }
        });
    }

    /**
     * Reports to one type directly, without the name mapping, the 8 and 9 exclusion or the config
     * check.
     */
    public void report(final int type, final String name, final String paramsJson, final String... logs) {
        sticky(new ReportFunction() {
            @Override
            public void report() {
                reportNoSticky(type, name, paramsJson, logs);
            }
        });
    }

    /**
     * Shared by the sticky wrappers. It delivers straight to the reporter and does not itself go
     * through ReportStrategy.
     */
    private void reportNoSticky(final int type, final String name, final String paramsJson, final String... logs) {
        BaseReporter reporter = getComponent(type);
        if (null != reporter) {
            reporter.report(name, paramsJson, logs);
        }
    }

    /**
     * Unlike the other report overloads this one skips sticky and calls the two-argument report on
     * the reporter right away.
     */
    public void report(final int type, String eventName, String jsonLog) {
        BaseReporter reporter = getComponent(type);
        if (null != reporter) {
            reporter.report(eventName, jsonLog);
        }
    }

    /**
     * Login begin and end events are also delivered immediately to a single type rather than
     * through sticky.
     */
    public void reportBeginLogin(int type, int loginType, String loginId) {
        BaseReporter reporter = getComponent(type);
        if (null != reporter) {
            reporter.reportBeginLogin(loginType, loginId);
        }
    }

    public void reportEndLogin(int type, int channelId, String cpid, String loginId, boolean success) {
        BaseReporter reporter = getComponent(type);
        if (null != reporter) {
            reporter.reportEndLogin(channelId, cpid, loginId, success);
        }
    }
    /**
     * 上报指定名称的LTV事件
     */
    public void reportWithRevenue(final String name, final String paramsJson, String currency, double amount,final String... logs) {
        // Uses the same per-type loop, skips and mapping as report(name, ...), and passes currency
        // and amount unchanged to every reporter.
        sticky(new ReportFunction() {
            @Override
            public void report() {
                if (TextUtils.isEmpty(name)) {
                    LLog.re(TAG, "=== reportWithRevenue name is null cant report ===");
                    return;
                }
                LLog.d(TAG, "reportWithRevenue name = " + name);
                for (int i = 1; i < 12; ++i) {
                    //阿里日志单独上报，不走这里
                    if (i == 9 || i == 8) continue;

                    if (getConfigParamsInfo() == null) {
                        LLog.e("ReportCenter", "reportJson is null,cant report any");
                        return;
                    }
                    Pair<String, String> realNames = ReportUtil.getRealName(getConfigParamsInfo(), name, i);
                    if (realNames == null || TextUtils.isEmpty(realNames.first)) {

                        if (realNames == null || i == 2 || i == 3) {//adjust与AF特殊处理一下
                            LLog.e("ReportCenter", "Event " + name + ", realToken or realName is null,cant report  " + i);
                            continue;
                        }
                    }

                    reportWithRevenueNoSticky(i, realNames.first, realNames.second,currency,amount, logs);
                }
            }
        });
    }


    /**
     * Revenue report for one type, with no mapping or exclusions, still routed through sticky.
     */
    public void reportWithRevenue(final int type, final String name, final String paramsjson, final String currency, final double amount, final String... logs) {
        sticky(new ReportFunction() {
            @Override
            public void report() {
                reportWithRevenueNoSticky(type, name, paramsjson, currency,amount, logs);
            }
        });
    }

    private void reportWithRevenueNoSticky(final int type, final String name,final String paramsjson,final String currency,final double amount,  final String... logs) {
        BaseReporter reporter = getComponent(type);
        if (null != reporter) {
            reporter.reportWithRevenue(name, paramsjson, currency,amount, logs);
        }
    }

    /**
     * Role info goes only to type 8, and not through sticky.
     */
    public void reportWithRoleInfo(RoleInfo roleInfo) {
        BaseReporter reporter = getComponent(8);
        if (null != reporter) {
            reporter.reportWithRoleInfo(roleInfo);
        }
    }

    public void reportResume(final Activity activity) {
        // Resume and pause go through the same ReportStrategy path as events, and each reporter's
        // doOnResume or doOnPause is called in type order.
        sticky(new ReportFunction() {
            @Override
            public void report() {
                for (int i = 1; i < 12; ++i) {
                    BaseReporter reporter = getComponent(i);
                    if (null != reporter) {
                        reporter.doOnResume(activity);
                    }
                }
            }
        });
    }

    /**
     * Delivered to every type immediately, not through sticky.
     */
    public void onCreateOtherInfo(Context context) {
        for (int i = 1; i < 12; ++i) {
            BaseReporter reporter = getComponent(i);
            if (null != reporter) {
                reporter.onCreateOtherInfo(context);
            }
        }
    }

    public void reportPause(final Activity activity) {
        sticky(new ReportFunction() {
            @Override
            public void report() {
                for (int i = 1; i < 12; ++i) {
                    BaseReporter reporter = getComponent(i);
                    if (null != reporter) {
                        reporter.doOnPause(activity);
                    }
                }
            }
        });
    }

    public String getAdjustActivationToken() {
        String adjustActivationToken = null;
        try {
            // Looks up the activation event for type 2 and returns the second element of the pair.
            // It returns null when there is no mapping or the lookup throws.
            Pair<String, String> realNames = ReportUtil.getRealName(getConfigParamsInfo(), "activation", 2);
            if (null != realNames) {
                adjustActivationToken = realNames.second;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adjustActivationToken;
    }

    public void reportRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
       try {
           // Only type 11 receives permission results; anything it throws is printed and
           // swallowed.
           BaseReporter baiduReporter = getComponent(11);
           if (baiduReporter != null){
               baiduReporter.reportRequestPermissionsResult(requestCode,permissions,grantResults);
               LLog.d(TAG, "reportRequestPermissionsResult");
           }
       } catch (Exception e) {
               e.printStackTrace();
           }
    }

    public void initALiTrack(Context context) {
        // Called on every type from 1 to 11, unlike the other init methods, which address a single
        // type.
        for (int i=1; i<12;i++){
            BaseReporter reporter = getComponent(i);
            if (null != reporter){
                reporter.initALiTrack(context);
            }
        }
    }

    public void initBaidu(Context context) {
        try {
            // Only type 11 is initialised here, and its exceptions are printed and swallowed.
            BaseReporter baiduReporter = getComponent(11);
            if (baiduReporter != null){
                baiduReporter.initBaiduForOnCreate(context);
                LLog.d(TAG, "baidu init");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * initAppsFlyer and startAppsFlyer both address only type 3, and print and swallow any
     * exception from the reporter.
     */
    public void initAppsFlyer(Context context){
        try {
            BaseReporter appsflyerReport = getComponent(3);
            if (null != appsflyerReport){
                appsflyerReport.initAF(context);
                LLog.d(TAG, "af init");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**Call appsflyer start method
     */
    public void startAppsFlyer(Activity activity){
        LLog.d(TAG, "initAppFlyerOnMainActCreate");

        try {
            BaseReporter appsflyerReport = getComponent(3);
            if (null != appsflyerReport){
                appsflyerReport.startAF(activity);
                LLog.d("afReport", "init afReport");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportRegister(User user) {
        // The anonymous class captures user, so the parameter must stay effectively final.
        sticky(new ReportFunction() {
            @Override
            public void report() {
                for (int i=1;i<12;i++){
                    BaseReporter reporter = getComponent(i);
                    // This logs every slot, including the null ones for types with no reporter.
                    LLog.d("reportCenter","report->" + reporter);
                    if (null != reporter){
                        LLog.d("reportCenter","report->" + reporter.getClass().getSimpleName() + " go report register");
                        reporter.reportRegister(user);
                    }
                }
            }
        });
    }

    public void reportLogin(User user) {
        sticky(new ReportFunction() {
            @Override
            public void report() {
                for (int i=1;i<12;i++){
                    BaseReporter reporter = getComponent(i);
                    if (null != reporter){
                        reporter.reportLogin(user);
                    }
                }
            }
        });
    }

    /**
     * 获取阿里日志上报SessionId
     */
    public String getAliLogSessionId() {
        // Returns an empty string, not null, when type 8 has no reporter.
        String sessionId = "";
        BaseReporter component = getComponent(8);
        if (null != component){
            sessionId = component.getAliLogSessionId();
        }
        return sessionId;
    }

    /**
     * 接入放设置ThirdAdid
     */
    public void setThirdAdid(String ad_id) {
        // Both setThirdAdid and setAndroidID reach only type 8 and are silently ignored when it is
        // absent.
        BaseReporter component = getComponent(8);
        if (null != component){
            component.setThirdAdid(ad_id);
        }
    }

    /**
     * 接入方设置AndroidID
     */
    public void setAndroidID(String android_id) {
        BaseReporter component = getComponent(8);
        if (null != component){
            component.setAndroidID(android_id);
        }
    }


    /**
     * 上报游戏日志
     */
    public void reportGameDebugLog(final String baseUrl, final String key, final int level) {
        sticky(new ReportFunction() {
            @Override
            public void report() {
                // Game debug logs go only to type 9, through sticky.
                BaseReporter component = getComponent(9);
                if (null != component){
                    component.reportGameDebugLog(baseUrl, key, level);
                }
            }
        });
    }


    /**
     * Exceptions thrown while calling ReportStrategy.INSTANCE.send are printed and dropped, so
     * callers of the report methods never see them.
     */
    private void sticky(ReportFunction reportFunction) {
        try {
            ReportStrategy.INSTANCE.send(reportFunction);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
