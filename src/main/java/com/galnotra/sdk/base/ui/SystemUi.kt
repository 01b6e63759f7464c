package com.galnotra.sdk.base.ui

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * Shows the dialog over the whole screen without bringing back the system bars the game hides.
 */
fun setupSystemUi(dialog: Dialog) {
    val window = dialog.window ?: return
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
}

/**
 * Runs [block] on the dialog only once its content is in place; before that there are no views to
 * update.
 */
fun <T : Dialog> withView(dialog: T, block: T.() -> Unit) {
    val content = dialog.window?.peekDecorView()?.findViewById<ViewGroup>(android.R.id.content)
    if (content != null && content.childCount > 0) {
        dialog.block()
    }
}

/** Shows [activity]'s window again after [hideSelf]. */
fun showSelf(activity: Activity) {
    activity.window.decorView.visibility = View.VISIBLE
}

/** Hides [activity]'s window while it keeps running (a modal screen under another one). */
fun hideSelf(activity: Activity) {
    activity.window.decorView.visibility = View.INVISIBLE
}
