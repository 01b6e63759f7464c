package com.galnotra.sdk;

import android.content.Context;

import com.galnotra.sdk.base.ui.Loading;

/**
 * The loading dialog under its older name.
 */
public class LoadingDialog2 extends Loading {
    public LoadingDialog2(Context context) {
        super(context);
    }

    public void setLoadingText(String text) {
        setMessage(text);
    }
}
