/*
 * Maps a login type to what its row shows: an icon resource and an English label fixed in code.
 * Only Twitter and Steam have icons of their own; every other type gets the generic login icon.
 */
package com.galnotra.sdk.account.ui.view

import com.galnotra.sdk.biz.account_ui.R
import com.galnotra.sdk.common.constant.LoginType

/** The icon a login's row shows. */
fun LoginType.getDisplayIconRes(): Int = when (this) {
    LoginType.TYPE_TWITTER_LOGIN -> R.drawable.lilith_sdk_profile_ic_twitter
    LoginType.TYPE_STEAM_LOGIN -> R.drawable.lilith_sdk_profile_ic_steam
    else -> R.drawable.lilith_sdk_profile_ic_login
}

/** The name a login's row shows. */
fun LoginType.getDisplayName(): String = when (this) {
    // Lilith and email logins share one label, so a list holding both shows Email twice.
    LoginType.TYPE_LILITH_LOGIN, LoginType.TYPE_EMAIL_LOGIN -> "Email"
    LoginType.TYPE_QUICK_LOGIN -> "Guest"
    LoginType.TYPE_FACEBOOK_LOGIN -> "Facebook"
    LoginType.TYPE_GOOGLE_LOGIN -> "Google"
    LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN -> "Google Play Games"
    LoginType.TYPE_TWITTER_LOGIN -> "Twitter"
    LoginType.TYPE_LINE_LOGIN -> "LINE"
    LoginType.TYPE_TIKTOK_LOGIN -> "TikTok"
    LoginType.TYPE_STEAM_LOGIN -> "Steam"
    LoginType.TYPE_DISCORD_LOGIN -> "Discord"
    LoginType.TYPE_INSTAGRAM_LOGIN -> "Instagram"
    else -> name
}
