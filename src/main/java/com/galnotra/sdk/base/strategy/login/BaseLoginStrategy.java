/*
 * Builds login strategies by reflection and runs a shared pre-login sequence for three kinds of
 * flow: login, bind and action re-auth. Each start method clears the extra bundle, records the
 * flow kind, builds a string map from the caller's login info plus the type's login and auth
 * codes, and passes it to the subclass's doPreLogin. The subclass reports back through
 * notifyPreLoginFinish, which posts the result to the listener on the main looper and then acts on
 * the flow kind: a login goes to LoginHandler with the extras, and a re-auth calls onActionReAuth.
 * A start method must run before notifyPreLoginFinish, since that method reads the flow kind and
 * the extras the start method left behind.
 */
package com.galnotra.sdk.base.strategy.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galnotra.sdk.account.base.handler.LoginHandler;
import com.galnotra.sdk.base.ActivityLifeCycleObserver;
import com.galnotra.sdk.base.handler.HandlerFactory;
import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.base.strategy.BaseStrategy;
import com.galnotra.sdk.base.ui.Loading;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.context.SDKContext;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseLoginStrategy extends
        BaseStrategy<BaseLoginStrategy.PreLoginListener, LoginType> {
    private static final String TAG = "BaseLoginStrategy";
    /**
     * Values of mStrategyType: each start method sets one, and notifyPreLoginFinish reads it to
     * choose the follow-up step.
     */
    protected final static int TYPE_LOGIN = 1;
    protected final static int TYPE_BIND = 2;
    protected final static int TYPE_ACTION_REAUTH = 3;
    /**
     * When a subclass sets this, preLogin adds it to the internal observables on every start call.
     */
    protected ActivityLifeCycleObserver mActivityLifeCycleObserver = null;
    /**
     * Static, so all strategy instances share it: whichever start method ran last decides the
     * branch taken by any instance's notifyPreLoginFinish.
     */
    public static int mStrategyType;
    /**
     * Copied into every pre-login map before type and auth_type are added, so those two keys
     * overwrite entries with the same names.
     */
    protected Map<String, String> mLoginInfo;
    protected boolean mHandlePreLoginErr = true;
    /**
     * Cleared at each start. It then holds the caller's extras for a login, or action_id and
     * action_bundle for a re-auth, plus any user_extra bundle. This same instance is passed to
     * LoginHandler.login and returned by getExtraInfo.
     */
    protected final Bundle mExtraInfo = new Bundle();

    /**
     * Set only by the four-argument constructor, so it stays null for strategies built through the
     * older signature.
     */
    protected SDKContext mSDKContext;
    private Loading mProgressDialog;

    /**
     * Tries the constructor taking an SDKContext first and falls back to the older one without it.
     */
    @SuppressWarnings("unchecked")
    public static BaseLoginStrategy createStrategy(SDKContext context, Activity activity, LoginType type, Class<? extends BaseLoginStrategy> clz, PreLoginListener listener) {
        // A null class returns null without logging anything.
        if (null == clz) {
            return null;
        }

        // Any exception lands in the catch: a missing constructor, an access error, or an
        // exception thrown inside the constructor. In every such case the older signature is tried
        // next.
        try {
            Class<?>[] paramTypes = {SDKContext.class, Activity.class, LoginType.class, PreLoginListener.class};
            Constructor<? extends BaseLoginStrategy> constructor = clz.getDeclaredConstructor(paramTypes);
            // getDeclaredConstructor also finds non-public constructors, and this lets the
            // protected ones be invoked.
            constructor.setAccessible(true);
            return constructor.newInstance(context, activity, type, listener);
        } catch (Exception e) {
            LLog.i(TAG, "createStrategy(" + clz.getName() + ") with SDKContext not found. Use old constructor.");
        }

        try {
            Class<?>[] paramTypes = {Activity.class, LoginType.class, PreLoginListener.class};
            Constructor<? extends BaseLoginStrategy> constructor = clz.getDeclaredConstructor(paramTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(activity, type, listener);
        } catch (Exception e) {
            LLog.w(TAG, "createStrategy:", e);
        }
        // Reached only when neither signature produced an instance; the failure of the second
        // attempt is logged as a warning.
        return null;
    }

    protected BaseLoginStrategy(Activity activity, LoginType type, PreLoginListener listener) {
        super(activity, type, listener);
    }

    protected BaseLoginStrategy(SDKContext context, Activity activity, LoginType type, PreLoginListener listener) {
        // The context is assigned only after the three-argument constructor chain has returned.
        this(activity, type, listener);
        mSDKContext = context;
    }

    public final void startLogin() {
        startLogin(null);
    }

    public final void startLogin(Bundle extra) {
        // Clearing first keeps extras from an earlier flow out of this login.
        mExtraInfo.clear();
        if (null != extra) {
            mExtraInfo.putAll(extra);
        }
        mStrategyType = TYPE_LOGIN;
        Map<String, String> info = new HashMap<>();
        // session_id goes in before mLoginInfo, so a session_id in the login info replaces it. If
        // extra lacks the key, getString yields null and the map stores a null value.
        if (extra != null) info.put("session_id", extra.getString("session_id"));
        if (null != mLoginInfo) info.putAll(mLoginInfo);
        // A code of -1 is left out. Any other code is sent as its decimal string; for example,
        // auth type 2 becomes "2".
        if (mType != null) {
            if (mType.getLoginType() != -1) {
                info.put("type", "" + mType.getLoginType());
            }
            if (mType.getAuthType() != -1) {
                info.put("auth_type", "" + mType.getAuthType());
            }
        }
        preLogin(info);
    }

    /**
     * Like startLogin, but a successful pre-login only reaches the listener, which binds.
     */
    public final void startBind() {
        // Bind takes no caller extras, so mExtraInfo stays empty. On success the switch in
        // notifyPreLoginFinish falls to default.
        mExtraInfo.clear();
        mStrategyType = TYPE_BIND;
        Map<String, String> info = new HashMap<>();
        if (null != mLoginInfo) info.putAll(mLoginInfo);
        if (mType != null) {
            if (mType.getLoginType() != -1) info.put("type", "" + mType.getLoginType());
            if (mType.getAuthType() != -1) info.put("auth_type", "" + mType.getAuthType());
        }
        preLogin(info);
    }

    public final void startActionReAuth(int requestCode, Bundle bundle) {
        mExtraInfo.clear();
        mStrategyType = TYPE_ACTION_REAUTH;
        // action_id and action_bundle are read back in notifyPreLoginFinish and handed to
        // onActionReAuth, whether the pre-login succeeds or fails.
        mExtraInfo.putInt("action_id", requestCode);
        if (null != bundle) {
            mExtraInfo.putBundle("action_bundle", bundle);
        }
        Map<String, String> info = new HashMap<>();
        if (null != mLoginInfo) {
            info.putAll(mLoginInfo);
        }
        if (mType != null) {
            if (mType.getLoginType() != -1) {
                info.put("type", "" + mType.getLoginType());
            }
            if (mType.getAuthType() != -1) {
                info.put("auth_type", "" + mType.getAuthType());
            }
        }
        preLogin(info);
    }

    private void preLogin(Map<String, String> info) {
        // The observer is added before doPreLogin, so it is in place if the subclass shows UI or
        // starts another activity.
        if (null != mActivityLifeCycleObserver) {
            Observables.getInternal().addObserver(mActivityLifeCycleObserver, 1);
        }
        doPreLogin(info);

        // The trace is written after doPreLogin returns. A player_id that mLoginInfo did not
        // supply prints as "null"; for example, an info map with only type 3 logs
        // "playerId=null,type=3".
        StringBuilder traceBuilder = new StringBuilder();
        traceBuilder.append("playerId=" + info.get("player_id"));
        traceBuilder.append(",type=" + info.get("type"));

        LLog.reportTraceLog("begin_login", "login", traceBuilder.toString());
    }

    /**
     * Subclasses start the provider-specific step here. In the flows shown, a result is delivered
     * only when the subclass calls notifyPreLoginFinish.
     */
    protected abstract void doPreLogin(Map<String, String> info);

    /**
     * Empty by default; subclasses override it to stop an ongoing pre-login.
     */
    public void cancel() {
    }

    /**
     * Empty by default, so the listener is never called unless a subclass overrides this.
     */
    public void doAction(int action, Bundle option, ActionListener listener) {
    }

    /**
     * Called only from notifyPreLoginFinish during a re-auth flow. extra is null when
     * startActionReAuth got no bundle.
     */
    protected void onActionReAuth(boolean success, int errorCode, int requestCode, final Bundle extra) {
    }

    protected void notifyPreLoginFinish(final boolean success, final int errorCode, final Map<String, String> info) {
        // Listener callbacks are posted to the main looper and run later. The LoginHandler call
        // and onActionReAuth run straight away on the calling thread, so they happen before the
        // listener hears the result.
        Handler handler = new Handler(Looper.getMainLooper());
        if (success) {
            if (null != mListener) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        mListener.onSuccess(errorCode, info, BaseLoginStrategy.this);
                    }
                });
            }
            switch (mStrategyType) {
                case TYPE_LOGIN:
                    HandlerFactory.get(LoginHandler.class).login(info, mExtraInfo);
                    break;
                case TYPE_ACTION_REAUTH:
                    // getInt would return 0 for a missing key, but startActionReAuth always stores
                    // action_id.
                    onActionReAuth(true, 0, mExtraInfo.getInt("action_id"), mExtraInfo.getBundle("action_bundle"));

                    break;
                default:
                    break;
            }
        } else {
            // The failure trace is written only when the strategy has a type, because it is tagged
            // with the type's name.
            if (mType != null) {
                LLog.reportTraceDebugLog(mType.name(), "pre login failed, strategy type = " + getStrategyType() + ", errcode = " + errorCode);
            }
            if (null != mListener) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        mListener.onFail(errorCode, info, BaseLoginStrategy.this);
                    }
                });
            }
            // On failure only a re-auth gets a follow-up. Login and bind failures reach the
            // listener alone.
            if (getStrategyType() == TYPE_ACTION_REAUTH) {
                onActionReAuth(false, errorCode, mExtraInfo.getInt("action_id"), mExtraInfo.getBundle("action_bundle"));
            }
        }
    }

    /** Shows a progress dialog over the activity until cancelPendingLogin. */
    protected void showProgressDialog(Activity activity, String message) {
        mProgressDialog = new Loading(activity, message);
        mProgressDialog.show();
    }

    /** Closes the progress dialog of a login that waited for the server. */
    protected void cancelPendingLogin() {
        // Does nothing if showProgressDialog never ran.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Created on first use inside mExtraInfo, so the next start method's clear() removes it along
     * with the other extras.
     */
    protected Bundle getUserExtra() {
        if (mExtraInfo.containsKey("user_extra")) {
            return mExtraInfo.getBundle("user_extra");
        }
        Bundle userExtra = new Bundle();
        mExtraInfo.putBundle("user_extra", userExtra);
        return userExtra;
    }

    protected void putUserExtra(String key, String val) {
        // A null or empty key is ignored without any error.
        if (TextUtils.isEmpty(key)) {
            // value 允许为空
            return;
        }
        getUserExtra().putString(key, val);
    }

    /**
     * Both callbacks run on the main thread. errorCode is whatever the subclass passed to
     * notifyPreLoginFinish, including on success.
     */
    public interface PreLoginListener {
        void onSuccess(int errorCode, Map<String, String> info, BaseLoginStrategy strategy);

        void onFail(int errorCode, Map<String, String> info, BaseLoginStrategy strategy);
    }

    /** Other names callers implement PreLoginListener under. */
    public interface LoginListener extends PreLoginListener {}
    public interface LoginResultListener extends PreLoginListener {}
    public interface LoginStrategyListener extends PreLoginListener {}
    public interface StrategyListener extends PreLoginListener {}
    public interface StrategyCallback extends PreLoginListener {}

    /**
     * Receives the outcome of doAction; the base class never calls it.
     */
    public interface ActionListener {
        void onResult(boolean success, int errorCode, Bundle extra);
    }

    public interface ResultCallback extends ActionListener {}

    /** The variant of a type's strategy that the factory builds; there is one. */
    public enum StrategyType { DEFAULT }

    /**
     * Returns this so it can be chained with setLoginInfo.
     */
    public BaseLoginStrategy setHandlePreLoginError(boolean handlePreLoginErr) {
        mHandlePreLoginErr = handlePreLoginErr;
        return this;
    }

    /**
     * Keeps the caller's map reference rather than a copy, and every start call reads it again, so
     * later changes to that map affect later pre-logins.
     */
    public BaseLoginStrategy setLoginInfo(Map<String, String> loginInfo) {
        mLoginInfo = loginInfo;
        return this;
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    public Map<String, String> getLoginInfo() {
        return mLoginInfo;
    }

    /**
     * The base class returns null; subclasses may return a display name instead.
     */
    public String getLoginName() {
        return null;
    }

    /**
     * Reads the shared static field, so it reflects the flow most recently started by any
     * instance.
     */
    protected final int getStrategyType() {
        return mStrategyType;
    }

}
