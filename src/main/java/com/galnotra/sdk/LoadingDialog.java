package com.galnotra.sdk;

import android.content.Context;

import com.galnotra.sdk.base.ui.Loading;

/**
 * The loading dialog under its older name.
 */
public class LoadingDialog extends Loading {
    public LoadingDialog(Context context) {
        super(context);
    }

    public void setLoadingText(String text) {
        setMessage(text);
    }
}
