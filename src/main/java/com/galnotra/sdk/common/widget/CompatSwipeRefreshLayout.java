/*
 * Keeps pull-to-refresh from grabbing touches while its first child is scrolled away from the top:
 * interception is refused whenever that child has a positive vertical scroll offset, and otherwise
 * the stock SwipeRefreshLayout check decides.
 */
package com.galnotra.sdk.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 兼容nestedWebView的下拉刷新的控件
 * 策略：
 * 本类只在onInterceptTouchEvent中做处理，即对外处理滑动事件。
 */
public class CompatSwipeRefreshLayout extends SwipeRefreshLayout {

    public CompatSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CompatSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 第一个子view已向下滚动时不拦截事件，交由子view处理
        if (getChildCount() > 0) {
            View childView = getChildAt(0);
            // At an offset of exactly 0 the child is at its top, and the parent's gesture check
            // runs.
            if (childView != null && childView.getScrollY() > 0) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
