package com.galnotra.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.core.content.ContextCompat;

import com.elvebex.warpath.gp.BuildConfig;
import com.galnotra.sdk.abroad.abuse.AbusePreventionDialogManager;
import com.galnotra.sdk.base.ActivityLifeCycleObserver;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.jni.JniBridge;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.model.UserInfo;
import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.base.receiver.SDKBroadCastReceiver;
import com.galnotra.sdk.base.report.DAPReportService;
import com.galnotra.sdk.base.report.GameTrackService;
import com.galnotra.sdk.base.report.SDKTrackService;
import com.galnotra.sdk.base.spi.ServiceManager;
import com.galnotra.sdk.base.spi.ServiceProvider;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.base.strategy.pay.cashier.CashierServiceImpl;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.context.SDKInternalContext;
import com.galnotra.sdk.lifecycle.SDKLifecycle;
import com.galnotra.sdk.lifecycle.SDKUIState;
import com.galnotra.sdk.core.async.ResultCallback;
import com.galnotra.sdk.abroad.payment.IapPaymentProxy;
import com.galnotra.sdk.payment.LLHProductPayParams;
import com.galnotra.sdk.payment.cashier.CashierService;
import com.galnotra.sdk.payment.cashier.LLHStoreKitCashierConfig;
import com.galnotra.sdk.payment.iap.IapPayService;
import com.galnotra.sdk.payment.iap.IapServiceFactory;
import com.galnotra.sdk.payment.interceptor.PluginRegisterInterceptor;
import com.galnotra.sdk.report.DAPReportServiceImpl;
import com.galnotra.sdk.report.ReportContextImpl;
import com.galnotra.sdk.report.ReportLifecycleInterceptor;
import com.galnotra.sdk.special.uiless.LilithUILess;
import com.galnotra.sdk.track.AliGameTracker;
import com.galnotra.sdk.track.AliSDKTracker;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import sh.lilith.lilithpsp.LilithPSP;

/**
 * The SDK's front. The program has one front, handed out by getInstance; a variant overrides the
 * methods that open screens.
 */
public class LilithSDK {
    private static LilithSDK sInstance;

    private static final String TAG = "LilithSDK";

    private Application mApplication;
    private int mOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private SDKInternalContext mSDKContext;
    private ReportContextImpl mReportContext;
    private ParkInitCallback mParkInitCallback;
    private boolean mCaptchaState;
    private boolean mPSPStarted;

    public static synchronized LilithSDK getInstance() {
        if (sInstance == null) {
            // The program's front is the UI-less variant, which opens the account screens.
            sInstance = new LilithUILess();
        }
        return sInstance;
    }

    /**
     * Starts the SDK with the application; called once from the Application's onCreate.
     */
    public void init(Application application) {
        mApplication = application;
        SDKConfig.INSTANCE.init(application, true);
        SDKConfig.INSTANCE.readConfigParams();
        SDKRuntime.getInstance().init(application);
        LLog.setDebug(getConfigParmsInfo().isSDKDebug());
        mSDKContext = new SDKInternalContext.Builder().buildType(BuildConfig.BUILD_TYPE).build();
        mSDKContext.create(application);
        ServiceManager.getInstance().register(GameTrackService.class, new AliGameTracker(mSDKContext));
        ServiceManager.getInstance().register(SDKTrackService.class, new AliSDKTracker());
        ServiceManager.getInstance().register(CashierService.class, new CashierServiceImpl(mSDKContext));
        initReportCenter();
        mSDKContext.getLifecycle().addInterceptor(new PluginRegisterInterceptor());
        mSDKContext.getLifecycle().moveTo(SDKLifecycle.State.Configured);
        // SDK results come back as broadcasts and go on to the observers.
        ContextCompat.registerReceiver(application, new SDKBroadCastReceiver(this::notifySDKObservers),
                new IntentFilter(Constants.BroadcastConstants.getRequiredAction(application)), ContextCompat.RECEIVER_NOT_EXPORTED);
        // The abuse-prevention results (26, 62, 63) open the identity page or the limit alert.
        new AbusePreventionDialogManager().onCreate();
    }

    public SDKInternalContext getSDKContext() {
        return mSDKContext;
    }

    /**
     * Registers the game's observer of SDK results.
     */
    public void addSDKObserver(SDKObserver observer) {
        Observables.getPublic().addObserver(observer);
    }

    public void removeSDKObserver(SDKObserver observer) {
        Observables.getPublic().deleteObserver(observer);
    }

