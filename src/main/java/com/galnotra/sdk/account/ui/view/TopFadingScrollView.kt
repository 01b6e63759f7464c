package com.galnotra.sdk.account.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/** A scroll view whose content fades out only at its top edge. */
class TopFadingScrollView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {
    init {
        isVerticalFadingEdgeEnabled = true
    }

    override fun getBottomFadingEdgeStrength(): Float = 0f
}
