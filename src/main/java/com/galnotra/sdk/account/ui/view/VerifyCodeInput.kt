package com.galnotra.sdk.account.ui.view

import android.widget.EditText
import com.galnotra.sdk.base.ui.Toasts
import com.galnotra.sdk.base.ui.view.value

/**
 * A verification code field (the domestic login block, which this foreign build hides); [validate]
 * refuses an empty code, toasting the field's hint.
 */
class VerifyCodeInput(private val editText: EditText) {
    val value: String
        get() = editText.value

    fun validate(): Boolean {
        if (value.isEmpty()) {
            Toasts.show(editText.context, editText.hint ?: "")
            return false
        }
        return true
    }
}
