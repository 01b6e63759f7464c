package com.galnotra.sdk;

/**
 * The JavaScript object the SDK's web pages are given, and the name the page reaches it by (the
 * name of the web bridge, webkit.LLWebBaseJSBridge). The VIP page calls the app through jsbridge://
 * addresses and its own LilithVipCallbackHelper; this object offers it no methods.
 */
public class JsBridgeFactory {
    private static final Object BRIDGE = new Object();

    public static Object getBridge() {
        return BRIDGE;
    }

    public static String getBridgeName() {
        return "parkJSBridge";
    }
}
