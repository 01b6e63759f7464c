/*
 * Resizes the first child of an activity's content frame so its height follows the soft keyboard,
 * keeping the visible layout above it. Creating the object captures that child and posts a read of
 * its starting height, then picks one of two paths: up to Android 10 a global layout listener
 * compares the root view height with the visible window frame, and on later versions a window
 * insets listener subtracts the IME inset from the captured height. Both paths write the child's
 * FrameLayout height, request a layout, and remember the last value seen so repeated callbacks
 * with the same keyboard size do nothing.
 */
package com.galnotra.sdk.common;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.galnotra.sdk.common.util.LLog;

public class AndroidBug5497Workaround {
    /**
     * content 容器的第一个子布局
     */
    private View mChildOfContent;
    /**
     * 上一次计算出的根视图高度与可视区域高度之差
     */
    private int heightDifferencePrevious;

    /**
     * 软键盘弹出前布局的原始高度
     */
    private int mOriginalViewHeight;

    /**
     * 上一次的输入法高度
     */
    private int mLastImeHeight = 0;

    /**
     * The caller may keep the instance to update the original height later; the listener it
     * registers on the content view keeps it alive too.
     */
    public static AndroidBug5497Workaround assistActivity(Activity activity) {
        return new AndroidBug5497Workaround(activity);
    }

    /**
     * @param activity Activity
     */
    private AndroidBug5497Workaround(Activity activity) {
        handleInputAreaHidden(activity);
    }

    private void handleInputAreaHidden(Activity activity) {
        updateOriginalViewHeight(activity);
        // Android 10 (Q) and below use the layout-listener path; newer versions read the IME inset
        // directly.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            // * 利用监听的方式，实时计算键盘的绘制后布局大小
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        checkHeightDifference();
                    } catch (Exception e) {
                        LLog.e("AndroidBug5497Workaround", "onGlobalLayout", e);
                    }
                }
            });
        } else {
            ViewCompat.setOnApplyWindowInsetsListener(mChildOfContent, (view, windowInsets) -> {
                try {
                    // Zero means the height read posted in updateOriginalViewHeight has not run
                    // yet, so there is no base to subtract from and the insets pass through
                    // unchanged.
                    if (mOriginalViewHeight == 0) {
                        return windowInsets;
                    }
                    int imeHeight = windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                    // Insets are dispatched often; skipping an unchanged IME height avoids
                    // rewriting the height and requesting another layout.
                    if (imeHeight == mLastImeHeight) {
                        return windowInsets;
                    }
                    FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
                    if (imeHeight > 0) {
                        // For example, an original 1800 px with a 700 px keyboard gives 1100 px.
                        int newHeight = mOriginalViewHeight - imeHeight;
                        if (frameLayoutParams.height != newHeight) {
                            frameLayoutParams.height = newHeight;
                            mChildOfContent.requestLayout();
                        }
                    } else {
                        if (frameLayoutParams.height != mOriginalViewHeight) {
                            frameLayoutParams.height = mOriginalViewHeight;
                            mChildOfContent.requestLayout();
                        }
                    }
                    // Stored only after the update succeeds, so an exception leaves the old value
                    // and the next dispatch tries again.
                    mLastImeHeight = imeHeight;
                } catch (Exception e) {
                    LLog.e("AndroidBug5497Workaround", "onApplyWindowInsets", e);
                }
                return windowInsets;
            });
        }
    }

    /**
     * 根据可视区域高度重新调整布局高度
     */
    private void checkHeightDifference() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        int totalHeightNow = mChildOfContent.getRootView().getHeight();
        // The difference is the part of the root view not inside the visible frame: the keyboard
        // plus any system bars.
        int diff = totalHeightNow - usableHeightNow;

        // A hidden share above a quarter of the root is taken as the keyboard: with root 2000 and
        // visible 1100, diff 900 > 500, so the height becomes 1100; with visible 1920, diff 80
        // falls to the full-height branch.
        if (diff > totalHeightNow / 4 && diff != heightDifferencePrevious) {// 键盘弹出时
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
            frameLayoutParams.height = totalHeightNow - diff;
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                // Android 6.0 上补上状态栏高度
                frameLayoutParams.height += getStatusBarHeight();
            }
            mChildOfContent.requestLayout();
            // heightDifferencePrevious starts at 0, so the first pass with any nonzero difference
            // resizes once, and later passes with the same difference are skipped.
            heightDifferencePrevious = diff;

        } else if (diff != heightDifferencePrevious) {// 键盘隐藏时
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
            //高度撑满
            frameLayoutParams.height = totalHeightNow;

            mChildOfContent.requestLayout();
            heightDifferencePrevious = diff;
        }
    }

    /**
     * 获取 content 的子布局，并在布局完成后记录其原始高度
     *
     * @param activity Activity
     */
    public void updateOriginalViewHeight(Activity activity) {
        // The content frame must already hold a child; getChildAt(0) returns null otherwise and
        // the post call below would throw.
        mChildOfContent = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Posted so the height is read later from the view's message queue rather than now, when
        // the view may not be laid out yet and would report 0.
        mChildOfContent.post(() -> mOriginalViewHeight = mChildOfContent.getHeight());
    }

    private int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // Looked up by name in the system resources; getIdentifier returns 0 when the name is not
        // found, which yields a height of 0.
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
