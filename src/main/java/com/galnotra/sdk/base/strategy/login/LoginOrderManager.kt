package com.galnotra.sdk.base.strategy.login

import com.galnotra.sdk.AccountItems
import com.galnotra.sdk.common.constant.LoginType

/** The order the account screens list the logins in. */
object LoginOrderManager {
    /** The third-party logins this build offers, in the account page's order (its rows, then Play Games). */
    fun getOrderedThirdPartyLoginTypes(): List<LoginType> =
        (AccountItems.getAccountItems() + AccountItems.getGooglePlayGamesItems()).mapNotNull { it.loginType }
}
