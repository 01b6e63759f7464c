package sh.lilith.lilithpsp;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnotra.sdk.common.AndroidBug5497Workaround;
import sh.lilith.lilithpsp.common.LilithPSPInternal;

/**
 * The customer service page: the service's web page, opened with the player's login and the
 * page's extra info.
 */
public class PSPMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        AndroidBug5497Workaround.assistActivity(this);
        LilithPSPInternal.getInstance().addActivity(this);
        webView.loadUrl(LilithPSPInternal.getInstance().getPageUrl("index"));
    }

    @Override
    protected void onDestroy() {
        LilithPSPInternal.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
