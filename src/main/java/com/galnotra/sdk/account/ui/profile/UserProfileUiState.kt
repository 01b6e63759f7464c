package com.galnotra.sdk.account.ui.profile

import com.galnotra.sdk.common.constant.LoginType

/**
 * What the profile screen shows: nothing yet, no player, or the player's account.
 */
sealed class UserProfileUiState {
    object Loading : UserProfileUiState()

    object NotLoggedIn : UserProfileUiState()

    /**
     * [loginTime] is in milliseconds; [loginPlace] is the user's region (foreign) or login city.
     */
    data class Data(
        val settings: ProfilePageSettings,
        val appUid: String,
        val email: String?,
        val phone: String?,
        val isGuest: Boolean,
        val isIdentified: Boolean,
        val loginPlace: String,
        val loginTime: Long,
        val hasPass: Boolean,
        val hasVipRedPoint: Boolean,
        val showAbroadBind: Boolean,
        val availableLoginTypes: List<LoginType>,
        val boundLoginTypes: List<LoginType>,
    ) : UserProfileUiState()
}
