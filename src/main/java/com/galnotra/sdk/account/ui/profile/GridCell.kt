/*
 * Pairs an icon and title with an action, throttling clicks through one timestamp shared by every
 * cell.
 */
package com.galnotra.sdk.account.ui.profile

import android.os.SystemClock
import androidx.annotation.DrawableRes

class GridCell(
    @DrawableRes val iconResId: Int,
    val title: CharSequence,
    private val onClick: () -> Unit,
) {
    companion object {
        // Shared across all cells to throttle rapid clicks
        private var lastClickTime: Long = 0
    }

    fun click() {
        // A click on any cell within 700 ms of the last accepted one is dropped: last at 10000,
        // now 10500 gives 500, so it is ignored.
        if (lastClickTime > 0 && SystemClock.elapsedRealtime() - lastClickTime < 700) return
        lastClickTime = SystemClock.elapsedRealtime()
        onClick()
    }
}
