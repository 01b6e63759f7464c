/*
 * Renders the account profile screen. onViewCreated builds the helpers, wires the static click
 * handlers and starts a coroutine that collects viewModel.userProfileFlow and sends every state to
 * updateView, which sets rows, texts and dividers from the Data snapshot. Click handlers read the
 * newest state through uiStateData when they fire, so they never capture an old one. Layout work
 * goes to ProfileLayoutController and the third-party list to BindingsListRenderer, and both must
 * exist before updateView first runs. The agreement-pay switch is driven through agreementPayJob,
 * which refreshAgreementPayStatus and toggleAgreementPay cancel and replace, so only one query or
 * sign call runs at a time.
 */
package com.galnotra.sdk.account.ui.profile

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.galnotra.sdk.account.base.handler.BindHandler
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.account.device.manager.LLHDeviceManager
import com.galnotra.sdk.account.notification.AccountNotification
import com.galnotra.sdk.account.ui.AccountNavigator
import com.galnotra.sdk.account.ui.bind.Bind
import com.galnotra.sdk.account.ui.view.StatusChevronView
import com.galnotra.sdk.account.ui.view.TopFadingScrollView
import com.galnotra.sdk.base.channel.ChannelBehaviorScene
import com.galnotra.sdk.base.channel.ChannelServiceFactory
import com.galnotra.sdk.base.config.CommonSwitchManager
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.handler.HandlerFactory
import com.galnotra.sdk.base.psp.CustomServiceFactory
import com.galnotra.sdk.base.scanlogin.ScanLoginManager
import com.galnotra.sdk.base.ui.Alert
import com.galnotra.sdk.base.ui.Toasts
import com.galnotra.sdk.base.ui.view.doOnClick
import com.galnotra.sdk.base.util.copyToClipboard
import com.galnotra.sdk.base.vip.LilithVip
import com.galnotra.sdk.biz.account_ui.R
import com.galnotra.sdk.common.constant.AreaCodeType
import com.galnotra.sdk.common.constant.CommonSwitchType
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.util.AppUtils
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.common.util.ProcessUtil
import com.galnotra.sdk.compliance.useragreement.ProtocolUI
import com.galnotra.sdk.payment.tpp.AgreementPay
import com.galnotra.sdk.payment.tpp.TppPaymentAgreementSignStatus
import com.galnotra.sdk.payment.tpp.queryAgreementPaySignStatus
import com.galnotra.sdk.payment.tpp.signAgreementPay
import com.galnotra.sdk.payment.tpp.unsignAgreementPay
import com.galnotra.sdk.startCustomerServiceBySdk
import java.text.DecimalFormat
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * [UserProfileUiState] 的 UI 层。
 *
 * 负责：
 * - 从 ViewModel 收集 UI 状态，并把它应用到视图上
 * - 在没法用 Flow 表达的分支逻辑（绑定弹窗、跳转、扫码等）中保留 UI 的副作用
 * - 按需要委派给辅助类：双栏布局、浮动标题、绑定列表渲染。
 */
class ProfileFragmentNew : Fragment(R.layout.lilith_sdk_profile_new) {

    /**
     * Assigned in onViewCreated and used by the bindings renderer callback and the PGS dialog, so
     * neither may fire before the view is created.
     */
    private lateinit var bind: Bind
    private val viewModel: ProfileViewModel by viewModels()
    /**
     * Reads the flow's current value on every access, so a click acts on the latest emitted state
     * rather than the one present when the listener was set.
     */
    private val uiState: UserProfileUiState get() = viewModel.userProfileFlow.value
    /**
     * Null whenever the state is not Data (for example NotLoggedIn), which makes every click
     * handler that needs account data return early.
     */
    private val uiStateData: UserProfileUiState.Data? get() = uiState as? UserProfileUiState.Data
    private lateinit var bindingsRenderer: BindingsListRenderer
    /**
     * Evaluated once, when the fragment is constructed; it decides whether the bottom
     * switch-account bar is removed and is also handed to the layout controller.
     */
    private val hideSwitchBtn = ChannelServiceFactory.getInstance().isSceneHide(ChannelBehaviorScene.SwitchAccount)

