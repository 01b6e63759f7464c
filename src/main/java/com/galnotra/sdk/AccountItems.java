package com.galnotra.sdk;

import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.special.uiless.base.InitConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the account page: each third-party login this build offers, marked linked when the
 * current account has it, then "More" when the build offers any other login way.
 */
public class AccountItems {
    private static final LoginType[] THIRD_TYPES = {
            LoginType.TYPE_FACEBOOK_LOGIN, LoginType.TYPE_GOOGLE_LOGIN, LoginType.TYPE_TWITTER_LOGIN,
            LoginType.TYPE_LINE_LOGIN, LoginType.TYPE_TIKTOK_LOGIN, LoginType.TYPE_STEAM_LOGIN};

    /** The tag of the last row, "More", which opens the other login ways (UILessMoreLoginActivity). */
    public static final int TAG_MORE = 100;

    /** One row: its login type (none for "More") and whether the current account has it. */
    public static class Item {
        public final LoginType loginType;
        public final boolean linked;

        public Item(LoginType loginType, boolean linked) {
            this.loginType = loginType;
            this.linked = linked;
        }
    }

    public static List<Item> getAccountItems() {
        List<Item> items = new ArrayList<>();
        for (LoginType type : THIRD_TYPES) {
            if (offered(type)) {
                items.add(new Item(type, linked(type)));
            }
        }
        if (!InitConfig.initThirdLoginItem(SDKConfig.INSTANCE.getContext()).isEmpty()) {
            items.add(new Item(null, false));
        }
        return items;
    }

    public static List<Item> getGooglePlayGamesItems() {
        List<Item> items = new ArrayList<>();
        LoginType pgs = LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN;
        if (offered(pgs)) {
            items.add(new Item(pgs, linked(pgs)));
        }
        return items;
    }

    private static boolean offered(LoginType type) {
        LoginStrategyFactory factory = LoginStrategyFactory.getInstance();
        return factory.isLoginTypeSupported(type) && factory.isLoginTypeEnabled(type);
    }

    private static boolean linked(LoginType type) {
        User user = UserManager.getInstance().getCurrentUser();
        return user != null && user.userInfo.containsLoginType(type);
    }
}
