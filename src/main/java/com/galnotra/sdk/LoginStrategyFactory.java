package com.galnotra.sdk;

import android.app.Activity;

import com.galnotra.sdk.base.config.AndroidResConfig;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.Constants.ConfigConstants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;

import java.util.EnumMap;
import java.util.Map;

/**
 * Creates the login strategies and answers which features are on.
 */
public class LoginStrategyFactory {
    private static final String TAG = "LoginStrategyFactory";
    private static final LoginStrategyFactory sInstance = new LoginStrategyFactory();
    private static final String LOGIN = "com.galnotra.sdk.base.strategy.login.";

    /** Each login type's strategy, by class name: a class that is not built in gives no strategy. */
    private final Map<LoginType, String> mStrategies = new EnumMap<>(LoginType.class);
    /** Each login type's on/off switch, a bool resource. */
    private final Map<LoginType, String> mSwitches = new EnumMap<>(LoginType.class);

    private LoginStrategyFactory() {
        mStrategies.put(LoginType.TYPE_AUTO_LOGIN, LOGIN + "AutoLoginStrategy");
        mStrategies.put(LoginType.TYPE_QUICK_LOGIN, LOGIN + "QuickLoginStrategy");
        mStrategies.put(LoginType.TYPE_LILITH_LOGIN, LOGIN + "EmailLoginStrategy");
        mStrategies.put(LoginType.TYPE_EMAIL_LOGIN, LOGIN + "EmailLoginStrategy");
        mStrategies.put(LoginType.TYPE_STEAM_LOGIN, LOGIN + "steam.SteamLoginStrategy");
        mStrategies.put(LoginType.TYPE_TWITTER_LOGIN, LOGIN + "twitter.TwitterLoginStrategy");

        mSwitches.put(LoginType.TYPE_AUTO_LOGIN, ConfigConstants.KEY_INFO_SDK_SWITCHER_LOGIN_AUTO);
        mSwitches.put(LoginType.TYPE_QUICK_LOGIN, ConfigConstants.KEY_INFO_SDK_SWITCHER_LOGIN_QUICK);
        mSwitches.put(LoginType.TYPE_LILITH_LOGIN, ConfigConstants.KEY_INFO_SDK_SWITCHER_LOGIN_LILITH);
        mSwitches.put(LoginType.TYPE_EMAIL_LOGIN, ConfigConstants.KEY_INFO_SDK_SWITCHER_LOGIN_LILITH);
        mSwitches.put(LoginType.TYPE_MOBILE_LOGIN, ConfigConstants.KEY_INFO_SDK_SWITCHER_LOGIN_MOBILE);
        mSwitches.put(LoginType.TYPE_FACEBOOK_LOGIN, ConfigConstants.KEY_INFO_SDK_SWITCHER_LOGIN_FB);
        mSwitches.put(LoginType.TYPE_GOOGLE_LOGIN, ConfigConstants.KEY_INFO_SDK_SWITCHER_LOGIN_GOOGLE);
        mSwitches.put(LoginType.TYPE_GOOGLE_PLUS_LOGIN, ConfigConstants.KEY_INFO_SDK_SWITCHER_LOGIN_GOOGLE_PLUS);
        mSwitches.put(LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN, ConfigConstants.KEY_INFO_SDK_SWITCHER_LOGIN_GOOGLE_PLAY_GAMES_SERVICES);
        mSwitches.put(LoginType.TYPE_LINE_LOGIN, ConfigConstants.KEY_INFO_SDK_SWITCHER_LOGIN_LINE);
        mSwitches.put(LoginType.TYPE_QQ_LOGIN, ConfigConstants.KEY_INFO_SDK_SWITCHER_LOGIN_QQ);
        mSwitches.put(LoginType.TYPE_WECHAT_LOGIN, ConfigConstants.KEY_INFO_SDK_SWITCHER_LOGIN_WECHAT);
        mSwitches.put(LoginType.TYPE_WEIBO_LOGIN, ConfigConstants.KEY_INFO_SDK_SWITCHER_LOGIN_WEIBO);
        mSwitches.put(LoginType.TYPE_TIKTOK_LOGIN, ConfigConstants.KEY_INFO_SDK_SWITCHER_LOGIN_TIKTOK);
        mSwitches.put(LoginType.TYPE_STEAM_LOGIN, ConfigConstants.KEY_INFO_SDK_SWITCHER_LOGIN_STEAM);
        mSwitches.put(LoginType.TYPE_TWITTER_LOGIN, ConfigConstants.KEY_INFO_SDK_SWITCHER_LOGIN_TWITTER);
    }

    public static LoginStrategyFactory getInstance() {
        return sInstance;
    }

    public boolean isEnabled(FeatureFlag flag) {
        return AndroidResConfig.getConfigValue(SDKConfig.INSTANCE.getContext(), flag.getKey(), false);
    }

    /**
     * A new strategy for the type that reports its pre-login to the listener, or null when the type
     * has none.
     */
    public BaseLoginStrategy createStrategy(Activity activity, LoginType type, BaseLoginStrategy.PreLoginListener listener) {
        Class<? extends BaseLoginStrategy> clazz = strategyClass(type);
        if (clazz == null) {
            LLog.w(TAG, "createStrategy: no strategy for " + type);
            return null;
        }
        return BaseLoginStrategy.createStrategy(LilithSDK.getInstance().getSDKContext(), activity, type, clazz, listener);
    }

    /**
     * A new strategy without a listener; the login's result reaches LoginCallbacks. Each type has
     * one variant, so any strategyType (null included) gives it.
     */
    public BaseLoginStrategy createStrategy(Activity activity, LoginType type, BaseLoginStrategy.StrategyType strategyType) {
        return createStrategy(activity, type, (BaseLoginStrategy.PreLoginListener) null);
    }

    /**
     * Whether the type's strategy class is registered and can be loaded.
     */
    public boolean isLoginTypeSupported(LoginType type) {
        return strategyClass(type) != null;
    }

    /**
     * Whether the app turns the type on (its switcher bool resource; off when there is none).
     */
    public boolean isLoginTypeEnabled(LoginType type) {
        String key = type == null ? null : mSwitches.get(type);
        return key != null && AndroidResConfig.getConfigValue(SDKConfig.INSTANCE.getContext(), key, false);
    }

    private Class<? extends BaseLoginStrategy> strategyClass(LoginType type) {
        String name = type == null ? null : mStrategies.get(type);
        if (name == null) {
            return null;
        }
        try {
            return Class.forName(name).asSubclass(BaseLoginStrategy.class);
        } catch (ClassNotFoundException | ClassCastException e) {
            LLog.w(TAG, "strategy " + name + " not available: " + e);
            return null;
        }
    }
}
