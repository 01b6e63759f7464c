package com.galnotra.sdk.base;

import com.galnotra.sdk.AuthHandler;
import com.galnotra.sdk.CaptchaVerifier;
import com.galnotra.sdk.EmailVerifyService;
import com.galnotra.sdk.GamesService;
import com.galnotra.sdk.OrderService;
import com.galnotra.sdk.PasswordService;
import com.galnotra.sdk.ServerListener;
import com.galnotra.sdk.TwitterHandler;
import com.galnotra.sdk.VerificationCodeRequester;
import com.galnotra.sdk.VerifyService;
import com.galnotra.sdk.base.handler.HandlerFactory;
import com.galnotra.sdk.base.strategy.pay.google.GoogleIapPayService;
import com.galnotra.sdk.base.strategy.pay.google.GooglePayManager;
import com.galnotra.sdk.payment.iap.IapPayService;
import com.galnotra.sdk.payment.iap.IapPaymentType;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galnotra.sdk.ActionCallback;
import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.UserSessionStore;
import com.galnotra.sdk.account.AccountService;
import com.galnotra.sdk.account.AccountServiceFactory;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.manager.ThreadManager;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.base.network.ParamsSigner;
import com.galnotra.sdk.base.network.RequestSigner;
import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.base.spi.ServiceManager;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.ParkwayEnvType;
import com.galnotra.sdk.compliance.ComplianceService;
import com.galnotra.sdk.compliance.LLHCompliance;
import com.galnotra.sdk.diagnosis.DiagnosisService;
import com.galnotra.sdk.llhdiagnosis.DiagnosisServiceImpl;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's runtime registry: its application, its configuration and its internal observers.
 * Callers reach it as SDKRuntime and as SdkCore.
 */
public class SDKRuntime {
    private static final SDKRuntime sInstance = new SDKRuntime();

    private Application mApplication;
    private ConfigParmsInfo mConfigParmsInfo;
    private final RequestSigner mRequestSigner = new ParamsSigner();
    private final Map<Integer, Object> mManagers = new HashMap<>();
    private final Map<Integer, Object> mStores = new HashMap<>();
    private final Map<Integer, Object> mServices = new HashMap<>();
    private final Map<Integer, Object> mHandlers = new HashMap<>();

    protected SDKRuntime() {
    }

    public static SDKRuntime getInstance() {
        return sInstance;
    }

    public static SDKRuntime get() {
        return sInstance;
    }

    /**
     * Starts the runtime with the application; the configuration is the one read from resources
     * until the park-way configuration replaces it.
     */
    public void init(Application application) {
        mApplication = application;
        mConfigParmsInfo = SDKConfig.INSTANCE.getConfigParams();
        mManagers.put(0, UserManager.getInstance());
        mStores.put(0, new UserSessionStore());
        AccountService accountService = AccountServiceFactory.getInstance();
        mServices.put(0, accountService);
        mHandlers.put(0, accountService);
        ServiceManager.getInstance().register(AccountService.class, accountService);
        ServiceManager.getInstance().register(DiagnosisService.class, new DiagnosisServiceImpl());
        ServiceManager.getInstance().register(ComplianceService.class, LLHCompliance.INSTANCE);
        // The account screens' requests: linking (2), passwords (6), the account check (20),
        // verification codes (21); Twitter sign-in (17), Steam sign-in (24); the captcha's
        // server verify (3) and check (26).
        mServices.put(2, new GamesService());
        mServices.put(3, HandlerFactory.get(VerifyService.class));
        mHandlers.put(26, HandlerFactory.get(CaptchaVerifier.class));
        mServices.put(6, HandlerFactory.get(PasswordService.class));
        mHandlers.put(20, HandlerFactory.get(EmailVerifyService.class));
        mHandlers.put(21, HandlerFactory.get(VerificationCodeRequester.class));
        mHandlers.put(17, HandlerFactory.get(TwitterHandler.class));
        mHandlers.put(24, HandlerFactory.get(AuthHandler.class));
        // The store purchase: the Google pay manager (1), the order service (28), the Google channel.
        GooglePayManager googlePayManager = new GooglePayManager();
        mManagers.put(1, googlePayManager);
        googlePayManager.onCreate();
        mServices.put(28, new OrderService());
        ServiceManager.getInstance().register(IapPayService.class, new GoogleIapPayService(), IapPaymentType.GOOGLE.getType());
    }

