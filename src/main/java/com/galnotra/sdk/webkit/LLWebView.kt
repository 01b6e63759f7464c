package com.galnotra.sdk.webkit

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** The SDK's web view, which its bridge injects functions into. */
class LLWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs)
