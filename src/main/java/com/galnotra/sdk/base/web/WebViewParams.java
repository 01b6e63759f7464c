/*
 * Options for one web screen, kept as a single Serializable object. The url is fixed at
 * construction and everything else comes from setters. SDKFullScreenWebActivity reads the url,
 * orientation and bgWebView.
 */
package com.galnotra.sdk.base.web;

import java.io.Serializable;

/**
 * A web screen's page (extra "extra_params"): its address, orientation and what the screen shows
 * around it.
 */
public class WebViewParams implements Serializable {
    private final String url;
    /**
     * -1 means "keep the activity's orientation": SDKFullScreenWebActivity calls
     * setRequestedOrientation only when the value differs from -1.
     */
    private int orientation = -1;
    private String title = "";
    private boolean showHeader = true;
    private boolean showCloseBtn = true;
    private String bgHeader;
    /**
     * Handed to Color.parseColor by SDKFullScreenWebActivity, so it takes a form like "#000000".
     * When null, the WebView's background is left alone.
     */
    private String bgWebView;
    private String loadingContent;
    private boolean showProgress = true;

    public WebViewParams(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setShowCloseBtn(boolean showCloseBtn) {
        this.showCloseBtn = showCloseBtn;
    }

    public void setBgHeader(String bgHeader) {
        this.bgHeader = bgHeader;
    }

    public String getBgWebView() {
        return bgWebView;
    }

    public void setBgWebView(String bgWebView) {
        this.bgWebView = bgWebView;
    }

    public void setLoadingContent(String loadingContent) {
        this.loadingContent = loadingContent;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }
}
