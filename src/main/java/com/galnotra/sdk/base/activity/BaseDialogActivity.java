/*
 * Base screen for the SDK's dialog-style account screens. It sizes the content as a fixed box
 * centred below the title bar. On Android P and later it lets the window draw fullscreen into the
 * display cutout. It also fills a bottom version text, and a sixth tap on that text opens a dialog
 * of debug identifiers that can be copied. Toasts go through showThrottledToast, which drops
 * messages for 5 s after each one shown, and each loading dialog is closed after 5 s.
 * setContentPadding is overridden so that padding changes made through it, including the notch
 * insets, also rebuild the version text and its tap listener.
 */
package com.galnotra.sdk.base.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

import org.json.JSONObject;

import com.galnotra.sdk.ActionCallback;
import com.galnotra.sdk.CaptchaManager;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.HostProvider;
import com.galnotra.sdk.LoadingDialog;
import com.galnotra.sdk.NotchHelper;
import com.galnotra.sdk.SdkCore;
import com.galnotra.sdk.ToastHelper;
import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.logalihelper.helper.LogConfigSettingHelper;

public class BaseDialogActivity extends CommonTitleActivity {

    public static final int REQUEST_CODE_PHONE_VERIFY = 9001;
    public static final int REQUEST_CODE_IDENTIFY = 9002;

    public static final int REQUEST_CODE_CAPTCHA = 9003;

    /**
     * Action, display, mode, state and level constants are plain ints compared by value, and
     * values repeat across groups, so a value only means something together with its group.
     */
    public static final int ACTION_CANCEL = 0;
    public static final int ACTION_CONFIRM = 1;

    public static final int ACTION_RETRY = 2;

    public static final int ACTION_SKIP = 3;
    public static final int ACTION_BIND = 4;
    public static final int ACTION_UNBIND = 5;
    public static final int ACTION_SHOW_INFO = 6;
    public static final int ACTION_COPY = 7;

    public static final int DISPLAY_HIDDEN = 0;
    public static final int DISPLAY_SHOWN = 1;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_LOGIN = 1;
    public static final int MODE_REGISTER = 2;

    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;

    public static final int LEVEL_LOW = 0;
    public static final int LEVEL_MID = 1;
    public static final int LEVEL_HIGH = 2;

    // 版本号点击计数，累计点击6次弹出 SDK 信息
    public int clickCount = 0;

    // log tag
    public static final String LOG_TAG = "BaseDialogActivity";

    /**
     * Intent extra keys; the sender and the reader of an extra must use the same string.
     */
    public static final String EXTRA_PHONE_NUMBER = "phone_number";
    public static final String EXTRA_PHONE_ACTION_TYPE = "phone_action_type";
    public static final String EXTRA_AUTH_TYPE = "auth_type";
    public static final String EXTRA_PARAMS_ACTION_TYPE = "params_action_type";

    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_SHOULD_IDENTIFY = "should_identify";
    /**
     * Set while a toast is cooling down. It is cleared from a worker thread 5 s later and read on
     * the thread that calls showThrottledToast.
     */
    public boolean toastCooldown = false;
    /**
     * The most recent loading dialog; showLoadingDialog replaces it on each call after closing the
     * previous one if it is still showing.
     */
    public LoadingDialog loadingDialog;


