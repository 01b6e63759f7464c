package com.galnotra.sdk.base.vip;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galnotra.sdk.R;
import com.galnotra.sdk.StatusBarUtils;
import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.VipInfo;
import com.galnotra.sdk.JsBridgeFactory;
import com.galnotra.sdk.VipWebViewClient;
import com.galnotra.sdk.VipWebViewClient.VipWebViewListener;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.LLog;

import java.util.Locale;

public class LilithVipActivity extends BaseActivity implements VipWebViewListener {
    public static final String TAG = "LilithVipActivity";
    
    public ImageView exitButton;
    public View header;
    public WebView webView;
    public View titleBar;
    public View exitButtonContainer;
    public ProgressBar progressBar;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below can find the views.
        setContentView(R.layout.lilith_sdk_vip_activity);

        StatusBarUtils.setStatusBar(this);
        
        header = findViewById(R.id.lilith_sdk_vip_header);
        webView = findViewById(R.id.lilith_sdk_vip_webview);
        exitButtonContainer = findViewById(R.id.lilith_sdk_vip_titlebar_buttons);
        exitButton = findViewById(R.id.lilith_sdk_vip_exit);
        // The exit button finishes the activity directly without consulting the page, unlike the
        // back key.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        titleBar = findViewById(R.id.lilith_sdk_vip_titlebar);
        progressBar = findViewById(R.id.lilith_sdk_vip_progress);
    
        loadVipUrl(SDKRuntime.getInstance().getConfigParmsInfo().getVipWebViewUrl());
    
        //通知栏使用当前颜色填充
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    
        //支持全面屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        
        // Remote debugging of web content is enabled only for debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        
        if (webView != null) {
            VipWebViewClient client = new VipWebViewClient();
            client.setListener(this);
            // VipWebViewClient reports back to this activity as its listener, through
            // handleJsBridgeUrl and onPageFinished.
            webView.setWebViewClient(client);

            WebChromeClient webChromeClient = new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Any progress below 100 makes a hidden bar visible again, so each new load
                    // shows it.
                    if (newProgress < 100) {
                        if (progressBar.getVisibility() == View.GONE)
                            progressBar.setVisibility(View.VISIBLE);
                    }
                    
                    // The animated overload of setProgress exists only from Android N onward.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        progressBar.setProgress(newProgress, true);
                    } else {
                        progressBar.setProgress(newProgress);
                    }
                    
                    if (newProgress >= 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            };
            
