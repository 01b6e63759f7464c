/*
 * Exposes named Kotlin functions to page JavaScript through one invoke entry point. injectFunc
 * stores a JSBridgeFunc under a name and defines a matching stub on window.parkJSBridge that calls
 * invoke with that name. invoke looks the function up, parses the argument as JSON and runs it on
 * the activity's UI thread with the sender set by config.
 */
package com.galnotra.sdk.webkit

import android.util.Log
import android.webkit.JavascriptInterface

import androidx.activity.ComponentActivity

import com.galnotra.sdk.webkit.bridge.JSBridgeContext
import com.galnotra.sdk.webkit.bridge.JSBridgeFunc
import com.galnotra.sdk.webkit.bridge.JSBridgeMsgSender

import org.json.JSONObject

import java.util.concurrent.ConcurrentHashMap

/**
 * WebView base JS bridge
 */
open class LLWebBaseJSBridge(open val activity: ComponentActivity) {

    private val TAG = "LLWebBaseJSBridge"

    companion object {
        val BRIDGE_NAME = "parkJSBridge"
        val VERSION = "2.4.0"
        /**
         * Made of a leading space followed by BRIDGE_NAME/VERSION.
         */
        val UA = " $BRIDGE_NAME/$VERSION"
    }

    /**
     * A concurrent map, because JavascriptInterface methods run on a WebView background thread
     * while injectFunc writes from the caller's thread.
     */
    private val methods: MutableMap<String, JSBridgeFunc?> = ConcurrentHashMap()

    internal var msgSender: JSBridgeMsgSender? = null

    @JavascriptInterface
    fun invoke(methodName: String, args: String?) {
        Log.d(TAG, "invoke: name = $methodName, params = $args")
        if (methods.containsKey(methodName) && methods[methodName] != null) {
            // A null or unparsable argument becomes an empty JSONObject instead of failing the
            // call.
            val params = args?.run {
                runCatching {
                    JSONObject(this)
                }.getOrNull()
            } ?: JSONObject()
            try {
                activity.runOnUiThread {
                    // The function is looked up again when the posted block runs, and msgSender is
                    // null until config is called.
                    methods[methodName]?.invoke(JSBridgeContext(activity), params, msgSender)
                }
            } catch (e: Exception) {
                Log.e(TAG, "invoke: exception", e)
            }
        } else {
            Log.d(TAG, "Not Found Method $methodName Or Implement")
        }
    }

    fun injectFunc(webview: LLWebView, methodName: String, method: JSBridgeFunc) {
        Log.d(TAG, "injectJsMethod: $methodName")
        // Injecting the same name again replaces the stored function.
        methods.put(methodName, method)
        val methodScript =
                """
                    function(str) {
                        window.${BRIDGE_NAME}.invoke("$methodName", str);
                    }
                """.trimIndent()
        // Creates the namespace object if it is absent, then assigns the stub, and errors go to
        // the page console.
        val script =
                """
                try {
                    if (!window.${BRIDGE_NAME}) {
                        window.${BRIDGE_NAME} = {};
                    }
                    window.${BRIDGE_NAME}.$methodName = $methodScript;
                } catch (e) {
                    console.error('Error Injecting Method:', e);
                }
            """.trimIndent()
        webview.evaluateJavascript(script, null)
    }

    internal fun config(msgSender: JSBridgeMsgSender) {
        this.msgSender = msgSender
    }
}
