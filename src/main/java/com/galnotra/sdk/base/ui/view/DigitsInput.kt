package com.galnotra.sdk.base.ui.view

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.widget.EditText

/** A field for a short code: [format] sets how many characters it takes. */
class DigitsInput(context: Context, attrs: AttributeSet?) : EditText(context, attrs) {
    /** Mixed: digits and letters. */
    enum class Type { Mixed }

    data class Format(val length: Int, val type: Type)

    var format: Format? = null
        set(value) {
            field = value
            filters = if (value == null) arrayOf() else arrayOf(InputFilter.LengthFilter(value.length))
        }

    val inputText: String
        get() = text.toString()
}
