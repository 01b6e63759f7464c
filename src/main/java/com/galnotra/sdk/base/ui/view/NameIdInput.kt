package com.galnotra.sdk.base.ui.view

import android.widget.EditText

/** A form's name and ID fields, read as text. */
class NameIdInput(private val nameEditText: EditText, private val idEditText: EditText) {
    val name: String
        get() = nameEditText.text.toString()

    val id: String
        get() = idEditText.text.toString()
}