    // 判断上次 toast 是否正在冷却时间，避免 toast 短时间内重复出现
    public void showThrottledToast(String msg) {

        // During the cooldown the message is dropped, not queued, so a second call within 5 s
        // shows nothing.
        if (toastCooldown) {
            return;
        }

        // The flag, not the toast's own display time, decides when the next message may appear.
        toastCooldown = true;

        ToastHelper.makeText(this,msg,Toast.LENGTH_LONG).show();

        // The 5 s wait runs on the SDK's short-task executor so the calling thread is not blocked.
        // For example, calls at 0 s and 3 s show one toast, and a call at 6 s shows another.
        SdkCore.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 冷却 5s
                    Thread.sleep(5000L);

                    toastCooldown = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 获取信息
    private String buildDebugInfo(String prefix) {
        // Builds one "key:value" line per identifier, headed by prefix. Every lookup happens
        // before the first append, so an exception during the lookups returns an empty string,
        // while a failure during the appends returns the lines written so far.
        StringBuilder builder = new StringBuilder();
        try {

            Context context = LilithSDK.getInstance().getApplication().getApplicationContext();
            SharedPreferences sharedPref = context.getSharedPreferences("oaid", Context.MODE_PRIVATE);
            // A missing preference reads as an empty string, so an absent id still prints its key
            // with an empty value.
            String oaid = sharedPref.getString("msa_oaid", "");

            String host = HostProvider.getHost();
            UserManager userMgr = (UserManager)SdkCore.getInstance().getManager(0);
            RoleInfo roleInfo = userMgr.getCurrentRoleInfo();

            // With no current role, the server id prints as 0 and the role id is empty.
            long serverId = 0;
            String roleId = "";
            if (roleInfo != null){
                serverId = roleInfo.getServerId();
                roleId = roleInfo.getRoleId();
            }

            SharedPreferences adjustAdidSharedPref = context.getSharedPreferences("lilith_adjust_adid", Context.MODE_PRIVATE);
            String adid =  adjustAdidSharedPref.getString("adid", "");

            SharedPreferences afidSP = context.getSharedPreferences("apps_flyer", Context.MODE_PRIVATE);
            String afid = afidSP.getString("apps_flyer_uid", "");

            builder.append(prefix).append("\n");
            builder.append("host:").append(host).append("\n");
            builder.append("network_type:").append(DeviceUtils.getNetworkType(context)).append("\n");
            builder.append("install_id:").append(AppUtils.getInstallId()).append("\n");
            builder.append("log_session_id:").append(LogConfigSettingHelper.getInstance().getLogSessionId()).append("\n");
            builder.append("adid:").append(adid).append("\n");
            builder.append("afid:").append(afid).append("\n");
            builder.append("server_id:").append(serverId).append("\n");
            builder.append("role_id:").append(roleId).append("\n");
            builder.append("device_model:").append(DeviceUtils.getDeviceModel()).append("\n");
            builder.append("android_id:").append(DeviceUtils.getAndroidId(context)).append("\n");
            builder.append("google_aid:").append(DeviceUtils.getGoogleAdId(context)).append("\n");
            builder.append("oaid:").append(oaid).append("\n");
            builder.append("os_version:").append(DeviceUtils.getOSVersion()).append("\n");


        }catch (Exception e){
            e.printStackTrace();
        }
        return builder.toString();
    }

    public void showFormattedToast(int resId, String argument) {

        // The resource string's first format argument is filled with argument. The result then
        // goes through the throttle, so it can be dropped like any other toast.
        String formattedMessage = getResources().getString(resId, argument);

        showThrottledToast(formattedMessage);
    }

    /**
     * Each call sets a new listener on the view, replacing the old one. The tap count is an
     * activity field, though, so taps carry over between listeners. A null view is ignored.
     */
    public void setupVersionClick(TextView tvVersion, String prefix){
        if (tvVersion != null) {
            tvVersion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCount++;
                    // Only the exact sixth tap opens the dialog, and the count resets to 0 after
                    // showing, so every further six taps open it again.
                    if (clickCount == 6) {

                        // The info is built at tap time, so it shows the role and ids current
                        // then, not those current when the listener was set.
                        String info = buildDebugInfo(prefix);

                        AlertDialog infoDialog = new AlertDialog.Builder(BaseDialogActivity.this,R.style.Base_Theme_AppCompat_Light_Dialog).setTitle("SDK Info")
                                .setCancelable(true)
                                .setMessage(info)
                                .setPositiveButton("复制", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The copy button puts the same text shown in the dialog
                                        // on the clipboard as plain text labelled "sdkInfo", then
                                        // closes the dialog.
                                        ClipboardManager clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE) ;
                                        ClipData clipData = ClipData.newPlainText("sdkInfo", info);
                                        clipboardManager.setPrimaryClip(clipData);

                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();
                                    }
                                }).create();

                        // A touch outside the dialog closes it, as does Back, since the builder
                        // set it cancelable.
                        infoDialog.setCanceledOnTouchOutside(true);
                        infoDialog.show();

                        clickCount = 0;
                    }
                }
            });
        }
    }

    /**
     * A loading dialog still showing is closed first, so at most one dialog from this method is
     * shown at a time. A null or empty message keeps the dialog's default text.
     */
    public void showLoadingDialog(String msg){
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(BaseDialogActivity.this);
        if (!TextUtils.isEmpty(msg)){
            loadingDialog.setLoadingText(msg);
        }
        loadingDialog.show();
        final LoadingDialog shownDialog = loadingDialog;

        try {
            // new Handler() needs a looper on the calling thread, and without one the exception is
            // caught. The runnable closes the dialog this call showed, so a newer one keeps its
            // own 5 s.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shownDialog.isShowing()){
                        shownDialog.dismiss();
                    }
                }
            },5000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Looks up the plain resource string and sends it through the same 5 s throttle.
     */
    public void showResourceToast(int resourceId) {

        String msg = getResources().getString(resourceId);
        showThrottledToast(msg);
    }


    /**
     * Applies the parent's padding, then rebuilds the version text and its tap listener; onCreate
     * and applyNotchInsets both come through here.
     */
    @Override
    public void setContentPadding(Rect rect) {
        super.setContentPadding(rect);

        refreshVersionText();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBackgroundColor(Color.WHITE);

        // The top padding equals the title bar height so the content starts below the title. If
        // the version view cannot be found at this point, the text and the tap listener are
        // skipped without error.
        Rect versionRect = new Rect(0, getResources().getDimensionPixelSize(R.dimen.lilith_sdk_common_title_height), 0, 0);
        setContentPadding(versionRect);

        setLeftButtonVisibility(View.VISIBLE);
        setRightButtonVisibility(View.GONE);
        setTitleVisibility(View.VISIBLE);

        // 总体标题
        setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lilith_sdk_common_dialog_activity_title_size));

        try {
            // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES exists from API 28 (P), hence the version
            // check. Any failure here leaves the default window settings and the screen still
            // opens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // 沉浸式
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public ViewGroup.LayoutParams getContentLayoutParams() {

        // A fixed width and height from dimension resources, centred in a FrameLayout parent, give
        // the content its dialog-like box.
        int width = getResources().getDimensionPixelSize(R.dimen.lilith_sdk_common_dialog_activity_width);
        int height = getResources().getDimensionPixelSize(R.dimen.lilith_sdk_common_dialog_activity_height);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;

        return params;
    }

    /**
     * A null field or an already closed dialog makes this a no-op.
     */
    public void dismissLoadingDialog(){
        if (loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /** Same as isLandscape. */
    public boolean isLandScape() {
        return isLandscape();
    }

    /** Same as applyNotchInsets. */
    public void doNotchHandler(int screenOrientation) {
        applyNotchInsets(screenOrientation);
    }

    /**
     * The notch height arrives through a listener. In landscape it becomes left padding, in
     * portrait top padding, and any other orientation value leaves the padding unchanged. For
     * example, height 80 in landscape gives Rect(80, 0, 0, 0).
     */
    public void applyNotchInsets(int screenOrientation) {
        NotchHelper.getNotchHeight(BaseDialogActivity.this, new NotchHelper.NotchHeightListener() {
            @Override
            public void onNotchHeight(int height) {
                LLog.d("lilith_notch", "BaseDialogActivity height is " + height);

                if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏，设置左侧安全区域
                    setContentPadding(new Rect(height, 0, 0,  0));
                } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    //竖屏，设置顶部安全区域
                    setContentPadding(new Rect(0, height, 0,  0));
                }
            }
        });
    }

    /**
     * Joins "V<version> ", the app id and "-<uid>" on one line, then the extra info on a second
     * line. Each empty part is dropped together with its separator: version "a", app id "b" and
     * uid 42 give "Va b-42".
     */
    public String buildVersionInfo(){
        StringBuilder info = new StringBuilder();

        String version = AppUtils.getSDKVersionName(BaseDialogActivity.this);

        if (!TextUtils.isEmpty(version)) {
            info.append("V").append(version).append(" ");
        }

        String appId = SdkCore.getInstance().getConfigParams().getAppId();

        if (!TextUtils.isEmpty(appId)) {
            info.append(appId);
        }

        String appUid = "";
        UserManager userManager = (UserManager)SdkCore.getInstance().getManager(0);
        User user = userManager.getCurrentUser();
        if (user != null){
            // Concatenating with "" turns the uid into text; with no current user the uid part and
            // its dash are left out.
            appUid = user.getAppUid() + "";
        }

        if (!TextUtils.isEmpty(appUid)) {
            info.append("-").append(appUid);
        }

        String extraInfo = SdkCore.getInstance().getExtraVersionInfo();
        if (!TextUtils.isEmpty(extraInfo)) {
            info.append("\n").append(extraInfo);
        }


        return info.toString();
    }

    /**
     * Any failure while building the text or finding the view is caught, so a padding change never
     * fails because of the version text.
     */
    public void refreshVersionText(){
        try {
            String versionInfo = buildVersionInfo();

            final TextView versionTv = findViewById(R.id.tv_buttom_version);
            if (versionTv != null) {
                versionTv.setText(versionInfo);
            }

            // The built version text also heads the debug dialog, passed in as its prefix.
            setupVersionClick(versionTv,versionInfo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
     * Other names the account screens use for the calls above and BaseActivity's callbacks.
     */
    public void hideLoading() {
        dismissLoadingDialog();
    }

    public void showErrorTip(int resId) {
        showResourceToast(resId);
    }

    public void registerRequestListener(ActionCallback callback, int id) {
        registerCallback(callback, id);
    }

    public void unregisterRequestListener(ActionCallback callback) {
        unregisterCallback(callback);
    }

    public void registerObserver(ActionCallback callback, int id) {
        registerCallback(callback, id);
    }

    public void unregisterObserver(ActionCallback callback) {
        unregisterCallback(callback);
    }

    public void addLoginListener(ActionCallback callback, int id) {
        registerCallback(callback, id);
    }

    public void removeLoginListener(ActionCallback callback) {
        unregisterCallback(callback);
    }

    /** Whether the screen floats over the game, so that a touch outside it closes it. */
    public boolean isFloating() {
        return false;
    }

    public boolean allowFullScreen() {
        return isFullScreen();
    }

    /** Whether Back closes the screen. */
    public boolean allowBackPress() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // When allowBackPress returns false, Back is swallowed and the screen stays open.
        if (allowBackPress()) {
            super.onBackPressed();
        }
    }

    /** Sets the screen's window up as a dialog: only a floating one closes on a touch outside. */
    public void setupDialog(Context context) {
        setFinishOnTouchOutside(isFloating());
    }

    public void initDialog(Context context) {
        setupDialog(context);
    }

    public void attachContext(Context context) {
        setupDialog(context);
    }

    public void updateWindowParams(Context context) {
        setupDialog(context);
    }

    /**
     * Starts the captcha a bind or login reply asks for ("captcha_type" in its data), answered to
     * bindCaptchaListener(); false when it asks for none.
     */
    public boolean handleBindCaptcha(Map<String, String> attrs, JSONObject response, Map<String, String> params) {
        // When there is no reply, or the reply has no captcha type key, this returns false and
        // starts nothing. A missing captcha id becomes an empty string through optString.
        if (response == null || !response.has(Constants.HttpsConstants.ATTR_CAPTCHA_TYPE)) {
            return false;
        }
        CaptchaManager.getInstance().showCaptcha(this, response.optString(Constants.HttpsConstants.ATTR_CAPTCHA_TYPE),
                response.optString(Constants.HttpsConstants.ATTR_CAPTCHA_ID), "", "", false, bindCaptchaListener());
        return true;
    }

    /** Sends the request a captcha was asked for again with its ticket; the screens that bind give it. */
    public CaptchaManager.CaptchaListener bindCaptchaListener() {
        // Returns null here, so a screen that does not override it starts the captcha without a
        // listener.
        return null;
    }

    public boolean handleLoginCaptcha(Map<String, String> attrs, JSONObject response, Map<String, String> params) {
        // Login replies go through the same captcha check as bind replies.
        return handleBindCaptcha(attrs, response, params);
    }

    public void initWindowParams(Context context) {
        setupDialog(context);
    }
}
