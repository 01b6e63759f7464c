package com.galnotra.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galnotra.sdk.base.activity.SDKBrowserActivity;
import com.galnotra.sdk.common.util.LLog;

import java.util.function.BiConsumer;

/**
 * Runs the web page of an SDK web screen: the web view (wv_common_web) and its title
 * (tv_common_web_title) under the root it is given. Links and redirects stay in the page and are
 * shown to an SDKBrowserActivity first (its shouldOverrideUrlLoading hook); back goes back in the
 * page's history while it has one.
 */
public class WebPageController {
    private static final String TAG = "WebPageController";

    private final Activity activity;
    private final WebView webView;
    private final TextView titleView;
    private String title;
    private boolean clearHistory;
    private ValueCallback<ValueCallback<Uri[]>> fileChooserCallback;
    private BiConsumer<WebView, String> onPageFinishedListener;

    @SuppressLint("SetJavaScriptEnabled")
    public WebPageController(Activity activity, View root) {
        this.activity = activity;
        webView = root.findViewById(R.id.wv_common_web);
        titleView = root.findViewById(R.id.tv_common_web_title);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LLog.d(TAG, "shouldOverrideUrlLoading: " + url);
                if (activity instanceof SDKBrowserActivity) {
                    ((SDKBrowserActivity) activity).shouldOverrideUrlLoading(view, url);
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A page loaded with clearHistory is the first the back key goes to.
                if (clearHistory) {
                    clearHistory = false;
                    view.clearHistory();
                }
                if (onPageFinishedListener != null) {
                    onPageFinishedListener.accept(view, url);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                if (fileChooserCallback == null) {
                    return false;
                }
                // The picked file comes back in the activity's onActivityResult.
                fileChooserCallback.onReceiveValue(callback);
                activity.startActivityForResult(params.createIntent(), SDKBrowserActivity.FILE_CHOOSER_REQUEST_CODE);
                return true;
            }
        });
    }

    public void setFileChooserCallback(ValueCallback<ValueCallback<Uri[]>> callback) {
        fileChooserCallback = callback;
    }

    public void setOnPageFinishedListener(BiConsumer<WebView, String> listener) {
        onPageFinishedListener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        loadUrl(false, url);
    }

    public String getUrl() {
        return webView.getUrl();
    }

    /**
     * Loads the address; with clearHistory, the pages before it are forgotten once it has loaded.
     */
    public void loadUrl(boolean clearHistory, String url) {
        this.clearHistory = clearHistory;
        webView.loadUrl(url);
    }

    /**
     * Goes back in the page's history; false when there is nothing to go back to.
     */
    public boolean handleBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleBack() {
        return handleBackPressed();
    }

    public void release() {
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    public void destroy() {
        release();
    }
}
