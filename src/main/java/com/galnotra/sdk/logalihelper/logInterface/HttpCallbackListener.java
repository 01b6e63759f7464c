package com.galnotra.sdk.logalihelper.logInterface;

import org.json.JSONObject;

/**
 * Hears the outcome of the logger's token request.
 */
public interface HttpCallbackListener {
    void initSuccess(JSONObject object);

    void initFail();
}