    /**
     * Holds the one running agreement-pay coroutine; each new query or toggle cancels it first, so
     * an older request does not write the switch after a newer one has started.
     */
    private var agreementPayJob: Job? = null
    /**
     * Resolved through the service manager on every read, with no name qualifier, via
     * AgreementPayInjectDelegate.
     */
    private val agreementPay: AgreementPay by AgreementPayInjectDelegate<ProfileFragmentNew, AgreementPay>(null)

    /**
     * 管理双栏布局、浮动标题和安全区域边距。
     * 在 [onViewCreated] 中初始化。
     */
    private lateinit var layoutController: ProfileLayoutController

    /**
     * Order matters here: bind, layoutController and bindingsRenderer are created before the state
     * collector is launched, because updateView uses all three.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A successful bind reloads the profile so the new binding is shown, then broadcasts the
        // bound type; the failure callback ignores both of its arguments.
        bind = Bind(requireActivity(), lifecycleScope, { _, params ->
            viewModel.reload()
            AccountNotification.notifyBindSuccess(params.type)
        }, { _, _ -> })

        // ── 初始化辅助对象 ──────────────────────────────────
        layoutController = ProfileLayoutController(view, hideSwitchBtn)

        bindingsRenderer = BindingsListRenderer(
            view.findViewById(R.id.bindingsSection),
            view.findViewById(R.id.bindingsContainer),
            view.findViewById(R.id.pgsBindingsContainer),
        )

        // ── 静态 UI 初始化 ──────────────────────────────────────────
        view.findViewById<TextView>(R.id.title).text = getString(R.string.lilith_sdk_account_user_center)
        // The back button is made visible from a posted runnable, on a later main-thread message,
        // not during this call.
        view.post {
            view.findViewById<ImageButton>(R.id.back).visibility = VISIBLE
        }
        view.findViewById<ImageButton>(R.id.back).doOnClick {
            activity?.finish()
        }
        view.findViewById<ImageButton>(R.id.floatingBackButton).doOnClick {
            activity?.finish()
        }

        // The close button is reused as the scan button: when the scan switch is on it gets the
        // scan icon and starts scan login, otherwise it is removed from the layout.
        view.post {
            if (CommonSwitchManager.commonSwitchValid(CommonSwitchType.TYPE_SHOW_SCAN)) {
                view.findViewById<ImageButton>(R.id.close).visibility = VISIBLE
                view.findViewById<ImageButton>(R.id.close).background = resources.getDrawable(R.drawable.lilith_sdk_profile_ic_scan, null)
                view.findViewById<ImageButton>(R.id.close).doOnClick {
                    activity?.let { ScanLoginManager.scanLogin(it) }
                }
            } else {
                view.findViewById<ImageButton>(R.id.close).visibility = GONE
            }
        }

        view.findViewById<AppCompatImageView>(R.id.copy).doOnClick {
            // Nothing is copied and no toast appears until a Data state has arrived.
            val appUid = uiStateData?.appUid ?: return@doOnClick
            this.context.copyToClipboard(appUid, "appUid")
            Toasts.show(this.context, getString(R.string.lilith_sdk_account_profile_copy_success))
        }

        // When the channel hides account switching the whole bottom bar goes; otherwise the inline
        // button is INVISIBLE, which keeps its space in the layout, unlike GONE. Both buttons end
        // in switchAccount.
        if (hideSwitchBtn) {
            view.findViewById<FrameLayout>(R.id.bottomBar).visibility = GONE
        } else {
            view.findViewById<TextView>(R.id.inlineSwitchAccountButton).visibility = INVISIBLE
        }
        view.findViewById<TextView>(R.id.switchAccountButton).doOnClick {
            switchAccount()
        }

        view.findViewById<TextView>(R.id.inlineSwitchAccountButton).doOnClick {
            switchAccount()
        }

        // Every scroll of the content recomputes the floating title area.
        view.findViewById<TopFadingScrollView>(R.id.scrollView).viewTreeObserver.addOnScrollChangedListener {
            layoutController.refreshFloating()
        }

        // Forwards the root view's size after every layout pass, including passes where the size
        // did not change.
        view.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            layoutController.onSizeChanged(v.width, v.height)
        }

        view.findViewById<TextView>(R.id.logoutButton).doOnClick {
            LLog.d("ProfileFragment", "logoutButton clicked")
            // Guests only get a hint and cannot log out here; other users must confirm, after
            // which the SDK logs out and ProcessUtil exits the process.
            val data = uiStateData ?: return@doOnClick
            activity?.let {
                if (data.isGuest) {
                    Toasts.show(it, getString(R.string.lilith_sdk_account_profile_logout_guest_tips))
                } else {
                    Alert.Builder(it)
                        .setCancelable(true)
                        .setMessage(getString(R.string.lilith_sdk_account_profile_logout_tips))
                        .setCancelButton()
                        .setConfirmButton { _, _ ->
                            UserManager.getInstance().logout()
                            ProcessUtil.exit(activity, 500)
                        }.show()
                }
            }
        }


        view.findViewById<LinearLayout>(R.id.localAccountsRow).doOnClick {
            AccountNavigator.showProfile(activity, "local_accounts")
        }
        view.findViewById<LinearLayout>(R.id.deviceManagementRow).doOnClick {
            activity?.let { LLHDeviceManager.showDeviceManager(it) }
        }
        view.findViewById<LinearLayout>(R.id.agreementPayRow).doOnClick {
            toggleAgreementPay()
        }
        view.findViewById<LinearLayout>(R.id.deleteAccountRow).doOnClick {
            AccountNavigator.showDeleteAccount(activity, "usercenter")
        }
        view.findViewById<LinearLayout>(R.id.permissionsRow).doOnClick {
            // Opens the system app-details settings page for this package, where the user can
            // manage permissions.
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity?.packageName, null)))
        }
        view.findViewById<LinearLayout>(R.id.contactSupportRow).doOnClick {
            LLog.d("ProfileFragment", "contactSupportRow clicked")
            CustomServiceFactory.getInstance().startCustomerServiceBySdk("account_center")
        }
        // All four protocol links open the same protocol screen; the two mainland-only links are
        // wired only on domestic builds, and on foreign builds their container is hidden instead.
        view.findViewById<TextView>(R.id.userAgreementLink).doOnClick {
            ProtocolUI.showProtocolByUser(requireActivity())
        }
        view.findViewById<TextView>(R.id.privacyPolicyLink).doOnClick {
            ProtocolUI.showProtocolByUser(requireActivity())
        }
        if (!SDKConfig.isForeign) {
            view.findViewById<TextView>(R.id.thirdPartySharingLink).doOnClick {
                ProtocolUI.showProtocolByUser(requireActivity())
            }
            view.findViewById<TextView>(R.id.childProtectionLink).doOnClick {
                ProtocolUI.showProtocolByUser(requireActivity())
            }
        } else {
            view.findViewById<LinearLayout>(R.id.shareLinkAndChildProtect).visibility = GONE
        }
        view.findViewById<LinearLayout>(R.id.verifyRow).doOnClick {
            // 根据实名认证状态跳转到不同的界面
            val data = uiStateData ?: return@doOnClick
            // Unverified users go to identification; verified users reach the update page only on
            // domestic builds, and on foreign builds the click does nothing.
            if (!data.isIdentified) {
                AccountNavigator.showIdentify(activity, true, false, true)
            } else {
                if (!SDKConfig.isForeign) {
                    AccountNavigator.showProfile(activity, "update_identified")
                }
            }
        }
        view.findViewById<LinearLayout>(R.id.vipRow).doOnClick {
            val hostActivity = activity ?: return@doOnClick
            // Any return value other than 2 needs no follow-up here, and the result of the second
            // showVip call is ignored.
            if (LilithVip.showVip(hostActivity) == 2) {
                // 返回 2 时先引导绑定 Lilith 账号，绑定成功后再打开 VIP 页面。
                AccountNavigator.showBindLilith(hostActivity) { result ->
                    if (result.isSuccess) {
                        LilithVip.showVip(hostActivity)
                    }
                }
            }
        }

        view.findViewById<TextView>(R.id.versionTextView).text = AppUtils.getSDKVersionName(context)

        // Publication builds hide customer support and its divider, so the alignment just below
        // runs only when the divider is still visible.
        if (SDKConfig.isPublication) {
            view.findViewById<LinearLayout>(R.id.contactSupportRow).visibility = GONE
            view.findViewById<View>(R.id.contactSupportDivider).visibility = GONE
        }

        val contactSupportDivider = view.findViewById<View>(R.id.contactSupportDivider)
        if (contactSupportDivider.visibility == VISIBLE) {
            alignDividerToRowContent(
                contactSupportDivider,
                view.findViewById(R.id.contactSupportRow),
                view.findViewById(R.id.contactSupportRowText),
                view.findViewById(R.id.contactSupportChevron),
            )
        }

        // ── 主 UI 状态收集器 ──────────────────────────────────────────
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs for the view's lifetime; every emitted state is rendered in full by updateView.
            viewModel.userProfileFlow.collect { updateView(it) }
        }

        // ── 前台同步（每次进入 RESUMED 时执行） ─
        viewLifecycleOwner.lifecycleScope.launch {
            // Re-queries the agreement-pay status each time the view reaches RESUMED, but only
            // when the current Data state enables that row.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                if (uiStateData?.settings?.shouldShowAgreementPay == true) {
                    refreshAgreementPayStatus()
                }
            }
        }

        // 来自子界面的刷新通知
        parentFragmentManager.setFragmentResultListener("refresh_profile", this) { _, result ->
            if (result.getBoolean("needRefresh", false)) {
                // Child screens request a reload by posting a "refresh_profile" result with
                // needRefresh set to true; any other result is ignored. The listener is tied to
                // the fragment's lifecycle, not the view's.
                viewModel.reload()
            }
        }
        viewModel.reload()
    }

    /**
     * Every visibility and text is set from the snapshot, so repeated calls with the same state
     * give the same screen. The bindTag and pwdRow listeners are reattached on each call so they
     * capture the newest data. NotLoggedIn closes the activity, and any other non-Data state
     * leaves the views as they are.
     */
    @Suppress("LongMethod")
    private fun updateView(state: UserProfileUiState) {
        if (state == UserProfileUiState.NotLoggedIn) {
            LLog.w("ProfileFragment", "Not logged in, finish activity")
            activity?.finish()
            return
        }
        val data = state as? UserProfileUiState.Data ?: return
        val view = view ?: return

        // The primary account is the email on foreign builds and the phone number otherwise; an
        // empty string counts as unbound, the same as null.
        val accountBound = if (SDKConfig.isForeign) {
            !data.email.isNullOrEmpty()
        } else {
            !data.phone.isNullOrEmpty()
        }

        // ── 账号行 ─────────────────────────────────────────
        view.findViewById<AppCompatImageView>(R.id.account_icon).setImageResource(
            if (SDKConfig.isForeign) R.drawable.lilith_sdk_profile_ic_email
            else R.drawable.lilith_sdk_profile_ic_phone,
        )

        if (accountBound) {
            val account = if (SDKConfig.isForeign) data.email else data.phone
            view.findViewById<TextView>(R.id.accountTextView).text = account.toString()
            view.findViewById<TextView>(R.id.accountTextView).setTypeface(
                view.findViewById<TextView>(R.id.accountTextView).typeface,
                Typeface.BOLD,
            )
            view.findViewById<StatusChevronView>(R.id.bindTag).visibility = GONE
            view.findViewById<StatusChevronView>(R.id.bindTag).setShowRedDot(false)
        } else {
            // The domestic unbound label is a literal string, not a resource, so it is not
            // localized.
            view.findViewById<TextView>(R.id.accountTextView).text =
                if (SDKConfig.isForeign) getString(R.string.lilith_sdk_bind_email) else "绑定手机号"
            view.findViewById<TextView>(R.id.accountTextView).setTypeface(
                view.findViewById<TextView>(R.id.accountTextView).typeface,
                Typeface.NORMAL,
            )
            view.findViewById<StatusChevronView>(R.id.bindTag).visibility = VISIBLE
            view.findViewById<StatusChevronView>(R.id.bindTag).setShowRedDot(true)
            view.findViewById<StatusChevronView>(R.id.bindTag).doOnClick {
                if (SDKConfig.isForeign) AccountNavigator.showBindEmail(activity)
                else AccountNavigator.showBindPhone(activity)
            }
        }

        // ── 基本 info ───────────────────────────────────────────────
        view.findViewById<TextView>(R.id.userIdTextView).text =
            getString(R.string.lilith_sdk_account_profile_account_id) + data.appUid

        // Built as the recent-login label, then ":  ", the formatted loginTime, a space, and
        // loginPlace.
        view.findViewById<TextView>(R.id.lastLoginTextView).text = getString(R.string.lilith_sdk_account_profile_recent_login) + ":  " +
            AppUtils.dateFormat(data.loginTime) + " " + data.loginPlace

        // ── 实名 ───────────────────────────────────────────────
        if (SDKConfig.isForeign && SDKConfig.area != AreaCodeType.TYPE_VIETNAM) {
            view.findViewById<LinearLayout>(R.id.verifyRow).visibility = GONE
            view.findViewById<View>(R.id.verifyDivider).visibility = GONE
        } else {
            view.findViewById<LinearLayout>(R.id.verifyRow).visibility = VISIBLE
            view.findViewById<StatusChevronView>(R.id.identifiedTag).setText(
                if (data.isIdentified) getString(R.string.lilith_sdk_account_profile_identified)
                else getString(R.string.lilith_sdk_account_profile_not_verified),
            )
            view.findViewById<StatusChevronView>(R.id.identifiedTag).setShowChevron(!SDKConfig.isForeign)
            view.findViewById<StatusChevronView>(R.id.identifiedTag).setTextColor(
                resources.getColor(
                    if (data.isIdentified) R.color.lilith_sdk_profile_user_success
                    else R.color.lilith_sdk_profile_user_text_secondary,
                ),
            )
            // getDimension returns pixels, and dividing by scaledDensity turns them into a
            // scaled-pixel value; for example, 42 px at scaledDensity 3.0 gives 14.
            view.findViewById<StatusChevronView>(R.id.identifiedTag).setTextSize(
                resources.getDimension(R.dimen.lilith_sdk_profile_mobile_font_size_base) /
                    resources.displayMetrics.scaledDensity,
            )
            val verifyDivider = view.findViewById<View>(R.id.verifyDivider)
            // Aligned only while visible; the other branch sets it GONE.
            if (verifyDivider.visibility == VISIBLE) {
                alignDividerToRowContent(
                    verifyDivider,
                    view.findViewById(R.id.verifyRow),
                    view.findViewById(R.id.verifyRowText),
                    view.findViewById(R.id.identifiedTag),
                )
            }
        }

        // ── 设置 / 修改密码（仅国际版 + 已绑定邮箱时显示） ───
        val showPwdRow = SDKConfig.isForeign && !data.email.isNullOrEmpty()
        // The password row needs a foreign build and a non-empty email. Its label switches between
        // change and set according to hasPass, and its click passes the current email.
        view.findViewById<View>(R.id.pwdRowDivider).visibility = if (showPwdRow) VISIBLE else GONE
        view.findViewById<LinearLayout>(R.id.pwdRow).visibility = if (showPwdRow) VISIBLE else GONE
        if (view.findViewById<View>(R.id.pwdRowDivider).visibility == VISIBLE) {
            alignDividerToRowContent(
                view.findViewById(R.id.pwdRowDivider),
                view.findViewById(R.id.pwdRow),
                view.findViewById(R.id.pwdRowText),
                view.findViewById(R.id.pwdChevronView),
            )
        }
        view.findViewById<TextView>(R.id.pwdRowText).text = getString(
            if (data.hasPass) R.string.lilith_sdk_new_change_pass else R.string.lilith_sdk_new_set_pass,
        )
        view.findViewById<LinearLayout>(R.id.pwdRow).doOnClick {
            AccountNavigator.showSetPassword(activity, data.email, false, false)
        }

        // ── VIP ─────────────────────────────────────────────────
        view.findViewById<LinearLayout>(R.id.vipRow).visibility = if (data.settings.showVip) VISIBLE else GONE
        view.findViewById<StatusChevronView>(R.id.vipBenefitsTag).setShowRedDot(data.hasVipRedPoint)

        // ── 三方绑定 ────────────────────────────────────────────────
        bindingsRenderer.render(
            data,
            layoutController.isTwoColumn,
            { bind.bindThirdParty(it) },
            ::onClickPgsBinding,
        )

        // ── 安全 section ────────────────────────────────────────────
        view.findViewById<LinearLayout>(R.id.localAccountsRow).visibility = if (data.settings.showLocalAccounts) VISIBLE else GONE

        view.findViewById<View>(R.id.deviceManagementDivider).visibility = if (data.settings.showDeviceManagement) VISIBLE else GONE
        view.findViewById<LinearLayout>(R.id.deviceManagementRow).visibility = if (data.settings.showDeviceManagement) VISIBLE else GONE
        val deviceManagementDivider = view.findViewById<View>(R.id.deviceManagementDivider)
        if (deviceManagementDivider.visibility == VISIBLE) {
            alignDividerToRowContent(
                deviceManagementDivider,
                view.findViewById(R.id.deviceManagementRow),
                view.findViewById(R.id.deviceManagementRowText),
                view.findViewById(R.id.deviceManagementChevron),
            )
        }

        view.findViewById<LinearLayout>(R.id.agreementPayRow).visibility = if (data.settings.shouldShowAgreementPay) VISIBLE else GONE
        view.findViewById<View>(R.id.agreementPayRowDivider).visibility = if (data.settings.shouldShowAgreementPay) VISIBLE else GONE
        val agreementPayRowDivider = view.findViewById<View>(R.id.agreementPayRowDivider)
        if (agreementPayRowDivider.visibility == VISIBLE) {
            alignDividerToRowContent(
                agreementPayRowDivider,
                view.findViewById(R.id.agreementPayRow),
                view.findViewById(R.id.agreementPayTextContainer),
                view.findViewById(R.id.agreementPaySwitch),
            )
        }
        // Every Data emission that shows the row also re-queries the status, cancelling any query
        // or toggle already running.
        if (data.settings.shouldShowAgreementPay) {
            refreshAgreementPayStatus()
        }

        view.findViewById<LinearLayout>(R.id.deleteAccountRow).visibility = if (data.settings.showDeleteAccount) VISIBLE else GONE
        view.findViewById<View>(R.id.deleteAccountDivider).visibility = if (data.settings.showDeleteAccount) VISIBLE else GONE
        val deleteAccountDivider = view.findViewById<View>(R.id.deleteAccountDivider)
        if (deleteAccountDivider.visibility == VISIBLE) {
            alignDividerToRowContent(
                deleteAccountDivider,
                view.findViewById(R.id.deleteAccountRow),
                view.findViewById(R.id.deleteAccountRowText),
                view.findViewById(R.id.deleteAccountChevron),
            )
        }

        // The security section is hidden only when local accounts, device management and agreement
        // pay are all hidden; the delete-account row is not counted.
        val anySecurityVisible = view.findViewById<LinearLayout>(R.id.localAccountsRow).visibility == VISIBLE ||
            view.findViewById<LinearLayout>(R.id.deviceManagementRow).visibility == VISIBLE ||
            view.findViewById<LinearLayout>(R.id.agreementPayRow).visibility == VISIBLE
        view.findViewById<LinearLayout>(R.id.securitySection).visibility = if (anySecurityVisible) VISIBLE else GONE

        // 同步安全 section 的上边距。
        layoutController.syncSecuritySectionMargin()

        // 布局更新后，在下一次绘制前刷新浮动区域
        view.doOnPreDraw {
            // Deferred to the next pre-draw so the floating area is computed from the sizes
            // produced by the visibility changes above.
            layoutController.refreshFloating()
        }
    }

