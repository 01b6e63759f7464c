/*
 * Static forwards to CommonToast.makeCommonText that pass the text or string resource id and the
 * duration unchanged and return its toast.
 */
package com.galnotra.sdk;

import android.content.Context;

import com.galnotra.sdk.common.widget.CommonToast;

/**
 * The SDK's toast ({@link CommonToast}) under its older name.
 */
public final class ToastHelper {
    /**
     * Private, so the class is only used through its static methods.
     */
    private ToastHelper() {
    }

    public static CommonToast makeText(Context context, CharSequence text, int duration) {
        return CommonToast.makeCommonText(context, text, duration);
    }

    public static CommonToast makeText(Context context, int resId, int duration) {
        return CommonToast.makeCommonText(context, resId, duration);
    }
}
