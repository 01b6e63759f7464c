package com.galnotra.sdk.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.galnotra.sdk.ActionCallback;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.manager.ThreadManager;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.base.network.RequestSigner;
import com.galnotra.sdk.base.observer.Observables;

/**
 * The SDK's runtime registry: its application, its configuration and its internal observers.
 * Callers reach it as SDKRuntime and as SdkCore.
 */
public class SDKRuntime {
    private static final SDKRuntime sInstance = new SDKRuntime();

    private Application mApplication;
    private ConfigParmsInfo mConfigParmsInfo;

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

    public ConfigParmsInfo getConfigParmsInfo() {
        return mConfigParmsInfo;
    }

    public void setConfigParmsInfo(ConfigParmsInfo configParmsInfo) {
        mConfigParmsInfo = configParmsInfo;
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

    public RequestSigner getRequestSigner() {
        throw new IllegalStateException("not built yet: [C]");
    }
}