            webView.setWebChromeClient(webChromeClient);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);//支持js
            settings.setLoadsImagesAutomatically(true);//支持自动加载图片
            settings.setLightTouchEnabled(false);
            settings.setSavePassword(false);//不保存密码
            settings.setDatabaseEnabled(true);//适用于网页使用 Web Storage API 的情况。
            settings.setDomStorageEnabled(true);
            settings.setAllowFileAccess(false);//关闭可访问本地文件权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                settings.setAllowFileAccessFromFileURLs(false);//是否允许通过 file url 加载的 Javascript 读取其他的本地文件
                settings.setAllowUniversalAccessFromFileURLs(false);//是否允许通过 file url 加载的 Javascript 可以访问其他的源，包括其他的文件和 http，https 等其他的源
            }
            //防止漏洞攻击：<使用WebView内置导出接口程序远程代码执行漏洞>
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibility");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // Only methods marked @JavascriptInterface on this activity can be called from the
            // page, which here means getGoBackResult.
            webView.addJavascriptInterface(this, "LilithVipCallbackHelper");
            webView.addJavascriptInterface(JsBridgeFactory.getBridge(), JsBridgeFactory.getBridgeName());
        }
    }
    
    @Override
    public void onBackPressed() {
        // Calls the page router's goBack when it exists and passes its return value to
        // getGoBackResult, or false when there is no router. The trailing void(0) stops loadUrl
        // from replacing the page with the expression's value.
        String action = "javascript:LilithVipCallbackHelper.getGoBackResult(" +
                "(window.lilith_native_router && window.lilith_native_router.goBack)" +
                " ? window.lilith_native_router.goBack() : false);void(0);";
        
        webView.loadUrl(action);
    }
    
    private void loadVipUrl(String vipWebViewHost) {
        // Loads at most once per activity instance. An empty host, a missing WebView and a repeat
        // call all log the same message.
        if (TextUtils.isEmpty(vipWebViewHost) || webView == null || urlLoaded) {
            LLog.e(TAG, "vip_view_host=null");
            return;
        }
        urlLoaded = true;
        // The query string begins with "?" and is appended directly, so the configured URL must
        // not already contain a query.
        String url = vipWebViewHost + buildUrlParams();
        LLog.d(TAG, url);
        webView.loadUrl(url);
    }
    
    /**
     * Set by the first successful loadVipUrl call and never cleared afterwards.
     */
    public boolean urlLoaded = false;
    
    /**
     * Builds the query in a fixed order. Text values pass through Uri.encode, so a role name "A B"
     * becomes "A%20B", while numbers, version and locale are appended as they are. With no VIP or
     * role data this gives vip_id=0, guild_id=0, server_id=0 and empty strings for the rest.
     */
    private String buildUrlParams() {
        UserManager manager = (UserManager) SDKRuntime.getInstance().getManager(0);
        VipInfo vipInfo = manager.getVipInfo();
        
        StringBuilder params = new StringBuilder();
        String appId = SDKRuntime.getInstance().getConfigParmsInfo().getAppId();
        String appVersionName = AppUtils.getSDKVersionName(this);
        // The app-wide locale override wins over the device default when one is set.
        Locale language = BaseActivity.appLocale == null ? Locale.getDefault() : BaseActivity.appLocale;
        String locale = DeviceUtils.getLilithLanguageCode(language);
        long vipId = 0L;
        String sdkToken = "";
        if (vipInfo != null) {
            vipId = vipInfo.getVipId();
            sdkToken = vipInfo.getToken();
        }
        long guildId = 0L;
        long serverId = 0L;
        String roleId = "";
        String roleName = "";
        String guildName = "";
        String serverName = "";
        RoleInfo roleInfo = manager.getRoleInfo();
        if (roleInfo != null) {
            roleId = roleInfo.getRoleId();
            roleName = roleInfo.getRoleName();
            guildId = roleInfo.getGuidId();
            guildName = roleInfo.getGuidName();
            serverId = roleInfo.getServerId();
            serverName = roleInfo.getServerName();
        }
        
        params.append("?vip_sdk_version=").append(appVersionName).append("&vip_sdk_platform=android&");
        params.append("locale=").append(locale).append("&orientation=portrait&");
        
        params.append("vip_id=").append(vipId).append("&");
        params.append("sdk_token=").append(Uri.encode(sdkToken)).append("&");
        params.append("role_id=").append(Uri.encode(roleId)).append("&");
        params.append("role_name=").append(Uri.encode(roleName)).append("&");
        params.append("guild_id=").append(guildId).append("&");
        params.append("guild_name=").append(Uri.encode(guildName)).append("&");
        params.append("server_id=").append(serverId).append("&");
        params.append("server_name=").append(Uri.encode(serverName)).append("&");
        params.append("app_id=").append(appId);
        
        return params.toString();
    }
    
    @Override
    public boolean handleJsBridgeUrl(WebView webView, String url) {
        boolean result = false;
        // Any URL beginning with "jsbridge" is consumed and returns true, even an unknown command,
        // so the WebView does not navigate to it. Close must match exactly, while the other
        // commands match by prefix.
        if (url != null && url.startsWith("jsbridge")) {
            result = true;
            if (url.equals("jsbridge://lilith_vip_close")) {
                finish();
            } else if (url.startsWith("jsbridge://lilith_vip_show_title_bar")) {
                titleBar.setVisibility(View.VISIBLE);
            } else if (url.startsWith("jsbridge://lilith_vip_hide_title_bar")) {
                titleBar.setVisibility(View.GONE);
            } else if (url.startsWith("jsbridge://lilith_vip_show_exit_btn")) {
                exitButtonContainer.setVisibility(View.VISIBLE);
            } else if (url.startsWith("jsbridge://lilith_vip_hide_exit_btn")) {
                exitButtonContainer.setVisibility(View.GONE);
            }
        }
        
        return result;
    }
    
    @Override
    public void onPageFinished(WebView webView, String url) {
        // Runs after every finished page load, so each page in this WebView can detect that it is
        // running inside the native view.
        this.webView.loadUrl("javascript:window.lilith_native_webview=true;void(0);");
    }
    
    @JavascriptInterface
    public void getGoBackResult(boolean result) {
        
        // JavaScript interface calls arrive off the main thread, so the default back is posted to
        // the main looper. A true result means the page handled back itself.
        if (!result) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LilithVipActivity.super.onBackPressed();
                }
            });
        }
    }
    
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Any requested orientation is replaced with portrait, matching the orientation=portrait
        // query parameter.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    @Override
    public boolean isBackEnabled() {
        return true;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sent on every destroy, however the page was closed.
        SDKRuntime.getInstance().sendRefreshVipBroadcast();
        
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
