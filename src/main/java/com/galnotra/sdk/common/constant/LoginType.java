package com.galnotra.sdk.common.constant;

/**
 * A login channel, sent to the server as the pair "type" / "auth_type". The codes are those of
 * Constants.LoginConstants; -1 means "not sent". Only the platform account (type 1) uses an auth
 * type: 0 for a Lilith (email) account, 1 for a mobile account.
 */
public enum LoginType {
    TYPE_NONE(-1, -1),
    TYPE_QUICK_LOGIN(0, -1),
    /**
     * TYPE_LILITH_LOGIN and TYPE_EMAIL_LOGIN carry the same codes, so parseValue(1, 0) gives
     * TYPE_LILITH_LOGIN, the one declared first.
     */
    TYPE_LILITH_LOGIN(1, 0),
    TYPE_EMAIL_LOGIN(1, 0),
    TYPE_MOBILE_LOGIN(1, 1),
    TYPE_FACEBOOK_LOGIN(2, -1),
    TYPE_GOOGLE_PLUS_LOGIN(4, -1),
    TYPE_WECHAT_LOGIN(5, -1),
    TYPE_QQ_LOGIN(6, -1),
    TYPE_AUTO_LOGIN(7, -1),
    TYPE_VK_LOGIN(8, -1),
    TYPE_GOOGLE_LOGIN(9, -1),
    TYPE_LINE_LOGIN(10, -1),
    TYPE_TWITTER_LOGIN(11, -1),
    TYPE_WEIBO_LOGIN(13, -1),
    TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN(14, -1),
    TYPE_TIKTOK_LOGIN(15, -1),
    TYPE_STEAM_LOGIN(16, -1),
    TYPE_DISCORD_LOGIN(17, -1),
    TYPE_INSTAGRAM_LOGIN(18, -1);

    private final int loginType;
    private final int authType;

    LoginType(int loginType, int authType) {
        this.loginType = loginType;
        this.authType = authType;
    }

    /**
     * The "type" code.
     */
    public int getLoginType() {
        return loginType;
    }

    /**
     * The "auth_type" code, -1 for every type but the platform account.
     */
    public int getAuthType() {
        return authType;
    }

    /**
     * The type with both codes equal; failing that, the first one with the same type code, so
     * (2, 0) gives TYPE_FACEBOOK_LOGIN and (1, -1) gives TYPE_LILITH_LOGIN. An unknown type code
     * gives TYPE_NONE.
     */
    public static LoginType parseValue(int loginType, int authType) {
        LoginType sameType = null;
        for (LoginType type : values()) {
            if (type.loginType != loginType) {
                continue;
            }
            if (type.authType == authType) {
                return type;
            }
            if (sameType == null) {
                sameType = type;
            }
        }
        return sameType != null ? sameType : TYPE_NONE;
    }
}
