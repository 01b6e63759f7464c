package com.galnotra.sdk.account.ui.view

import android.widget.EditText
import android.widget.ImageView
import com.galnotra.sdk.R
import com.galnotra.sdk.base.ui.Toasts
import com.galnotra.sdk.base.ui.view.doOnClick
import com.galnotra.sdk.base.ui.view.value
import com.galnotra.sdk.common.util.ParamsUtils

/** An email field with its clear button; [validate] refuses an address that is not valid. */
class EmailInput(val editText: EditText, clearButton: ImageView) {
    init {
        clearButton.doOnClick { editText.setText("") }
    }

    fun validate(): Boolean {
        val valid = ParamsUtils.isValidEmailNum(editText.value)
        if (!valid) {
            Toasts.show(editText.context, editText.context.getString(R.string.lilith_sdk_uiless_err_email))
        }
        return valid
    }
}
