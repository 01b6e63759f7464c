package com.galnotra.sdk.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.galnotra.sdk.ActionCallback;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Base of the SDK's own screens. They show in the SDK's locale and in the orientation set with
 * LilithSDK.setOrientation, may run full screen, immersive or as a dialog, register callbacks with
 * the SDK's internal observers, and, when marked {@link NotifyLifeCycle}, tell those observers of
 * their lifecycle (see {@link ActivityLifeCycleObserver}).
 */
public class BaseActivity extends FragmentActivity {

    /**
     * The locale the SDK's screens show in; null until the first one is created.
     */
    public static Locale appLocale;

    /**
     * The SDK's screens alive now, oldest first.
     */
    private static final List<WeakReference<BaseActivity>> sActivities = new ArrayList<>();

    private boolean mFullScreen;

    /**
     * The orientation set with LilithSDK.setOrientation, SCREEN_ORIENTATION_UNSPECIFIED (-1) when
     * none was set.
     */
    public static int getOrientation() {
        return LilithSDK.getInstance().getOrientation();
    }

    /**
     * The orientation the SDK's screens are fixed to, -1 when they follow the screen.
     */
    public static int getFixedOrientation() {
        return getOrientation();
    }

    /**
     * The screen's orientation now, as SCREEN_ORIENTATION_LANDSCAPE or _PORTRAIT; -1 when unknown.
     */
    public static int getScreenOrientation() {
        Application application = LilithSDK.getInstance().getApplication();
        int orientation = application == null ? Configuration.ORIENTATION_UNDEFINED
                : application.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /**
     * The fixed orientation, or the screen's when none is fixed.
     */
    public static int getDefaultOrientation() {
        int orientation = getFixedOrientation();
        return orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED ? orientation : getScreenOrientation();
    }

    /**
     * Finishes every SDK screen still open.
     */
    public static void finishAll() {
        List<WeakReference<BaseActivity>> activities;
        synchronized (sActivities) {
            activities = new ArrayList<>(sActivities);
        }
        for (WeakReference<BaseActivity> reference : activities) {
            BaseActivity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static void finishAllActivities() {
        finishAll();
    }

    /**
     * Closes the SDK's screens and ends the game's processes.
     */
    public static void exitApp() {
        finishAll();
        LilithSDK.getInstance().quitGameAllProcess();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        appLocale = SDKConfig.INSTANCE.getLocale();
        if (!appLocale.equals(AppUtils.getAppLocale(newBase))) {
            Configuration config = new Configuration();
            config.setLocale(appLocale);
            applyOverrideConfiguration(config);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int orientation = getFixedOrientation();
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(orientation);
        }
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (isDialogStyle()) {
            // What lies behind shows through, dimmed, where the theme lets it.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        synchronized (sActivities) {
            sActivities.add(new WeakReference<>(this));
        }
        notifyLifeCycle(ActivityLifeCycleObserver.EVENT_CREATE, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        notifyLifeCycle(ActivityLifeCycleObserver.EVENT_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        notifyLifeCycle(ActivityLifeCycleObserver.EVENT_PAUSE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (sActivities) {
            for (Iterator<WeakReference<BaseActivity>> it = sActivities.iterator(); it.hasNext(); ) {
                BaseActivity activity = it.next().get();
                if (activity == null || activity == this) {
                    it.remove();
                }
            }
        }
        notifyLifeCycle(ActivityLifeCycleObserver.EVENT_DESTROY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        notifyLifeCycle(ActivityLifeCycleObserver.EVENT_ACTIVITY_RESULT, requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system bars come back while another window has focus.
        if (hasFocus) {
            applySystemUi();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        doAfterSetContentView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        doAfterSetContentView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        doAfterSetContentView();
    }

    /**
     * Runs once the content is in place.
     */
    protected void doAfterSetContentView() {
        applySystemUi();
    }

    /**
     * Takes effect when called before onCreate.
     */
    public void setFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
    }

    /**
     * Hides the status bar.
     */
    public boolean isFullScreen() {
        return mFullScreen;
    }

    /**
     * Hides the navigation bar.
     */
    public boolean isNavigationHidden() {
        return false;
    }

    /**
     * Hides both system bars until the player swipes them in for a moment. (This replaces the
     * framework's notification-priority meaning of the name.)
     */
    @Override
    public boolean isImmersive() {
        return false;
    }

    /**
     * Whether the screen shows in landscape now.
     */
    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Whether the back key may leave the screen.
     */
    public boolean isBackEnabled() {
        return true;
    }

    /**
     * Shows the screen as a dialog over what lies behind.
     */
    public boolean isDialogStyle() {
        return false;
    }

    /**
     * Registers an observer of the SDK's internal actions.
     */
    public void registerCallback(ActionCallback actionCallback) {
        Observables.getInternal().addObserver(actionCallback);
    }

    /**
     * Registers an observer of the SDK's internal actions; observers with a higher id hear first.
     */
    public void registerCallback(ActionCallback actionCallback, int id) {
        Observables.getInternal().addObserver(actionCallback, id);
    }

    public void unregisterCallback(ActionCallback actionCallback) {
        Observables.getInternal().deleteObserver(actionCallback);
    }

    private void applySystemUi() {
        int flags = 0;
        if (isFullScreen()) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (isNavigationHidden()) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (isImmersive()) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        if (flags != 0) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | flags);
        }
    }

    private void notifyLifeCycle(int event, Object... eventArgs) {
        if (!getClass().isAnnotationPresent(NotifyLifeCycle.class)) {
            return;
        }
        Object[] args = new Object[eventArgs.length + 2];
        args[0] = this;
        args[1] = event;
        System.arraycopy(eventArgs, 0, args, 2, eventArgs.length);
        Observables.getInternal().notifyObservers(Constants.ObserverConstants.CMD_ACTIVITY_LIFECYCLE, args);
    }
}
