/*
 * Provides a loading dialog that clears the dim behind it, shows an optional message, and fades in
 * after a start delay. runLoading wraps a suspend block in one such dialog, and showLoading shows
 * one and returns it for the caller to dismiss.
 */
package com.galnotra.sdk.base.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView

open class Loading @JvmOverloads constructor(context: Context, message: CharSequence = "", cancelable: Boolean = true, private val startDelay: Long = 150) : Dialog(context, R.style.Theme_LilithSDK_Modal) {

    /**
     * The setter calls updateViews, so changing the message updates the text view and its
     * visibility.
     */
    var message = message
        set(value) {
            field = value
            updateViews()
        }

    init {
        setCancelable(cancelable)
        setTitle("Loading")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        setupSystemUi(this)
        setContentView(R.layout.lilith_sdk_loading)
        updateViews()
        window?.decorView?.run {
            // The window stays fully transparent for startDelay ms and then fades in over 700 ms,
            // so with the default 150 a dialog dismissed within 150 ms is never seen.
            alpha = 0f
            animate().alpha(1f).setStartDelay(startDelay).setDuration(700).start()
        }
    }

    private fun updateViews() {
        withView(this) {
            findViewById<TextView>(R.id.message).run {
                // An empty message hides the TextView entirely instead of showing a blank line.
                visibility = if (message.isNotEmpty()) View.VISIBLE else View.GONE
                text = message
            }
        }
    }

    /**
     * 多少毫秒后自动dismiss
     */
    fun dismissDelay(delay: Long) {
        // A delay of zero or less schedules nothing, and the dialog then stays until dismissed
        // elsewhere.
        if (delay <= 0) {
            return
        }
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                // A dialog already dismissed, or one without a window, is skipped when the delayed
                // task runs, and errors from dismiss are only printed.
                if (isShowing && window != null) {
                    dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, delay)
    }
}

/**
 * Runs [block] with a [Loading] shown over the activity, closed when the block returns or throws.
 */
suspend fun <T> Activity.runLoading(block: suspend () -> T): T {
    // The dialog uses the defaults, so it is cancelable and fades in after 150 ms.
    val loading = Loading(this)
    loading.show()
    try {
        return block()
    } finally {
        loading.dismiss()
    }
}

/** Shows a loading dialog over the activity and hands it back, to be dismissed by the caller. */
fun showLoading(activity: Activity, message: CharSequence, cancelable: Boolean, startDelay: Long): Loading =
    Loading(activity, message, cancelable, startDelay).apply { show() }
