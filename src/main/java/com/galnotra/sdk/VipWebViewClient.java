package com.galnotra.sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The VIP page's web client: hands its listener each address the page goes to (the page calls the
 * app through jsbridge:// addresses) and each page that finished loading.
 */
public class VipWebViewClient extends WebViewClient {

    public interface VipWebViewListener {
        /**
         * True when the address was a call to the app and the page stays where it is.
         */
        boolean handleJsBridgeUrl(WebView webView, String url);

        void onPageFinished(WebView webView, String url);
    }

    private VipWebViewListener mListener;

    public void setListener(VipWebViewListener listener) {
        mListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return mListener.handleJsBridgeUrl(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mListener.onPageFinished(view, url);
    }
}
