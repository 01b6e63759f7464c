package com.galnotra.sdk.base.web;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.webkit.LLWebBaseJSBridge;
import com.galnotra.sdk.webkit.LLWebView;
import com.galnotra.sdk.webkit.bridge.JSBridgeFunc;

import org.json.JSONObject;

/**
 * A full-screen web page (extra "extra_params", its {@link WebViewParams}) with the SDK's script
 * bridge, {@link LLWebBaseJSBridge}: the page calls the functions injected with injectJSMethod;
 * its "notify" call hands its message to jsBridgeNotify, its "close" call closes the screen. The page's load errors go to
 * onReceiveError and onReceivedHttpError. The return button closes the screen, the refresh button
 * loads the page again.
 */
public class SDKFullScreenWebActivity extends BaseActivity {
    private static final String TAG = "SDKFullScreenWebActivity";

    public ImageView ivReturn;
    public ImageView ivFresh;
    public LLWebView webView;

    private boolean hideSystemUI;
    private LLWebBaseJSBridge jsBridge;

    /**
     * Hides both system bars; takes effect when called before onCreate.
     */
    public void setHideSystemUI(boolean hideSystemUI) {
        this.hideSystemUI = hideSystemUI;
    }

    @Override
    public boolean isImmersive() {
        return hideSystemUI;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lilith_sdk_full_screen_web);
        ivReturn = findViewById(R.id.iv_full_screen_web_return);
        ivFresh = findViewById(R.id.iv_full_screen_web_fresh);
        webView = findViewById(R.id.wv_full_screen_web);
        ivReturn.setOnClickListener(v -> finish());
        ivFresh.setOnClickListener(v -> webView.reload());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onReceiveError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                SDKFullScreenWebActivity.this.onReceivedHttpError(view, request, errorResponse);
            }
        });
        jsBridge = new LLWebBaseJSBridge(this);
        webView.addJavascriptInterface(jsBridge, LLWebBaseJSBridge.Companion.getBRIDGE_NAME());
        injectJSMethod("notify", (context, params, msgSender) -> jsBridgeNotify(params));
        injectJSMethod("close", (context, params, msgSender) -> finish());
        WebViewParams params = (WebViewParams) getIntent().getSerializableExtra("extra_params");
        if (params != null) {
            if (params.getOrientation() != -1) {
                setRequestedOrientation(params.getOrientation());
            }
            if (params.getBgWebView() != null) {
                webView.setBackgroundColor(Color.parseColor(params.getBgWebView()));
            }
            webView.loadUrl(params.getUrl());
        }
    }

    /**
     * Gives the page's script a function of the bridge under this name.
     */
    public void injectJSMethod(String name, JSBridgeFunc func) {
        jsBridge.injectFunc(webView, name, func);
    }

    /**
     * A message the page sent with the bridge's notify.
     */
    public void jsBridgeNotify(JSONObject msg) {
    }

    /**
     * The page failed to load.
     */
    public void onReceiveError(WebView view, int errorCode, String description, String failingUrl) {
        LLog.w(TAG, "onReceiveError: " + errorCode + ", " + description + ", " + failingUrl);
    }

    /**
     * The page's server answered an error.
     */
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        LLog.w(TAG, "onReceivedHttpError: " + request.getUrl());
    }
}
