/*
 * Shows a floating dialog whose WebView loads the authorization URL from the extra_url extra and
 * watches each navigation for the configured Twitter callback URL. When a followed link starts
 * with that callback, the full URL is returned under extra_callback with RESULT_OK and the
 * activity finishes. The back button finishes with RESULT_CANCELED instead. Other links load in
 * the same WebView while a progress bar tracks each page, and on destroy all cookies and the cache
 * are cleared.
 */
package com.galnotra.sdk.base.strategy.login.twitter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.activity.BaseDialogActivity;
import com.galnotra.sdk.common.util.LLog;

public class AuthWebActivity extends BaseDialogActivity implements View.OnClickListener {
    public static final String TAG = "AuthWebActivity";
    // 授权地址
    public String url;
    // url_key
    public static final String EXTRA_URL_KEY = "extra_url";
    public static final String EXTRA_TITLE_KEY = "extra_title";
    // 授权标题
    public String title = "";
    // 回调key
    public static final String EXTRA_CALLBACK_KEY = "extra_callback";

    public WebView webView;
    public ProgressBar progressBar;
    public TextView titleView;
    public ImageButton backButton;
    public LinearLayout safeLayout;

    /**
     * token is the whole callback URL, query included, so parsing it is left to the caller.
     */
    private void returnCallback(String token) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CALLBACK_KEY, token);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The views must exist before initWebView runs, because its callbacks drive progressBar. The
     * title is applied only when it is non-empty; otherwise the layout's own text remains.
     */
    private void initViews() {
        safeLayout = findViewById(R.id.aw_ll_web_safe);
        webView = findViewById(R.id.aw_webview_contebnt);
        backButton = findViewById(R.id.aw_ib_back);
        backButton.setOnClickListener(this);
        progressBar = findViewById(R.id.aw_pb_loading);
        titleView = findViewById(R.id.aw_tv_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // A maximum of 100 matches the 0–100 range that onProgressChanged reports.
        progressBar.setMax(100);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isFloating() {
        return true;
    }

    @Override
    public boolean allowBackPress() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without the extra, the result is preset to RESULT_CANCELED, but the layout still loads
        // with url left null.
        if (intent.hasExtra(EXTRA_URL_KEY)) {
            url = intent.getStringExtra(EXTRA_URL_KEY);
        } else {
            setResult(RESULT_CANCELED);
        }

        setContentView(R.layout.auth_web_activity);

        initViews();
        initWebView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing all cookies means the next authorization starts without a web session.
        // CookieSyncManager is created before its getInstance and sync calls, which expect an
        // existing instance.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // Detaching the clients stops late WebView callbacks from touching this finished
        // activity's progress bar or result.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
    }
    private void initWebView(){
        final String callbackUrl = SDKRuntime.getInstance().getConfigParmsInfo().getTwitterCallbackUrl();
        // An empty callback is only logged; every navigation then returns true, so links are not
        // followed.
        if (TextUtils.isEmpty(callbackUrl)){
            Log.e(TAG, "please config twitter_callback_url in parkway");
        }
        WebSettings mSettings = webView.getSettings();
        mSettings.setJavaScriptEnabled(true);
        webView.loadUrl(this.url);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LLog.d(TAG, "url-->" +url);
                // Example: with callback X, a link X?oauth_token=a starts with X and is returned.
                // Any other URL is loaded here explicitly, and returning true keeps the WebView
                // from also loading it itself.
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(callbackUrl)) {
                    if (url.startsWith(callbackUrl)) {
                        returnCallback(url);
                        return false;
                    } else {
                        LLog.w(TAG, "callbackUrl not equal "+url);
                        webView.loadUrl(url);
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Reset on each page start, so the bar reflects only the current page.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }

            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
    }
}
