package com.galnotra.sdk.base.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** Puts [text] on the clipboard under [label]; without a context, nothing. */
fun Context?.copyToClipboard(text: CharSequence, label: String) {
    val clipboard = this?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
    clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
}
