/*
 * Hosts a full-screen web page in an activity: onCreate lets the window extend into the display
 * cutout, records the orientation, builds a WebPageController over the inflated layout and gives
 * it the URL and title from the intent or saved state. The controller reports file-chooser
 * requests and finished pages. File-chooser requests are kept in filePathCallback and answered
 * from onActivityResult, and finished pages go to an empty hook for subclasses. Notch height
 * updates reach applyLayoutMargins, which pads the safe-area layout on the edge that matches the
 * orientation. Back presses go to the controller first, and on destroy the controller is released
 * and a close broadcast is sent.
 */
package com.galnotra.sdk.base.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.galnotra.sdk.base.web.WebViewParams;
import com.galnotra.sdk.NotchHelper;
import com.galnotra.sdk.R;
import com.galnotra.sdk.SdkCore;
import com.galnotra.sdk.WebPageController;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.util.LLog;

public class SDKBrowserActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "SDKBrowserActivity";

    /**
     * Only results carrying this code are routed to filePathCallback in onActivityResult.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 12345;

    // argument
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_ORIENTATION = "extra_orientation";

    /**
     * requestedOrientation
     */
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public ImageButton backButton;
    public FrameLayout safeAreaLayout;

    public WebPageController sdkBrowser;
    /**
     * Holds the page's pending file-chooser answer between the controller's request and
     * onActivityResult, and is cleared after one answer.
     */
    public ValueCallback<Uri[]> filePathCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // 允许内容延伸到刘海区域
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The flags let the layout run under the status bar, and SHORT_EDGES lets the
                // window draw into the cutout on the short edges; any failure is only printed, so
                // the page still opens.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        // Without an intent nothing is built, so sdkBrowser, safeAreaLayout and backButton stay
        // null, which the null checks in the other methods cover.
        if (intent == null) {
            return;
        }
        if (intent.hasExtra(EXTRA_ORIENTATION)) {
            int orientation = intent.getIntExtra(EXTRA_ORIENTATION, -1);
            this.orientation = orientation;
            setRequestedOrientation(orientation);
        } else {
            // With no extra, the base default is only recorded for applyLayoutMargins;
            // setRequestedOrientation is not called, so the requested orientation is left
            // unchanged.
            orientation = BaseActivity.getDefaultOrientation();
        }
        // initView must run before loadArguments, which needs sdkBrowser, and before the back
        // button lookup, which needs the content view to be set.
        initView();
        // 加载参数
        loadArguments(savedInstanceState == null ? intent.getExtras() : savedInstanceState);
        backButton = findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != sdkBrowser) {
            // Released and then nulled, so onBackPressed and onSaveInstanceState see no controller
            // afterwards.
            sdkBrowser.release();
            sdkBrowser = null;
        }

        // The close broadcast is sent whenever onDestroy runs, whether the activity is finishing
        // or being recreated.
        sendCloseBroadcast();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (sdkBrowser != null) {
            // Only the URL and title are kept, so on restore loadArguments finds no "extra_params"
            // from here and falls back to EXTRA_URL.
            outState.putString(EXTRA_URL, sdkBrowser.getUrl());
            outState.putString(EXTRA_TITLE, sdkBrowser.getTitle());
        }
    }

    @Override
    public void onBackPressed() {
        if (null != sdkBrowser) {
            // The controller handles back first, and only when it returns false does the default
            // handling close the activity.
            if (!sdkBrowser.handleBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * 加载参数
     *
     * @param bundle 参数bundle
     */
    private void loadArguments(Bundle bundle) {
        if (null != bundle && null != sdkBrowser) {
            sdkBrowser.setTitle(bundle.getString(EXTRA_TITLE));
            // A serialized WebViewParams under "extra_params" takes priority over EXTRA_URL, while
            // the title always comes from EXTRA_TITLE and may be null.
            WebViewParams params = (WebViewParams) bundle.getSerializable("extra_params");
            sdkBrowser.setUrl(params != null ? params.getUrl() : bundle.getString(EXTRA_URL));
        } else {
            LLog.e(TAG, "bundle or mSDKBrowser is null");
        }
    }

    private void initView() {
        // Inflated with no parent, so the root's own layout params are not applied until
        // setContentView places it.
        @SuppressLint("InflateParams") View contentView = getLayoutInflater().inflate(R.layout.lilith_sdk_browser, null);
        safeAreaLayout = contentView.findViewById(R.id.ll_common_web_safe);
        sdkBrowser = new WebPageController(this, contentView);
        // Keeping the callback lets onActivityResult answer the page after the chooser returns.
        sdkBrowser.setFileChooserCallback(callback -> setFilePathCallback(callback));
        sdkBrowser.setOnPageFinishedListener(this::onPageFinished);
        setContentView(contentView);
        //监听刘海高度
        NotchHelper.observeNotchHeight(this, height -> {
            SDKBrowserActivity.this.onNotchHeightChanged(height);
        });

    }

    private void onNotchHeightChanged(int height) {
        LLog.d("lilith_notch", "BaseDialogActivity height is " + height);
        applyLayoutMargins(height);
    }

    /**
     * Empty hook that the controller calls when a page finishes loading; subclasses override it.
     */
    public void onPageFinished(WebView view, String url) {
    }

    /**
     * Each address the page goes on to (a link or a redirect) is shown here first; subclasses
     * watch for theirs.
     */
    public void shouldOverrideUrlLoading(WebView view, String url) {
    }

    /**
     * Pads the safe-area layout away from the notch, using the orientation recorded in onCreate,
     * and turns negative heights into 0. For a height of 80, landscape, sensor landscape and USER
     * give leftMargin 80; portrait and sensor portrait give topMargin 80; any other value, such as
     * UNSPECIFIED, gives no margin. Right and bottom margins are always reset to 0.
     */
    public void applyLayoutMargins(int notchHeight) {
        if (notchHeight <= 0) {
            notchHeight = 0;
        }
        if (safeAreaLayout == null) {
            return;
        }
        try {
            // The cast expects FrameLayout params; an exception is caught and printed, and the
            // margins stay as they were.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) safeAreaLayout.getLayoutParams();
            // A view that has no params yet gets full-size ones, so the margins can still be
            // applied.
            if (params == null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_USER:
                    params.leftMargin = notchHeight;
                    params.topMargin = 0;
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    params.leftMargin = 0;
                    params.topMargin = notchHeight;
                    break;
                default:
                    params.leftMargin = 0;
                    params.topMargin = 0;
                    break;
            }
            params.rightMargin = 0;
            params.bottomMargin = 0;
            safeAreaLayout.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFilePathCallback(ValueCallback<Uri[]> callback) {
        filePathCallback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes, or with no pending callback, are ignored, and only
        // data.getData() is read, so at most one Uri is returned.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && filePathCallback != null) {
            try {
                // A cancelled chooser (no data) is answered with null, so the page can ask again.
                filePathCallback.onReceiveValue(data == null || data.getData() == null ? null : new Uri[]{data.getData()});
                // Cleared so that a later result cannot answer a request the page has already had
                // a reply for.
                filePathCallback = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 退出页面发送广播
     */
    private void sendCloseBroadcast() {
        // The action comes from Constants for the SDK's context, and the "type" extra marks this
        // as the browser-closed event for receivers.
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(SdkCore.getInstance().getContext()));
        intent.putExtra("type", Constants.BroadcastConstants.TYPE_BROWSER_ACTIVITY_CLOSE_CALLBACK);
        SdkCore.getInstance().getContext().sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; it finishes the activity directly without asking
        // the controller.
        if (v == backButton) {
            finish();
        }
    }
}
