package com.galnotra.sdk.base.config

import com.galnotra.sdk.base.strategy.DependencyManager
import com.galnotra.sdk.common.constant.CommonSwitchType

/** The SDK's screen switches, [DependencyManager]'s under this name. */
object CommonSwitchManager {
    @JvmStatic
    fun commonSwitchValid(type: CommonSwitchType) = DependencyManager.getInstance().commonSwitchValid(type)
}
