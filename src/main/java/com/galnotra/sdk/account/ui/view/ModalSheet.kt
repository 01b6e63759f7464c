package com.galnotra.sdk.account.ui.view

import android.view.ViewGroup
import com.galnotra.sdk.account.ui.profile.centerContentOnWideScreen

/** A panel shown over a screen's root: full width, or on a wide screen as wide as it is tall. */
class ModalSheet(private val root: ViewGroup, private val panel: ViewGroup) {
    fun autoLayout() = root.centerContentOnWideScreen(panel)
}
