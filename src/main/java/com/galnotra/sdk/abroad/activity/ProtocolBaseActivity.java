/*
 * Base screen that shows a privacy view with an overlay web layer and keeps both clear of the
 * display notch. A subclass sets a layout containing the expected ids and then calls initViews.
 * initViews wires the back button, switches the window to fullscreen with short-edge cutout mode
 * on Android 9 and above, creates the WebPageController inside safeArea and requests the notch
 * height. The notch height feeds refreshMargins, which applies margins according to whether the
 * web layer is shown. openUrl opens either an external VIEW intent or the web layer, and the back
 * button and back key both blank and hide that layer.
 */
package com.galnotra.sdk.abroad.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.galnotra.sdk.NotchHelper;
import com.galnotra.sdk.R;
import com.galnotra.sdk.WebPageController;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.common.util.LLog;

public class ProtocolBaseActivity extends BaseActivity {

    /**
     * Static, so it is shared by all instances; each applyMargins call overwrites it with
     * BaseActivity.getScreenOrientation().
     */
    public static int sScreenOrientation = -1;
    public View privacyView;
    public FrameLayout webViewLayout;
    public ImageButton backButton;
    /**
     * Stays 0 until NotchHelper reports a height, so margins applied before that are zero.
     */
    public int notchHeight;
    public WebPageController webHelper;
    /**
     * Set from the initViews argument, which need not be this activity.
     */
    public Context context;
    public FrameLayout safeArea;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initViews(Context context, int orientation) {
        // The findViewById calls below need the subclass's content view to be set already, and the
        // back button listener is attached without a null check, so the ib_back id must exist in
        // that layout.
        setRequestedOrientation(orientation);
        safeArea = findViewById(R.id.ll_common_web_safe);

        backButton = findViewById(R.id.ib_back);
        webViewLayout = findViewById(R.id.ll_web_view);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != webHelper) {
                    // Loading about:blank before hiding replaces the current page, so the next
                    // showWebView does not start from the old page.
                    webHelper.loadUrl(true, "about:blank");
                }
                refreshMargins(false);
                webViewLayout.setVisibility(View.GONE);
            }
        });
        initWindow(context);
    }

    private void initWindow(Context activity) {
        context = activity;
        privacyView = findViewById(R.id.rl_privacy_view);
        try {
            // Fullscreen flags and cutout mode are set only from API 28, where
            // layoutInDisplayCutoutMode exists; older versions keep the default window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webHelper = new WebPageController(this, safeArea);
        // The height may arrive after this returns; onNotchHeightChanged then stores it and
        // reapplies the margins.
        NotchHelper.getNotchHeight(this, this ::onNotchHeightChanged);

    }


    /**
     * Negative insets are clamped to zero first; e.g. in landscape, top 80 and bottom -5 give left
     * 80, right 0, top 0 and bottom 0.
     */
    public void applyMargins(View view, int top, int bottom) {
        top = top > 0 ? top : 0;
        bottom = bottom > 0 ? bottom : 0;
        if (view == null) {
            return;
        }
        try {
            // The cast assumes FrameLayout params; any other params type throws
            // ClassCastException, which the catch prints, leaving the view unchanged.
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
            if (p == null) {
                p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
            }
            // Only the four fixed landscape and portrait constants choose a layout; reverse,
            // sensor, unspecified and any other values clear all four margins.
            sScreenOrientation = BaseActivity.getScreenOrientation();
            // 横屏留左右边距，竖屏留上下边距
            if (sScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || sScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                p.leftMargin = top;
                p.rightMargin = bottom;
                p.topMargin = 0;
                p.bottomMargin = 0;
            } else if (sScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || sScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                p.leftMargin = 0;
                p.rightMargin = 0;
                p.topMargin = top;
                p.bottomMargin = bottom;
            } else {
                p.leftMargin = 0;
                p.rightMargin = 0;
                p.topMargin = 0;
                p.bottomMargin = 0;
            }
            view.setLayoutParams(p);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies only the privacyView margins of the hidden-web layout; safeArea keeps whatever
     * margin it already had.
     */
    private void onNotchHeightChanged(int height) {
        LLog.d("lilith_notch", "height is " + height);
        notchHeight = height;
        refreshMargins(false);
    }

    public void openUrl(String url, String title) {
        // On devices that report this system feature, the URL goes to an external app when one
        // resolves the VIEW intent; otherwise, and on all other devices, it opens in the in-app
        // web layer.
        if (getPackageManager().hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE")) {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            if (it.resolveActivity(getPackageManager()) != null) {
                startActivity(it); //系统会根据对应的url，匹配能分享对应地址的app或者浏览器
            } else {
                showWebView(url, title);
                LLog.e("startBrowserActivity", "activity.getPackageManager == null");
            }
        } else {
            showWebView(url, title);
        }
    }

    private void showWebView(String url, String webTitle) {
        if (null != webViewLayout) {
            webViewLayout.setVisibility(View.VISIBLE);
            refreshMargins(true);
            if (null != webHelper) {
                webHelper.setTitle(webTitle);
                webHelper.loadUrl(true, url);
            }
        }
    }

    /**
     * With the web layer shown, privacyView loses its margins and safeArea gets the notch inset on
     * one edge only (top in portrait, left in landscape); with it hidden, privacyView gets the
     * inset on both edges, e.g. 80 in portrait gives top 80 and bottom 80.
     */
    public void refreshMargins(boolean webShown){
        if (webShown) {
            applyMargins(privacyView, 0, 0);
            applyMargins(safeArea, notchHeight, 0);
        } else {
            applyMargins(privacyView, notchHeight, notchHeight);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webHelper is null if initViews never ran, hence the check.
        if (null != webHelper) {
            webHelper.destroy();
        }
    }

    /**
     * webViewLayout is dereferenced without a check, so initViews must run before any key event
     * reaches this method.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the web layer only when it is visible and handleBack returns false; when
            // handleBack went back in the page, the press ends there. Any other back press falls
            // through to the default behaviour.
            if (webViewLayout.getVisibility() == View.VISIBLE && null != webHelper && !webHelper.handleBack()) {
                if (null != webHelper) {
                    webHelper.loadUrl(true, "about:blank");
                }
                webViewLayout.setVisibility(View.GONE);
                refreshMargins(false);
                return true;
            } else if (webViewLayout.getVisibility() == View.VISIBLE && null != webHelper)
                return true;
            else
                return super.onKeyDown(keyCode, event);
        } else
            return super.onKeyDown(keyCode, event);

    }

}
