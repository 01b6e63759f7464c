package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.account.base.handler.BindHandler;
import com.galnotra.sdk.base.handler.HandlerFactory;

import java.util.Map;

/**
 * Links accounts to the current one: an email with its verified token and password, or a
 * third-party account such as Play Games (without "account"), or unlinking Play Games. Results
 * reach BindResultCallback observers.
 */
public class GamesService {
    public void bind(Map<String, String> info, Bundle extra) {
        if (info.containsKey("account")) {
            HandlerFactory.get(BindHandler.class).bindEmail(info, extra);
        } else {
            ((AccountService) SdkCore.getInstance().getService(0)).requestBind(info, extra, null);
        }
    }

    public void unlink() {
        HandlerFactory.get(BindHandler.class).unLinkGPSMap();
    }
}
