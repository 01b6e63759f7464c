package com.galnotra.sdk.logalihelper.utils;

import com.galnotra.sdk.base.SDKRuntime;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs the logger's token request with the SDK's request signer.
 */
public class LocalConfig {
    private static final LocalConfig sInstance = new LocalConfig();

    private LocalConfig() {
    }

    public static LocalConfig getInstance() {
        return sInstance;
    }

    /**
     * The signature of the token request's fields; the same signer serves production and test, so
     * isProd does not change it.
     */
    public String getSignString(String appId, String channelId, String lang, String nonceStr, String osType,
                                String version, boolean isProd) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("channel_id", channelId);
        params.put("lang", lang);
        params.put("nonce_str", nonceStr);
        params.put("os_type", osType);
        params.put("version", version);
        return SDKRuntime.getInstance().getRequestSigner().sign(params).get("sign");
    }
}
