/*
 * Inserts spacing between the buttons of a RadioGroup without drawing anything: before each
 * measure pass, every visible child after the first has one margin overwritten with the configured
 * divider size. Orientation picks the margin: top for vertical groups, left or right for
 * horizontal ones depending on layout direction.
 */
package com.galnotra.sdk.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.galnotra.sdk.R;

import java.lang.reflect.Method;

/**
 * @desc DividerRadioGroup
 */
public class DividerRadioGroup extends RadioGroup {
    private int mDividerWidth;
    private int mDividerHeight;

    public DividerRadioGroup(Context context) {
        super(context);
        init(context, null);
    }

    public DividerRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * With no attributes both sizes keep their default 0, so no gap is added.
     */
    private void init(Context context, AttributeSet attrs) {
        if (context == null || attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DividerRadioGroup);
        mDividerWidth = a.getDimensionPixelSize(R.styleable.DividerRadioGroup_radiogroup_divider_width, 0);
        mDividerHeight = a.getDimensionPixelSize(R.styleable.DividerRadioGroup_radiogroup_divider_height, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // GONE children are skipped, and so is the first visible child, which has 0 visible
            // predecessors. Example: for children GONE, visible, visible, the last two count 0 and
            // 1, so only the third gets a margin.
            if (child == null
                    || child.getVisibility() == GONE
                    || getVisibleChildCountBefore(child) <= 0) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (lp == null) {
                continue;
            }
            int orientation = getOrientation();
            switch (orientation) {
                case HORIZONTAL:
                    final boolean rtl = bRtl();
                    if (rtl) {
                        lp.rightMargin= mDividerWidth;
                    } else {
                        lp.leftMargin = mDividerWidth;
                    }
                    break;
                case VERTICAL:
                    lp.topMargin = mDividerHeight;
                    break;
                default:
                    break;
            }
        }
        // Runs last so the freshly written margins are part of this measurement.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Scans from the start and stops at cView, counting only non-GONE children; returns -1 if
     * cView is not found.
     */
    private int getVisibleChildCountBefore(View cView) {
        int visible = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view == cView) {
                return visible;
            }
            if (view == null || view.getVisibility() == GONE) {
                continue;
            }
            visible++;
        }
        return -1;
    }

    private boolean bRtl(){
        boolean rtl = false;
        try {
            final Method declaredMethod = View.class.getDeclaredMethod("isLayoutRtl");
            declaredMethod.setAccessible(true);
            // isLayoutRtl is invoked by reflection; if the lookup or the call throws, the result
            // stays false.
            rtl = (Boolean) declaredMethod.invoke(this);
        } catch (Exception e) {
        }
        return rtl;
    }
}
