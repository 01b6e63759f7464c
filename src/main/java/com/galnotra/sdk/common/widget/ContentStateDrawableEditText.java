/*
 * Extends DrawableEditText with one extra drawable state, content-valid, so a state-list drawable
 * can restyle the field. Callers flip the flag through setContentValid, which has the framework
 * rebuild the state array; onCreateDrawableState adds the state only while the flag is set.
 */
package com.galnotra.sdk.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.galnotra.sdk.R;

/**
 * 添加状态的DrawableEditText，目前状态：
 * 是否有合法的内容
 */
public class ContentStateDrawableEditText extends DrawableEditText {
    private boolean mContentValid;
    private static final int[] STATE_CONTENT_VALID = {R.attr.state_content_valid};

    public ContentStateDrawableEditText(Context context) {
        super(context);
        init(context);
    }

    public ContentStateDrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContentStateDrawableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContentValid = false;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        if (mContentValid) {
            // Requesting extraSpace + 1 reserves the slot that mergeDrawableStates fills; without
            // it the merged state would have no room in the returned array.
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
        // Equal values return early, so repeated calls cause no redundant drawable refresh.
        if (mContentValid != contentValid) {
            mContentValid = contentValid;
            refreshDrawableState();
        }
    }
}
