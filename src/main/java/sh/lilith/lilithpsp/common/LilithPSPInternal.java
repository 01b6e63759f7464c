package sh.lilith.lilithpsp.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galnotra.sdk.base.config.AndroidResConfig;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.httpkit.OkHttpDefaults;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import okhttp3.Response;
import sh.lilith.lilithpsp.LLFPSPCallback;
import sh.lilith.lilithpsp.PSPMainActivity;

/**
 * Opens and closes the customer service page and polls its red point.
 */
public class LilithPSPInternal {
    private static final String TAG = "LilithPSPInternal";
    private static final long RED_POINT_PERIOD_MS = 60_000;
    private static final LilithPSPInternal sInstance = new LilithPSPInternal();

    private Context mAppContext;
    private LLFPSPCallback mCallback;
    private String mLanguage;
    private Timer mRedPointTimer;
    private final List<Activity> mActivities = new ArrayList<>();

    public static LilithPSPInternal getInstance() {
        return sInstance;
    }

    public void setApplicationContext(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public void setCallback(LLFPSPCallback callback) {
        mCallback = callback;
    }

    /**
     * The page's language: the configured locale as a language tag ("zh_CN" gives "zh-CN").
     */
    public void setLanguage() {
        mLanguage = TextUtils.isEmpty(Config.getInstance().locale) ? null : Config.getInstance().locale.replace('_', '-');
    }

    public void startMainActivity() {
        mAppContext.startActivity(new Intent(mAppContext, PSPMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public void finishAllActivities() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    /**
     * The address of a page of the customer service (the host is the app setting
     * lilith_sdk_psp_host), with the player's login, language and the page's extra info.
     */
    public String getPageUrl(String page) {
        Config config = Config.getInstance();
        return Uri.parse(AndroidResConfig.getConfigValue(mAppContext, "lilith_sdk_psp_host", "")).buildUpon()
                .appendPath(page)
                .appendQueryParameter("app_id", config.appId)
                .appendQueryParameter("psp_app_id", config.pspAppId)
                .appendQueryParameter("app_uid", config.appUid)
                .appendQueryParameter("app_token", config.appToken)
                .appendQueryParameter("role_id", config.roleId)
                .appendQueryParameter("lang", mLanguage)
                .appendQueryParameter("plat_name", config.platName == null ? "" : config.platName)
                .appendQueryParameter("global", String.valueOf(config.isGlobal))
                .appendQueryParameter("far_light", String.valueOf(config.isFarLight))
                .appendQueryParameter("ext_info", config.extInfo)
                .build().toString();
    }

    /**
     * Asks the customer service for the player's unread replies once a minute and tells the
     * callback on the main thread; a second call keeps the running timer.
     */
    public void startRedPointTimer() {
        if (mRedPointTimer != null) {
            return;
        }
        mRedPointTimer = new Timer("psp-red-point", true);
        mRedPointTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try (Response response = OkHttpDefaults.sdkServerClient().newCall(new Request.Builder().url(getPageUrl("red_point")).build()).execute()) {
                    final int count = new JSONObject(response.body().string()).getInt("count");
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (mCallback != null) {
                            mCallback.onRedPoint(count);
                        }
                    });
                } catch (Exception e) {
                    LLog.w(TAG, "red point: " + e);
                }
            }
        }, 0, RED_POINT_PERIOD_MS);
    }
}
