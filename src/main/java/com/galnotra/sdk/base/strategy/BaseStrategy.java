package com.galnotra.sdk.base.strategy;

import android.app.Activity;

/**
 * Base of the strategies: the host activity, the strategy's type and the listener that hears it.
 */
public abstract class BaseStrategy<L, T> {
    /** The code a strategy gives when it lacks the input it needs; nothing is sent then. */
    public static final int ERR_MISSING_INPUT = -6;

    protected Activity mActivity;
    protected T mType;
    protected L mListener;

    protected BaseStrategy(Activity activity, T type, L listener) {
        mActivity = activity;
        mType = type;
        mListener = listener;
    }

    public T getType() {
        return mType;
    }

    public Activity getActivity() {
        return mActivity;
    }
}