    /**
     * Both cases need confirmation. A bound PGS account is unlinked through BindHandler, and an
     * unbound one is linked through bind with the given login type. Returns silently when the
     * fragment has no context.
     */
    private fun onClickPgsBinding(isBound: Boolean, loginType: LoginType) {
        val ctx = context ?: return
        val msgRes = if (isBound) R.string.lilith_sdk_sp_uiless_pgs_unlink
        else R.string.lilith_sdk_sp_uiless_sdk_pgs_link

        Alert.Builder(ctx)
            .setMessage(msgRes)
            .setPositiveButton(R.string.lilith_sdk_abroad_common_confirm) { _, _ ->
                if (isBound) {
                    HandlerFactory.get(BindHandler::class.java).unLinkGPSMap()
                } else {
                    bind.bindThirdParty(loginType)
                }
            }
            .setNegativeButton(R.string.lilith_sdk_abroad_common_cancel)
            .show()
    }

    /**
     * Guests must confirm a warning before switching, while other users go straight to
     * doSwitchAccount. Returns silently when there is no activity or no Data state.
     */
    private fun switchAccount() {
        val hostActivity = activity ?: return
        val data = uiStateData ?: return
        if (data.isGuest) {// 游客切换时添加提示
            Alert.Builder(hostActivity)
                .setMessage(R.string.lilith_sdk_new_bind_account_dialog_content_tourist_tips)
                .setConfirmButton { _, _ -> doSwitchAccount() }
                .setCancelButton()
                .show()
        } else doSwitchAccount()
    }

