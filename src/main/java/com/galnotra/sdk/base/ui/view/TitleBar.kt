package com.galnotra.sdk.base.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageButton
import com.galnotra.sdk.R

/** A screen's title row, with an icon button at its end (a close button, for example). */
class TitleBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val endIconButton = ImageButton(context).also {
        it.contentDescription = context.getString(R.string.lilith_sdk_common_title_close)
        it.setImageResource(R.drawable.lilith_sdk_icon_close)
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
    }

    /** The end button, where it closes the screen. */
    val closeButton: ImageButton
        get() = endIconButton

    fun setEndIcon(resId: Int) = endIconButton.setImageResource(resId)
}
