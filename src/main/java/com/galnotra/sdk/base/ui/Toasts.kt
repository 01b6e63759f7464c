/*
 * Shows text as a CommonToast for Toast.LENGTH_SHORT. @JvmStatic lets Java call Toasts.show
 * without INSTANCE.
 */
package com.galnotra.sdk.base.ui

import android.content.Context
import android.widget.Toast
import com.galnotra.sdk.common.widget.CommonToast

/**
 * The SDK's toast ([CommonToast]), shown short.
 */
object Toasts {
    @JvmStatic
    fun show(context: Context?, text: CharSequence) {
        CommonToast.makeCommonText(context, text, Toast.LENGTH_SHORT).show()
    }
}
