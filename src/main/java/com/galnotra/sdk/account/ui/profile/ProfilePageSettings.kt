/*
 * Flags for which profile page sections are visible, all computed together in
 * ProfileViewModel.reload from user data and SDK switches.
 */
package com.galnotra.sdk.account.ui.profile

data class ProfilePageSettings(
    val showVip: Boolean,
    val showAccountBindings: Boolean,
    val showLocalAccounts: Boolean,
    val showScanAuth: Boolean,
    val showDeviceManagement: Boolean,
    val shouldShowAgreementPay: Boolean,
    val showPasswordManagement: Boolean,
    val showDeleteAccount: Boolean,
)