    private fun doSwitchAccount() {
        AccountNavigator.showSwitchAccount(
            activity,
            AccountNavigator.SwitchAccountOptions(
                false,
                true,
                true,
                true,
                false,
            ),
        )
    }

    /**
     * Cancels the earlier job before launching, so at most one status query is active.
     * Non-cancellation errors are only logged, which leaves the switch and hint unchanged.
     */
    private fun refreshAgreementPayStatus() {
        agreementPayJob?.cancel()
        agreementPayJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                val result = agreementPay.queryAgreementPaySignStatus()
                // Checked after the suspending query returns; when the view no longer exists,
                // nothing is updated.
                val view = view ?: return@launch
                view.findViewById<Switch>(R.id.agreementPaySwitch).isChecked =
                    result.status == TppPaymentAgreementSignStatus.SIGNED
                // 金额以分为单位，转换为元显示
                val amount = DecimalFormat("0.##").format(result.amount / 100.0)
                view.findViewById<TextView>(R.id.agreementPayHint).text = "单笔支付" + amount + "元内无需验证密码"
            } catch (e: CancellationException) {
                // Rethrown so the generic catch below does not swallow the coroutine's
                // cancellation.
                throw e
            } catch (e: Throwable) {
                LLog.e("ProfileFragment", "queryAgreementPaySignStatus error", e)
            }
        }
    }

    private fun toggleAgreementPay() {
        // The switch's current checked state decides the action: checked is treated as signed and
        // is unsigned, otherwise signing starts with the host activity.
        val agreementPaySwitch = view?.findViewById<Switch>(R.id.agreementPaySwitch) ?: return
        agreementPayJob?.cancel()
        agreementPayJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                if (agreementPaySwitch.isChecked) {
                    agreementPay.unsignAgreementPay()
                } else {
                    agreementPay.signAgreementPay(requireActivity())
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                LLog.e("ProfileFragment", "toggleAgreementPay error", e)
            }
            // Runs after both success and failure so the switch shows the queried status; a
            // cancellation skips it, because the rethrow leaves the coroutine.
            refreshAgreementPayStatus()
        }
    }

    // 在绘制前把分隔线的左右边距对齐到行内起止两个参考视图
    private fun alignDividerToRowContent(divider: View, row: View, startRef: View, endRef: View) {
        // Deferred to pre-draw so that all three views have window positions. Example: a row at
        // x=0 with width 1000, a start reference at x=48, and an end reference at x=900 with width
        // 52 give marginStart 48 and marginEnd 1000 - 952 = 48.
        divider.doOnPreDraw {
            val params = divider.layoutParams as? ViewGroup.MarginLayoutParams ?: return@doOnPreDraw
            val rowLocation = IntArray(2)
            val startLocation = IntArray(2)
            val endLocation = IntArray(2)
            row.getLocationInWindow(rowLocation)
            startRef.getLocationInWindow(startLocation)
            endRef.getLocationInWindow(endLocation)
            params.marginStart = startLocation[0] - rowLocation[0]
            params.marginEnd = rowLocation[0] + row.width - (endLocation[0] + endRef.width)
            divider.layoutParams = params
        }
    }

}
