package com.galnotra.sdk.webkit.bridge

/** Sends messages back to the page; bridge functions are handed one once the bridge is configured. */
interface JSBridgeMsgSender
