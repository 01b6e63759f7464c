package com.galnotra.sdk.base.model

import com.galnotra.sdk.common.constant.AreaCodeType
import com.galnotra.sdk.common.constant.PublisherType

/**
 * Game-supplied settings. Fields left null fall back to the defaults chosen in SDKConfig.
 */
class LLHConfiguration {

    var envId: String? = null

    var areaCodeType: AreaCodeType? = null

    var publisherType: PublisherType? = null
}
