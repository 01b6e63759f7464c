package com.galnotra.sdk.account.ui.profile

import android.view.View
import android.view.ViewGroup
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

/** [View.consumeSystemBarsAsPadding] for [root]. */
@JvmName("consumeSystemBarsAsPaddingOf")
fun consumeSystemBarsAsPadding(root: View) = root.consumeSystemBarsAsPadding()

/** On a screen wider than it is tall, [content] is as wide as the screen is tall (its layout centres it). */
fun View.centerContentOnWideScreen(content: View) {
    val metrics = resources.displayMetrics
    if (metrics.widthPixels > metrics.heightPixels) {
        content.layoutParams.width = metrics.heightPixels
    }
}

/**
 * On a screen wider than it is tall, pads [view]'s sides so its content is at most 720dp wide;
 * [extra] is added on each side. True when [width] holds two columns (600dp).
 */
fun applyWideScreenSidePadding(view: View, width: Int, height: Int, extra: Int = 0): Boolean {
    val density = view.resources.displayMetrics.density
    val side = (if (width > height) ((width - 720 * density) / 2).toInt().coerceAtLeast(0) else 0) + extra
    view.setPadding(side, view.paddingTop, side, view.paddingBottom)
    return width >= 600 * density
}

/** The two-column left panel takes at most half of [contentWidth]. */
fun applyLeftPanelWidthLimit(leftPanel: View, contentWidth: Int) {
    val params = leftPanel.layoutParams
    if (params.width != contentWidth / 2) {
        params.width = contentWidth / 2
        leftPanel.layoutParams = params
    }
}

/** Moves the view into [parent] at [index] (-1: last), out of the parent it has. */
fun View.moveInto(parent: ViewGroup, index: Int = -1) {
    (this.parent as? ViewGroup)?.removeView(this)
    parent.addView(this, index)
}

/** Puts [child], one of this group's children, at [index]. */
fun ViewGroup.ensureChildAt(child: View, index: Int) {
    if (indexOfChild(child) != index) {
        removeView(child)
        addView(child, index)
    }
}
