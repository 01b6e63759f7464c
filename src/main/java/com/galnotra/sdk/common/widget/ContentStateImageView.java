/*
 * Gives an ImageView an extra content-valid drawable state for selectors to match. setContentValid
 * stores the flag and calls refreshDrawableState, after which onCreateDrawableState appends the
 * state only while the flag is true.
 */
package com.galnotra.sdk.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galnotra.sdk.R;

/**
 * 添加状态的ImageView，目前状态：
 * 是否有合法的内容
 */
public class ContentStateImageView extends ImageView {
    private boolean mContentValid;
    /**
     * Holds the single attribute merged into the state set; the array is static, so all instances
     * share it, and it is only read.
     */
    private static final int[] STATE_CONTENT_VALID = {R.attr.state_content_valid};

    public ContentStateImageView(Context context) {
        super(context);
        init(context);
    }

    public ContentStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContentStateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContentValid = false;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (mContentValid) {
            // One slot beyond the caller's extraSpace is requested so the merged attribute fits;
            // the false branch reserves nothing extra.
            int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, STATE_CONTENT_VALID);
            return drawableState;

        } else {
            return super.onCreateDrawableState(extraSpace);
        }
    }

    /**
     * 当内容合法时，状态切换为content_valid
     */
    public void setContentValid(boolean contentValid) {
        // Does nothing when the value is unchanged.
        if (mContentValid != contentValid) {
            mContentValid = contentValid;
            refreshDrawableState();
        }
    }
}