    /**
     * The SDK's managers by number: 0 is the user manager.
     */
    public Object getManager(int type) {
        return mManagers.get(type);
    }

    /**
     * The SDK's stores by number: 0 keeps the accounts logged in on this device.
     */
    public Object getStore(int type) {
        return mStores.get(type);
    }

    /**
     * The SDK's services by number: 0 is the account service.
     */
    public Object getService(int type) {
        return mServices.get(type);
    }

    /**
     * The SDK's request handlers by number: 0 is the account service.
     */
    public Object getHandler(int type) {
        return mHandlers.get(type);
    }

    /** Same as getService. */
    public Object getModule(int type) {
        return getService(type);
    }

    /** Same as getHandler. */
    public Object getRequestHandler(int type) {
        return getHandler(type);
    }

    public Object getDataManager(int type) {
        return getStore(type);
    }

    public Context getContext() {
        return mApplication;
    }

    public String getPackageName() {
        return mApplication.getPackageName();
    }

    public SharedPreferences getSharedPreferences(String name, int mode) {
        return mApplication.getSharedPreferences(name, mode);
    }

    /** Same as getConfigParmsInfo. */
    public ConfigParmsInfo getConfig() {
        return getConfigParmsInfo();
    }

    public ConfigParmsInfo getConfigParmsInfo() {
        return mConfigParmsInfo;
    }

    public void setConfigParmsInfo(ConfigParmsInfo configParmsInfo) {
        mConfigParmsInfo = configParmsInfo;
    }

    public ConfigParmsInfo getConfigParams() {
        return getConfigParmsInfo();
    }

    /**
     * A line shown under the SDK version on the SDK's screens: "test" in the test environment,
     * otherwise "".
     */
    public String getExtraVersionInfo() {
        return SDKConfig.INSTANCE.getCurrentParkwayEnv() == ParkwayEnvType.TYPE_TEST ? "test" : "";
    }

    public ThreadManager getThreadManager() {
        return ThreadManager.getInstance();
    }

    public void addObserver(ActionCallback observer, int priority) {
        Observables.getInternal().addObserver(observer, priority);
    }

    public void addObserver(ActionCallback observer) {
        Observables.getInternal().addObserver(observer);
    }

    public void deleteObserver(ActionCallback observer) {
        Observables.getInternal().deleteObserver(observer);
    }

    /** Same as addObserver. */
    public void registerCallback(ActionCallback observer) {
        addObserver(observer);
    }

    /** Same as addObserver. */
    public void registerCallback(ActionCallback observer, int priority) {
        addObserver(observer, priority);
    }

    /** Same as deleteObserver. */
    public void unregisterCallback(ActionCallback observer) {
        deleteObserver(observer);
    }

    public void registerServerListener(ServerListener listener) {
        addObserver(listener);
    }

    public void unregisterServerListener(ServerListener listener) {
        deleteObserver(listener);
    }

    public Locale getLocale() {
        return SDKConfig.INSTANCE.getLocale();
    }

    public RequestSigner getRequestSigner() {
        return mRequestSigner;
    }

    /**
     * Sends the SDK's start result (type 10000001): the park-way configuration when it succeeded,
     * else the error code; the SDK's receiver hands it to the ParkInitCallback.
     */
    public void dispatchResult(ConfigParmsInfo parkWayInfo, boolean success, String errMsg) {
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(mApplication));
        intent.putExtra("type", Constants.BroadcastConstants.TYPE_INIT_PARK_WAT_STATE);
        intent.putExtra("success", success);
        intent.putExtra("park_way_info", parkWayInfo);
        intent.putExtra("err_msg", errMsg);
        mApplication.sendBroadcast(intent);
    }

    /**
     * Asks for the VIP state again (type 38), as after the VIP page closed.
     */
    public void sendRefreshVipBroadcast() {
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(mApplication));
        intent.putExtra("type", Constants.BroadcastConstants.TYPE_VIP_REFRESH_HEART_BEAT);
        mApplication.sendBroadcast(intent);
    }
}
