package com.galnotra.sdk.webkit.bridge

import androidx.activity.ComponentActivity

/** Where a bridge function is called: the activity of the page. */
class JSBridgeContext(val activity: ComponentActivity)
