/*
 * Wraps a password field and its toggle button. Each tap flips the field between masked and
 * visible text and swaps the toggle's icon. validate lets a login go on only when the field holds
 * text, and toasts otherwise.
 */
package com.galnotra.sdk.account.ui.view

import android.text.InputType
import android.widget.EditText
import android.widget.ImageButton
import com.galnotra.sdk.R
import com.galnotra.sdk.base.ui.Toasts
import com.galnotra.sdk.base.ui.view.doOnClick

/** A password field whose toggle shows or hides the password; [validate] refuses an empty one. */
class PasswordInput(val editText: EditText, toggle: ImageButton) {
    /**
     * Starts false whatever the field's own starting type is, so the first tap always makes the
     * password visible.
     */
    private var shown = false

    init {
        toggle.doOnClick {
            shown = !shown
            // TYPE_CLASS_TEXT is kept in both states; only the variation decides whether
            // characters are masked.
            editText.inputType = InputType.TYPE_CLASS_TEXT or
                if (shown) InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_TEXT_VARIATION_PASSWORD
            editText.setSelection(editText.text.length)
            toggle.setImageResource(if (shown) R.drawable.lilith_sdk_sp_uiless_new_visible_passwords else R.drawable.lilith_sdk_sp_uiless_new_invisible_passwords)
        }
    }

    fun validate(): Boolean {
        if (editText.text.isEmpty()) {
            Toasts.show(editText.context, editText.context.getString(R.string.lilith_sdk_uiless_err_password_empty))
            return false
        }
        return true
    }
}
