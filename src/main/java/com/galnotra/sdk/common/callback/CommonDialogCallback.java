package com.galnotra.sdk.common.callback;

import android.app.AlertDialog;

/**
 * Hears a button of the SDK's dialog; the dialog is null if the button is pressed before it is
 * shown.
 */
public interface CommonDialogCallback {
    void onResult(AlertDialog dialog);
}
