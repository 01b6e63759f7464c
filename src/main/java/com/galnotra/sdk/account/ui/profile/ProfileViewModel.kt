/*
 * Builds the profile screen state from the current user and SDK configuration and publishes it
 * through a read-only StateFlow. The state starts as Loading and changes only in reload, which
 * emits Data when a user is logged in and NotLoggedIn otherwise. If the VIP entrance is shown at
 * creation, a red-point callback is registered so that VIP updates trigger another reload. That
 * callback is unregistered when the ViewModel is cleared.
 */
package com.galnotra.sdk.account.ui.profile

import androidx.lifecycle.ViewModel
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.base.channel.ChannelBehaviorScene
import com.galnotra.sdk.base.channel.ChannelServiceFactory
import com.galnotra.sdk.base.config.CommonSwitchManager
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.strategy.login.LoginOrderManager
import com.galnotra.sdk.base.vip.LilithVip
import com.galnotra.sdk.base.vip.VipRedPointCallback
import com.galnotra.sdk.common.constant.CommonSwitchType
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.constant.PayType
import com.galnotra.sdk.core.inject
import com.galnotra.sdk.core.injectOrNull
import com.galnotra.sdk.payment.tpp.AgreementPay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ProfileViewModel : ViewModel() {
    /**
     * Only reload replaces this value, so observers see Loading until reload is called once.
     */
    private val _userProfileFlow = MutableStateFlow<UserProfileUiState>(UserProfileUiState.Loading)
    val userProfileFlow: StateFlow<UserProfileUiState> = _userProfileFlow.asStateFlow()

    private val accountService: AccountService by inject()
    /**
     * May be null, and then the agreement-pay flag comes out false through the == true check.
     */
    private val agreementPay: AgreementPay? by injectOrNull()

    private val vipRedPointCallback = object : VipRedPointCallback {
        override fun onSuccess(count: Int) {
            // Any successful result rebuilds the whole state, and the count itself is ignored.
            reload()
        }
    }

    init {
        // Checked only once here, so if the entrance is hidden now, no callback is registered even
        // if a later reload shows VIP.
        if (LilithVip.shouldShowVipEntrance()) {
            LilithVip.registerVipRedPointCallback(vipRedPointCallback)
            // Runs when the ViewModel is cleared, so each registration is matched by one removal.
            addCloseable {
                LilithVip.unRegisterVipRedPointCallback(vipRedPointCallback)
            }
        }
    }

    fun reload() {
        // With no current user, the elvis branch below emits NotLoggedIn instead.
        accountService.currentUser?.let { user ->
            val loginTypes = LoginOrderManager.getOrderedThirdPartyLoginTypes()
            // lastLoginTime is scaled by 1000, so 1700 becomes 1700000. loginPlace uses the region
            // abroad and the city name otherwise, empty if null. A null VIP info counts as zero
            // gift bags, so there is no red point. boundLoginTypes keeps the order of
            // availableLoginTypes.
            _userProfileFlow.value = UserProfileUiState.Data(
                settings = ProfilePageSettings(
                    showVip = LilithVip.shouldShowVipEntrance(),
                    showAccountBindings = loginTypes.isNotEmpty() &&
                            !ChannelServiceFactory.getInstance().isSceneHide(ChannelBehaviorScene.BindAccount),
                    showLocalAccounts = !ChannelServiceFactory.getInstance().isSceneHide(ChannelBehaviorScene.LocalAccounts),
                    showScanAuth = CommonSwitchManager.commonSwitchValid(CommonSwitchType.TYPE_SHOW_SCAN),
                    showDeviceManagement = SDKConfig.configParams.isShowDeviceManager,
                    shouldShowAgreementPay =  !SDKConfig.isForeign && agreementPay?.isAgreementPaySupported(PayType.TYPE_ALI_SIGN_CONTRACT) == true &&
                            !ChannelServiceFactory.getInstance().isSceneHide(ChannelBehaviorScene.AgreementPay),
                    showPasswordManagement = SDKConfig.isForeign && !user.userInfo.bindEmail.isNullOrEmpty(),
                    showDeleteAccount = !CommonSwitchManager.commonSwitchValid(CommonSwitchType.TYPE_HIDE_CANCEL_ACCOUNT),
                ),
                appUid = user.appUid.toString(),
                isIdentified = user.userInfo.isIdentified,
                loginTime = user.lastLoginTime * 1000L,
                loginPlace = (if (SDKConfig.isForeign) {
                    user.userInfo.userRegion
                } else {
                    user.userInfo.loginCityName
                }).orEmpty(),
                phone = user.userInfo.bindPhone,
                email = user.userInfo.bindEmail,
                hasVipRedPoint = (UserManager.getInstance().getVipInfo()?.getUnReceiveGiftBag() ?: 0) > 0,
                showAbroadBind = SDKConfig.isForeign && !user.userInfo.aboradHasBindAnyOne(),
                hasPass = user.userInfo.isHasPass,
                isGuest = user.loginType == LoginType.TYPE_QUICK_LOGIN,
                availableLoginTypes = loginTypes,
                boundLoginTypes = loginTypes.filter { user.userInfo.containsLoginType(it) },
            )
        } ?: run {
            _userProfileFlow.value = UserProfileUiState.NotLoggedIn
        }
    }
}
