/*
 * Exercises custom widgets under Robolectric. fill gives a layout 20-pixel square children and
 * lays it out, so divider spacing in DividerLinearLayout and DividerRadioGroup can be read from
 * child positions and measured size. ContentStateImageView is checked to switch a selector between
 * its state_content_valid and default drawables. CompatSwipeRefreshLayout is checked to intercept
 * a downward drag only when its content is scrolled to the top, and ParkDialog to show again after
 * being dismissed.
 */
package com.galnotra.sdk.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galnotra.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Children are 20 by 20 pixels; measuring at most 500 by 500 and laying out at the measured
     * size sets their positions.
     */
    private static View[] fill(ViewGroup group, int count) {
        View[] children = new View[count];
        for (int i = 0; i < count; i++) {
            children[i] = new View(group.getContext());
            group.addView(children[i], new LinearLayout.LayoutParams(20, 20));
        }
        group.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        group.layout(0, 0, group.getMeasuredWidth(), group.getMeasuredHeight());
        return children;
    }

    @Test
    public void dividersGoBetweenVisibleChildrenAndContentValidIsAState() {
        DividerLinearLayout column = new DividerLinearLayout(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.orientation, "vertical")
                .addAttribute(R.attr.linearlayout_divider_height, "7px").build());
        column.addView(new View(context), new LinearLayout.LayoutParams(20, 20));
        // A gone first child gets no divider, so the first visible row still starts at top 0.
        column.getChildAt(0).setVisibility(View.GONE);
        View[] rows = fill(column, 3);
        assertEquals(0, rows[0].getTop());
        // 27 is one 20-pixel row plus one 7-pixel divider.
        assertEquals(20 + 7, rows[1].getTop());
        assertEquals(2 * (20 + 7), rows[2].getTop());
        // 74 is three rows plus two dividers, so no divider is added before the first row or after
        // the last.
        assertEquals(20 * 3 + 7 * 2, column.getMeasuredHeight());

        DividerRadioGroup row = new DividerRadioGroup(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.orientation, "horizontal")
                .addAttribute(R.attr.radiogroup_divider_width, "5px").build());
        View[] buttons = fill(row, 2);
        assertEquals(0, buttons[0].getLeft());
        // 25 is one 20-pixel button plus the 5-pixel divider.
        assertEquals(20 + 5, buttons[1].getLeft());

        ContentStateImageView image = new ContentStateImageView(context);
        StateListDrawable selector = new StateListDrawable();
        ColorDrawable valid = new ColorDrawable(0xff00aa00);
        ColorDrawable invalid = new ColorDrawable(0xff888888);
        selector.addState(new int[] {R.attr.state_content_valid}, valid);
        // An empty state set matches any state, so the valid entry must be added first to be
        // chosen when its state is set.
        selector.addState(new int[0], invalid);
        image.setImageDrawable(selector);
        // With no content-valid state set, the selector shows the default drawable.
        assertSame(invalid, selector.getCurrent());
        image.setContentValid(true);
        assertSame(valid, selector.getCurrent());
        image.setContentValid(false);
        assertSame(invalid, selector.getCurrent());
    }

    @Test
    public void pullToRefreshLeavesTheDragToContentScrolledDown() {
        CompatSwipeRefreshLayout refresh = new CompatSwipeRefreshLayout(context);
        // Content that scrolls by itself (as a nested web view does) and does not tell the stock check.
        View content = new View(context) {
            @Override
            public boolean canScrollVertically(int direction) {
                return false;
            }
        };
        refresh.addView(content);
        content.scrollTo(0, 10);
        // A down at y 0 followed by a move to y 300 is a 300-pixel downward drag.
        refresh.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        // Scrolled 10 pixels down, the content keeps the drag and the layout does not intercept
        // it.
        assertFalse(refresh.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 300, 0)));
        content.scrollTo(0, 0);
        refresh.onInterceptTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 10, 0, 0));
        // Back at the top, the same drag is intercepted for the refresh.
        assertTrue(refresh.onInterceptTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, 10, 300, 0)));
    }

    @Test
    public void parkDialogShowsAgainAfterItWasDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ParkDialog dialog = new ParkDialog(activity).setMessage("Bound").setDefault().show();
        // Shown again after dismiss, the same dialog must be showing.
        dialog.dismiss();
        dialog.show();
        assertTrue(dialog.isShowing());
    }
}
