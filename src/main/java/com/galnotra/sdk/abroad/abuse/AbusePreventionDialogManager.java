/*
 * Listens for abuse-prevention notifications while the manager is alive and reacts on whichever
 * game activity is current. One notification type opens a real-name identity web page, but only
 * for a logged-in user who is not yet identified, when an H5 host is configured, and when the
 * build is a publication build or a config flag forces it. The single-session and daily limit
 * types instead show an alert whose confirm button exits the process. onCreate starts observing
 * and onDestroy stops it, so notifications are only handled between those two calls.
 */
package com.galnotra.sdk.abroad.abuse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galnotra.sdk.account.AccountService;
import com.galnotra.sdk.base.ActivityRecord;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.manager.BaseManager;
import com.galnotra.sdk.base.spi.ServiceManager;
import com.galnotra.sdk.base.ui.Alert;
import com.galnotra.sdk.base.web.WebViewParams;
import com.galnotra.sdk.biz.compliance_ui.R;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.util.ProcessUtil;
import com.galnotra.sdk.compliance.observer.AbuseObserver;

/**
 *
 * abuse prevention dialog manager
 *
 */
public class AbusePreventionDialogManager extends BaseManager {

    private static final String TAG = "AbusePreventionDialogManager";
    private static final String ACTIVITY_REAL_NAME = "com.galnotra.sdk.action.identify.vietnam";

    /**
     * Called for every notification. The activity is looked up from ActivityRecord each time
     * instead of being stored, so the reaction follows the current game activity. Types other than
     * the three checked are only logged.
     */
    private final AbuseObserver abuseObserver = new AbuseObserver() {
        @Override
        protected void onNotify(int type, int code) {
            LLog.d(TAG, "broadcast type = " + type);
            Activity activity = ActivityRecord.getInstance().getGameActivity();
            if (activity == null) {
                LLog.d(TAG, "activity is null");
                return;
            }
            if (type == 26) {
                showActivity(activity);
            } else if (type == 62
                       || type == 63) {
                showAlert(activity, type);
            }
        }
    };

    /**
     * Passes every action unchanged to BaseManager; this manager adds no actions of its own.
     */
    @Override
    public Object invoke(String action, Object... args) {
        return super.invoke(action, args);
    }

    /**
     * show the real-name identity page
     * @param activity activity
     */
    private void showActivity(Activity activity) {
        if (activity == null) {
            LLog.re(TAG, "AbusePreventionDialogManager activity is null");
            return;
        }
        // Each early return below skips the page silently: no account service, no current user, a
        // user already identified, or an empty H5 host.
        AccountService accountService = ServiceManager.getInstance().get(AccountService.class);
        if (accountService == null || accountService.getCurrentUser() == null) {
            return;
        }
        // If there is already a result of real name authentication, do not pop up the dialog box
        if (accountService.getCurrentUser().userInfo.isIdentified()) {
            return;
        }
        String h5Host = SDKConfig.INSTANCE.getConfigParams().getH5HostUrl();
        if (TextUtils.isEmpty(h5Host)) {
            return;
        }

        // Only shown when forced by config or in publication builds
        boolean byStrategy = SDKConfig.INSTANCE.getReadOnlyConfigBundle().getBoolean("lilith_sdk_is_vietnam_force_realname", false);
        if (!SDKConfig.INSTANCE.isPublication() && !byStrategy) {
            return;
        }
        Uri uri =
            Uri.parse(h5Host).buildUpon().path("/identity").appendQueryParameter("showSwitchAccount", "1").appendQueryParameter("showBack",
                "0").build();
        try {
            // The action string is limited to this app's own package, so only an activity declared
            // here can receive it. A failure such as no matching activity is caught and logged,
            // and the page is not shown.
            Intent intent = new Intent(ACTIVITY_REAL_NAME);
            intent.setPackage(activity.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The page address reaches the web activity as WebViewParams under "extra_params",
            // with the header hidden.
            WebViewParams params = new WebViewParams(uri.toString());
            params.setShowHeader(false);
            intent.putExtra("extra_params", params);
            activity.startActivity(intent);
        } catch (Exception ex) {
            LLog.e(TAG, "AbusePreventionDialogManager showActivity error", ex);
        }
    }

    private void showAlert(Activity activity, int type) {
        // The message strings come from the SDK context, not from the activity, so without that
        // context no alert is shown.
        if (SDKConfig.INSTANCE.getContext() == null) {
            return;
        }
        // showAlert is only reached for types 62 and 63, so one of the branches below always
        // replaces this empty default.
        String unAuthorizedMessage = "";
        if (type == 62) {
            // Single-session limit
            unAuthorizedMessage = SDKConfig.INSTANCE.getContext().getString(R.string.lilith_sdk_vietnam_once_limit);
        } else if (type == 63) {
            // Daily limit
            unAuthorizedMessage = SDKConfig.INSTANCE.getContext().getString(R.string.lilith_sdk_vietnam_one_day_limit);
        }
        new Alert.Builder(activity).setMessage(unAuthorizedMessage)
            .setConfirmButton((dialog, which) -> {
                dialog.dismiss();
                // Confirming ends the whole process through ProcessUtil, not just the dialog.
                ProcessUtil.exit(activity);
            }).show();
    }

    @Override
    public void onCreate() {
        abuseObserver.startObserve();
    }

    @Override
    public void onDestroy() {
        abuseObserver.stopObserve();
    }
}
