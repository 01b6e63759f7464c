package com.galnotra.sdk.common.util;

import android.content.Context;

import com.galnotra.sdk.abroad.utils.WidgetUtils;
import com.galnotra.sdk.common.constant.LoginType;

/**
 * The SDK's input checks and error toasts ({@link WidgetUtils}) under their older name.
 */
public class CommonWidgetUtils extends WidgetUtils {
    public static void handleCommonError(Context context, int errNo, String playerInput, LoginType channel) {
        handleCommonError(context, errNo, playerInput, channel, false);
    }
}
