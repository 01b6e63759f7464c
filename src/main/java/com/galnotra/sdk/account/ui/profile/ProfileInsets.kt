package com.galnotra.sdk.account.ui.profile

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** Keeps the view's content clear of the system bars by padding it with their size. */
fun View.consumeSystemBarsAsPadding() {
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        WindowInsetsCompat.CONSUMED
    }
}

/** On a screen wider than it is tall, [content] is as wide as the screen is tall (its layout centres it). */
fun View.centerContentOnWideScreen(content: View) {
    val metrics = resources.displayMetrics
    if (metrics.widthPixels > metrics.heightPixels) {
        content.layoutParams.width = metrics.heightPixels
    }
}
