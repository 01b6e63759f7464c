package com.galnotra.sdk.account.ui.view

import android.view.ViewGroup

/**
 * A panel shown over a screen's root: on a phone the whole screen, on a tablet (smallest width
 * 600dp) a centred square as large as the screen's shorter side.
 */
class ModalSheet(private val root: ViewGroup, private val panel: ViewGroup) {
    fun autoLayout() {
        if (root.resources.configuration.smallestScreenWidthDp < 600) return
        val metrics = root.resources.displayMetrics
        val side = minOf(metrics.widthPixels, metrics.heightPixels)
        panel.layoutParams = panel.layoutParams.apply {
            width = side
            height = side
        }
    }
}
