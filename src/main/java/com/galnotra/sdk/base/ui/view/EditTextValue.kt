package com.galnotra.sdk.base.ui.view

import android.widget.EditText

/** The field's text, trimmed. */
val EditText.value: String
    get() = text.toString().trim()
