/*
 * Builds a branded message popup (logo icon plus text on a semi-transparent background) in two
 * ways. imageToast inflates the layout into a system Toast placed near the bottom of the screen,
 * and showImageToast builds and shows that Toast through runOnUiThread, logging any failure.
 * Activity.showToast inflates the same layout but adds it straight onto the Activity window with a
 * bottom margin, then posts its removal on the main looper after the requested delay. pxToDp
 * converts a pixel length to whole dp using the display density.
 */
package com.galnotra.sdk.common.widget

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.galnotra.sdk.base.ui.R
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.common.util.runOnUiThread

fun imageToast(
    context: Context,
    message: String,
    bgAlpha: Float = 0.9f,
    duration: Long = 3000
): Toast {
    try {
        val view = LayoutInflater.from(context).inflate(R.layout.lilith_sdk_toast, null)
        val toastBg = view.findViewById<LinearLayout>(R.id.toast_bg)
        val iconView: ImageView = view.findViewById(R.id.toast_icon)
        val textView: TextView = view.findViewById(R.id.toast_text)

        toastBg.alpha = bgAlpha
        iconView.setImageResource(R.drawable.lilith_sdk_toast_logo)
        textView.text = message

        val toast = Toast(context)
        toast.view = view
        // A system Toast only accepts the two preset lengths, so the millisecond value is
        // bucketed: 3000 or more gives LENGTH_LONG, and 2000 gives LENGTH_SHORT.
        toast.duration = if (duration >= 3000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT;
        toast.setGravity(
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
            0,
            (context.resources.displayMetrics.density * (199f - 20.5f)).toInt()
        )
        return toast
    } catch (e: Exception) {
        LLog.e("ToastExt", "imageToast exception ${e.message}")
    }
    // On any failure a bare Toast with no custom view is returned, so callers still get a non-null
    // value.
    return Toast(
        context
    )
}

fun Context.showImageToast(
    message: String,
    bgAlpha: Float = 0.9f,
    duration: Long = 3000
) {

    runOnUiThread {
        try {
            imageToast(
                this,
                message,
                bgAlpha,
                duration
            ).show()
        } catch (e: Exception) {
            LLog.w("ToastExt", "showImageToast exception ${e.message}")
        }
    }
}

fun Activity.showToast(
    message: String,
    bgAlpha: Float = 0.9f,
    duration: Long = 3000
) {
    val view = LayoutInflater.from(this).inflate(
        R.layout.lilith_sdk_toast,
        null
    )

    val toastBg: LinearLayout = view.findViewById(R.id.toast_bg)
    val iconView: ImageView = view.findViewById(R.id.toast_icon)
    val textView: TextView = view.findViewById(R.id.toast_text)

    toastBg.alpha = bgAlpha
    iconView.setImageResource(R.drawable.lilith_sdk_toast_logo)
    textView.text = message

    val params = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    // Set toast position, centered at the bottom
    params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    //toast bottom margin
    params.bottomMargin = 80

    try {

        window.addContentView(view, params)

        // Removal is posted on the main looper after duration milliseconds, so the overlay stays
        // on the window until then.
        Handler(Looper.getMainLooper())
            .postDelayed({

                try {
                    val parent = view.parent
                    // The parent check skips removal when the view is no longer attached, for
                    // example after the window was torn down.
                    if (parent is ViewGroup) {
                        parent.removeView(view)
                    }
                } catch (e: Exception) {
                    LLog.w("ToastExt", e.message.toString())
                }
            }, duration)
    } catch (e: Exception) {
        LLog.w("ToastExt addContentView", e.message.toString())
    }
}

fun Context.pxToDp(px: Float): Int {
    val density: Float = resources.displayMetrics.density
    // The result is truncated toward zero, so 45 px at density 2.0 gives 22 dp.
    return (px / density).toInt()
}