    /**
     * Tells the game's observers of a result whose first element is its type.
     */
    public void notifySDKObservers(Object[] result) {
        Observables.getPublic().notifyObservers((int) result[0], Arrays.copyOfRange(result, 1, result.length));
    }

    public Activity getActivity() {
        return SDKUIState.Companion.getInternal().getCurrentActivity();
    }

    public WeakReference<Activity> getActivityReference() {
        return SDKUIState.Companion.getInternal().getCurrentActivityRef();
    }

    public ConfigParmsInfo getConfigParmsInfo() {
        return SDKRuntime.getInstance().getConfigParmsInfo();
    }

    public void setConfigParmsInfo(ConfigParmsInfo configParmsInfo) {
        SDKRuntime.getInstance().setConfigParmsInfo(configParmsInfo);
    }

    public boolean isForeign() {
        return SDKConfig.INSTANCE.isForeign();
    }

    public String getAppId() {
        return getConfigParmsInfo().getAppId();
    }

    public ParkInitCallback getParkInitCallback() {
        return mParkInitCallback;
    }

    public void setParkInitCallback(ParkInitCallback parkInitCallback) {
        mParkInitCallback = parkInitCallback;
    }

    /**
     * Registers the DAP report service and lets the SDK's lifecycle drive its reporters; once a start.
     */
    public void initReportCenter() {
        if (mReportContext != null && mReportContext.getMSDKContext() == mSDKContext) {
            return;
        }
        mReportContext = new ReportContextImpl(mSDKContext);
        ServiceManager.getInstance().register(DAPReportService.class, new DAPReportServiceImpl(mSDKContext, mReportContext));
        mSDKContext.getLifecycle().addInterceptor(new ReportLifecycleInterceptor(mReportContext));
    }

    public DAPReportService getReportCenter() {
        return ServiceManager.getInstance().get(DAPReportService.class);
    }

    public boolean isMainProcess() {
        return getApplication().getPackageName().equals(Application.getProcessName());
    }

    public boolean isSDKProcess() {
        return !isMainProcess();
    }

