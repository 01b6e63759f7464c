package com.galnotra.sdk.common.constant

/**
 * Switches checked through CommonSwitchManager.commonSwitchValid.
 */
enum class CommonSwitchType {
    TYPE_SHOW_SCAN,
    TYPE_HIDE_CANCEL_ACCOUNT
}
