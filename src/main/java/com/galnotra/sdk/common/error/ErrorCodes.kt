package com.galnotra.sdk.common.error

import com.galnotra.sdk.base.network.HttpsEngine
import java.io.IOException

/** The SDK's error code for a request that failed on the way: the network error. */
fun IOException.getErrCode(): Int = HttpsEngine.ERR_NETWORK
