/*
 * Builds the third-party login rows: one for each type in THIRD_TYPES that the strategy factory
 * reports as both supported and enabled, labelled with the login-with string and the type's
 * display name.
 */
package com.galnotra.sdk.special.uiless.base;

import android.content.Context;

import com.galnotra.sdk.LoginStrategyFactory;
import com.galnotra.sdk.R;
import com.galnotra.sdk.account.ui.view.LoginTypeDisplayKt;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.ArrayList;

/**
 * The third-party logins the login screen lists: those this build has and the config enables.
 */
public class InitConfig {
    /**
     * The array order is the row order; when no type passes both checks, the result is an empty
     * list.
     */
    private static final LoginType[] THIRD_TYPES = {
            LoginType.TYPE_FACEBOOK_LOGIN, LoginType.TYPE_GOOGLE_LOGIN, LoginType.TYPE_TWITTER_LOGIN,
            LoginType.TYPE_STEAM_LOGIN, LoginType.TYPE_DISCORD_LOGIN, LoginType.TYPE_INSTAGRAM_LOGIN};

    public static ArrayList<LoginItemBean> initThirdLoginItem(Context context) {
        ArrayList<LoginItemBean> items = new ArrayList<>();
        LoginStrategyFactory factory = LoginStrategyFactory.getInstance();
        for (LoginType type : THIRD_TYPES) {
            if (factory.isLoginTypeSupported(type) && factory.isLoginTypeEnabled(type)) {
                items.add(new LoginItemBean(type, context.getString(R.string.lilith_sdk_login_with, LoginTypeDisplayKt.getDisplayName(type))));
            }
        }
        return items;
    }
}