    /**
     * Ends the SDK's own processes (the app's other processes) after the delay.
     */
    public void killSDKProcess(long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ActivityManager manager = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid != Process.myPid() && info.processName.startsWith(getApplication().getPackageName() + ":")) {
                    Process.killProcess(info.pid);
                }
            }
        }, delayMillis);
    }

    /**
     * Closes the game's screens and ends its main process.
     */
    public void quitMainProcess() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }

    public void quitGameAllProcess() {
        killSDKProcess(0);
        quitMainProcess();
    }

    public void setCaptchaState(boolean captchaState) {
        mCaptchaState = captchaState;
    }

    public void reportTraceLog(String eventName, String msg) {
        LLog.reportTraceLog(eventName, msg);
    }

    public void reportPaySuccess() {
        LLog.reportTraceLog("pay_success", "");
    }

    public void reportPayFailed() {
        LLog.reportTraceLog("pay_failed", "");
    }

    public void reportDownload(String fileName, int size, String startTime, String endTime, boolean result) {
        LLog.reportTraceLog("download", fileName + " size=" + size + " start=" + startTime + " end=" + endTime + " result=" + result);
    }

    public void reportEndLogin(int loginType, String appUid, String loginId, boolean isNewReg) {
        LLog.reportTraceLog("end_login", "loginType=" + loginType + " appUid=" + appUid + " newReg=" + isNewReg);
    }

    /**
     * Opens the customer service page for the player logged in now; params is the page's extra
     * info (for example the close-account action).
     */
    public void showCustomerServicePage(String params) {
        if (!mPSPStarted) {
            LilithPSP.init(mApplication, isForeign());
            mPSPStarted = true;
        }
        User user = queryCurrentUser();
        RoleInfo role = UserManager.getInstance().getRoleInfo();
        LilithPSP.login(getAppId(), user == null ? "" : String.valueOf(user.getAppUid()), user == null ? "" : user.getAppToken(),
                role == null ? 0 : Long.parseLong(role.getRoleId()), SDKConfig.INSTANCE.getLocale().toLanguageTag(), getAppId(), "", null);
        LilithPSP.showPageWithExtInfo(params);
    }

    public PluginManagerCenter getMainManagerCenter() {
        return PluginManagerCenter.getInstance();
    }

    public UserInfo queryCurrentUserInfo() {
        User user = queryCurrentUser();
        return user != null ? user.userInfo : null;
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * The orientation the SDK's own screens take.
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    /**
     * The orientation set for the SDK's own screens, SCREEN_ORIENTATION_UNSPECIFIED until one is
     * set.
     */
    public int getOrientation() {
        return mOrientation;
    }

    public User queryCurrentUser() {
        return UserManager.getInstance().getCurrentUser();
    }

    /*
     * Account screens. The front that getInstance hands out (LilithUILess) opens them; this plain
     * front has no screens of its own and only logs the call.
     */
    private void noScreen(String method) {
        LLog.w(TAG, method + ": this front opens no account screens");
    }

    public void startLogin(Activity activity) {
        noScreen("startLogin");
    }

    public void startLogin(Activity activity, int loginInterface) {
        noScreen("startLogin");
    }

    public void startCodeTest(Activity activity, String deviceId) {
        noScreen("startCodeTest");
    }

    public void bindLogin(Activity activity, LoginType type) {
        noScreen("bindLogin");
    }

    public void startBindAccount(Activity activity) {
        noScreen("startBindAccount");
    }

    public void showSwitchAccount(Activity activity) {
        noScreen("showSwitchAccount");
    }

    public void startSwitchAccount(Activity activity, LoginType type) {
        noScreen("startSwitchAccount");
    }

    public void startSwitchAccount(Activity activity) {
        noScreen("startSwitchAccount");
    }

    public void startBindEmail(Activity activity, String email, String code) {
        noScreen("startBindEmail");
    }

    public void startSendEmailCode(Activity activity, String email) {
        noScreen("startSendEmailCode");
    }

    public void startBindEmailUseSDK(Activity activity) {
        noScreen("startBindEmailUseSDK");
    }

    public void switchOrLinkAccount(Activity activity) {
        noScreen("switchOrLinkAccount");
    }

    /**
     * Registers the native bridge of this front; the UI-less front registers its own.
     */
    public void initJniBridge() {
        JniBridge.setInstance(new JniBridge());
    }

    public void startPay(Activity activity, LLHProductPayParams payParams) {
        IapPaymentProxy.getInstance().doPay(activity, payParams);
    }

    /** The game's consume of recovered gift or points purchases: product ids and each one's context, joined by ";". */
    public void consumeGoods(String productIds, String exts) {
        IapServiceFactory.getInstance().consumeGoods(Arrays.asList(productIds.split(";")), Arrays.asList(exts.split(";")));
    }

    /** The store channel the purchases go through: the name of the first registered IapPayService. */
    public String getRuntimeChannelName() {
        List<ServiceProvider<IapPayService>> channels = ServiceManager.getInstance().getAll(IapPayService.class);
        return channels.isEmpty() ? "" : channels.get(0).getName();
    }

    public void getCashierConfig(ResultCallback<LLHStoreKitCashierConfig, Unit> callback) {
        ServiceManager.getInstance().require(CashierService.class).getCashierConfig(callback);
    }

    /**
     * Hands the picture at localPath to the Facebook app's share. The callback hears -1 when
     * Facebook is missing or the file cannot go to it, and success once Facebook has it.
     */
    public void facebookSharePhoto(Activity activity, String localPath, String gameObject, SDKRemoteCallback callback) {
        boolean shared = ShareManager.getInstance().share(activity, ShareManager.FACEBOOK_PACKAGE, null, localPath);
        callback.onResult(shared, shared ? 0 : -1, null);
    }

    /**
     * Shares the picture at localPath to the Twitter app. The callback hears -1 when Twitter is
     * missing or the file cannot go to it, and success once the activity is back from Twitter.
     */
    public void twitterSharePhoto(Activity activity, String localPath, String gameObject, SDKRemoteCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("share_file_path", localPath);
        LoginStrategyFactory.getInstance().createStrategy(activity, LoginType.TYPE_TWITTER_LOGIN, (BaseLoginStrategy.PreLoginListener) null)
                .doAction(10, bundle, callback::onResult);
    }

    /**
     * The game's activity is back in front (from an app the SDK opened, a share for one); the
     * SDK's observers of that activity hear it. At the start it first asks for the terms.
     */
    public void onResume(Activity activity) {
        EulaManager.showAtStart(activity);
        getReportCenter().onGameActivityResume(activity);
        Observables.getInternal().notifyObservers(Constants.ObserverConstants.CMD_ACTIVITY_LIFECYCLE, activity, ActivityLifeCycleObserver.EVENT_RESUME);
    }
}
