package com.galnotra.sdk.account.ui.view

import android.widget.EditText
import android.widget.ImageView
import com.galnotra.sdk.base.ui.view.doOnClick

/**
 * A phone number field with its clear button (the domestic login block, which this foreign build
 * hides); [validate] refuses an empty number, toasting the field's hint.
 */
class PhoneInput(val editText: EditText, clearButton: ImageView) {
    init {
        clearButton.doOnClick { editText.setText("") }
    }

    fun validate(): Boolean = VerifyCodeInput(editText).validate()
}
