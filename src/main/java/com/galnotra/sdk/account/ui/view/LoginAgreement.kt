package com.galnotra.sdk.account.ui.view

import android.widget.CheckBox
import android.widget.TextView
import com.galnotra.sdk.R
import com.galnotra.sdk.base.ui.Toasts

/**
 * The terms a login asks the player to agree to, with their check box (the domestic login block,
 * which this foreign build hides).
 */
class LoginAgreement(private val checkBox: CheckBox, text: TextView) {
    /** Runs [block] once the terms are agreed to; else says they must be. */
    fun ensureAgreementChecked(block: () -> Unit) {
        if (checkBox.isChecked) {
            block()
        } else {
            Toasts.show(checkBox.context, checkBox.context.getString(R.string.lilith_sdk_abroad_err_protocol))
        }
    }
}
