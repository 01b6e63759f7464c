package com.galnotra.sdk.base.web

import java.io.Serializable

/**
 * A web screen's page (extra "extra_params"): its address and whether the title bar shows.
 */
class WebViewParams(val url: String) : Serializable {
    var showHeader: Boolean = true
}
