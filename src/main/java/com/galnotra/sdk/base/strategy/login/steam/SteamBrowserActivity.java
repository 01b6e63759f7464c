package com.galnotra.sdk.base.strategy.login.steam;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.galnotra.sdk.base.activity.SDKBrowserActivity;
import com.galnotra.sdk.common.util.LLog;

/**
 * Watches navigation for the redirect path given in the launching intent and returns that URL's
 * "state" query parameter as the result.
 */
public class SteamBrowserActivity extends SDKBrowserActivity {
    public static final String TAG = "SteamBrowserActivity";

    public static final String PATH_KEY = "path";

    public static final String STEAM_RESPONSE_KEY = "steam_response";

    public String path = "";

    @Override
    public void shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String uriPath = uri.getPath();
        LLog.d(TAG, "shouldOverrideUrlLoading: url = " + url);
        // Only the path is compared, not host or query. If PATH_KEY was missing, path is null and
        // no URL matches; nor does a URL with no path, such as about:blank.
        if (uriPath != null && uriPath.equals(path)){
            view.stopLoading();
            Intent intent = new Intent();
            String response = uri.getQueryParameter("state");
            intent.putExtra(STEAM_RESPONSE_KEY, response);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            path = intent.getStringExtra(PATH_KEY);
        }
    }
}
