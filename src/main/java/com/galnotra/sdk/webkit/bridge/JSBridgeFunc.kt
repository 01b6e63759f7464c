package com.galnotra.sdk.webkit.bridge

import org.json.JSONObject

/** A function a web page's script calls through the bridge, with its JSON arguments. */
fun interface JSBridgeFunc {
    fun invoke(context: JSBridgeContext, params: JSONObject, msgSender: JSBridgeMsgSender?)
}
