package com.galnotra.sdk;

import android.app.Activity;
import android.app.Application;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.core.async.ResultCallback;
import com.galnotra.sdk.payment.LLHProductPayParams;
import com.galnotra.sdk.payment.cashier.LLHStoreKitCashierConfig;

import kotlin.Unit;

/**
 * The SDK's front. The program has one front, handed out by getInstance; a variant overrides the
 * methods that open screens.
 */
public class LilithSDK {
    private static LilithSDK sInstance;

    private Application mApplication;
    private int mOrientation;

    public static synchronized LilithSDK getInstance() {
        if (sInstance == null) {
            sInstance = new LilithSDK();
        }
        return sInstance;
    }

    /**
     * Starts the SDK with the application; called once from the Application's onCreate.
     */
    public void init(Application application) {
        mApplication = application;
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

    public User queryCurrentUser() {
        throw new IllegalStateException("not built yet: [C]");
    }

    public void startBindEmailUseSDK(Activity activity) {
        throw new IllegalStateException("not built yet: [C]");
    }

    public void switchOrLinkAccount(Activity activity) {
        throw new IllegalStateException("not built yet: [C]");
    }

    public void startPay(Activity activity, LLHProductPayParams payParams) {
        throw new IllegalStateException("not built yet: [G]");
    }

    public void getCashierConfig(ResultCallback<LLHStoreKitCashierConfig, Unit> callback) {
        throw new IllegalStateException("not built yet: [G]");
    }

    public void facebookSharePhoto(Activity activity, String localPath, String gameObject, SDKRemoteCallback callback) {
        throw new IllegalStateException("not built yet: [J]");
    }

    public void twitterSharePhoto(Activity activity, String localPath, String gameObject, SDKRemoteCallback callback) {
        throw new IllegalStateException("not built yet: [J]");
    }
}
