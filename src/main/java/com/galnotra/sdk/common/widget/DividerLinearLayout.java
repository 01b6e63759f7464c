/*
 * Spaces a LinearLayout's children by writing a divider-sized margin into the layout params of
 * every visible child except the first, just before each measure pass. Sizes come from XML
 * attributes or setDivider. Vertical layouts use the height as a top margin; horizontal ones use
 * the width on the left, or on the right in right-to-left layouts. The written margin replaces
 * whatever that side held from XML.
 */
package com.galnotra.sdk.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galnotra.sdk.R;

import java.lang.reflect.Method;

/**
 * add divider support for {@link LinearLayout}.
 */
public class DividerLinearLayout extends LinearLayout {
    private int mDividerWidth;
    private int mDividerHeight;

    public DividerLinearLayout(Context context) {
        super(context);
        init(context, null);
    }

    public DividerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    public int getDividerWidth() {
        return mDividerWidth;
    }

    public int getDividerHeight() {
        return mDividerHeight;
    }

    /**
     * Only stores the sizes; they are applied at the next measure pass, which this method does not
     * request itself.
     */
    public void setDivider(int width, int height) {
        mDividerWidth = width;
        mDividerHeight = height;
    }

    private void init(Context context, AttributeSet attrs) {
        if (context == null || attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DividerLinearLayout);
        mDividerWidth = a.getDimensionPixelSize(R.styleable.DividerLinearLayout_linearlayout_divider_width, 0);
        mDividerHeight = a.getDimensionPixelSize(R.styleable.DividerLinearLayout_linearlayout_divider_height, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // The first visible child gets no gap because its visible-before count is 0; for
            // children A visible, B gone, C visible, only C gets a margin, since its count is 1.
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
                    // In a right-to-left layout the leading side is the right, so the gap moves to
                    // rightMargin.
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
        // The margins are set first so the parent's measurement already counts them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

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
        // -1 means cView is not a child; the caller treats that like the first child and skips it.
        return -1;
    }

    private boolean bRtl(){
        boolean rtl = false;
        try {
            final Method declaredMethod = View.class.getDeclaredMethod("isLayoutRtl");
            declaredMethod.setAccessible(true);
            // Any reflection failure is swallowed and leaves rtl false, so the layout is then
            // treated as left-to-right.
            rtl = (Boolean) declaredMethod.invoke(this);
        } catch (Exception e) {
        }
        return rtl;
    }
}
