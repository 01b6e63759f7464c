/*
 * Runs Steam login as a pre-login step. doPreLogin registers an activity observer and a
 * login-result observer with SDKRuntime, then starts the auth handler. The handler's success data
 * carries a URL that opens in SteamBrowserActivity for a result. That activity's result reaches
 * handleActivityResult through activityObserver, and the state query parameter it returns is
 * parsed as JSON into player_id and pass. Outcomes reach notifyResult, which unregisters
 * activityObserver and reports to the pre-login listener with loginParams, the shared map of
 * caller info plus any credentials.
 */
package com.galnotra.sdk.base.strategy.login.steam;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galnotra.sdk.ActivityObserver;
import com.galnotra.sdk.AuthHandler;
import com.galnotra.sdk.ErrorDisplayHelper;
import com.galnotra.sdk.LoginResultObserver;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SteamLoginStrategy extends BaseLoginStrategy {

    public static final String TAG = "SteamLoginStrategy";

    /**
     * Ties startSteamLoginWebActivity's startActivityForResult to the filter in
     * handleActivityResult; results for other request codes are ignored.
     */
    public static final int REQUEST_CODE_STEAM_LOGIN = 10003;

    /**
     * Merged into by doPreLogin and not cleared in this class, so keys from an earlier attempt
     * stay in later reports.
     */
    public final HashMap<String, String> loginParams = new HashMap<>();

    public ActivityObserver activityObserver;

    /**
     * Each callback first removes this observer, so it handles at most one result per registration
     * in doPreLogin.
     */
    public final LoginResultObserver loginResultObserver = new LoginResultObserver() {

        @Override
        public void onSuccess(Map<String, String> source, JSONObject data) {
            super.onSuccess(source, data);
            SDKRuntime.getInstance().deleteObserver(this);
            LLog.d(TAG, "onSuccess: data = " + data +", observer = " + this);
            startSteamLoginWebActivity(data);
        }

        @Override
        public void onFail(Map<String, String> source, int errCode) {
            super.onFail(source, errCode);
            SDKRuntime.getInstance().deleteObserver(this);
            LLog.d(TAG, "onFail: errCode = " + errCode);
            notifyResult(false, errCode, loginParams);
        }

    };

    public SteamLoginStrategy(Activity activity, LoginType type, PreLoginListener listener) {
        super(activity, type, listener);
        LLog.d(TAG, "init: ");
        if (activity != null) {
            // Keyed by the host activity's class name. Forwards activity results to this strategy
            // while a login runs, and unregisters itself when that activity is destroyed.
            activityObserver = new ActivityObserver(activity.getClass().getName()) {
                @Override
                public void onDestroy() {
                    super.onDestroy();
                    SDKRuntime.getInstance().deleteObserver(this);
                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(requestCode, resultCode, data);
                    handleActivityResult(requestCode, resultCode, data);
                }
            };
        }
    }

    public View getView(int type) {
        return null;
    }

    @Override
    public void doPreLogin(Map<String, String> info) {
        LLog.d(TAG, "doPreLogin: ");
        if (info != null) {
            loginParams.putAll(info);
        }
        Activity activity = getActivity();
        if (activity == null) {
            notifyResult(false, 10026500, loginParams);
            return;
        }
        SDKRuntime.getInstance().addObserver(activityObserver);
        SDKRuntime.getInstance().addObserver(loginResultObserver);
        AuthHandler authHandler = (AuthHandler) SDKRuntime.getInstance().getHandler(24);
        authHandler.startAuth();
    }

    /**
     * showError is posted to the main looper so the error UI is created on the UI thread, whatever
     * thread calls this. It runs only when the base class flag mHandlePreLoginErr asks for it.
     */
    public void notifyResult(final boolean success, final int errorCode, Map<String, String> source) {
        LLog.reportTraceLog(TAG, "success = " + success + ", errorCode = " + errorCode);
        // The login is over: the host's later results (another login's) are not this one's.
        SDKRuntime.getInstance().deleteObserver(activityObserver);
        if (!success && mHandlePreLoginErr) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showError(errorCode);
                }
            });
        }
        notifyPreLoginFinish(success, errorCode, source);
    }

    /**
     * A cancelled browser maps to -20, which showError skips. Result codes other than RESULT_OK
     * and RESULT_CANCELED produce no notification.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_STEAM_LOGIN) {
            LLog.d(TAG, "onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);
            if (resultCode == Activity.RESULT_CANCELED) {
                notifyResult(false, -20, loginParams);
            } else if (resultCode == Activity.RESULT_OK) {
                handleSteamLoginResult(data);
            }
        }
    }

    /**
     * Example: the state value {"result":{"code":0},"data":{"pass":"p","player_id":"42"}} adds
     * player_id=42 and pass=p to loginParams and reports success. A missing or malformed response,
     * or missing fields, throws inside the try and is reported as 10026502.
     */
    private void handleSteamLoginResult(Intent data) {
        if (data == null) {
            notifyResult(false, 10026500, loginParams);
            return;
        }
        String response = data.getStringExtra(SteamBrowserActivity.STEAM_RESPONSE_KEY);
        LLog.reportTraceLog(TAG, "handleSteamLoginResult: response received = " + (response != null));
        try {
            JsonObject resultJson = JsonParser.parseString(response).getAsJsonObject();
            LLog.d(TAG, "handleSteamLoginResult: resp parsed");
            JsonObject result = resultJson.get("result").getAsJsonObject();
            int code = 10026500;
            if (result != null) {
                code = result.get("code").getAsInt();
            }
            if (code == 0) {
                JsonObject dataJson = resultJson.get("data").getAsJsonObject();
                String pass = dataJson.get("pass").getAsString();
                String playerId = dataJson.get("player_id").getAsString();
                loginParams.put("player_id", playerId);
                loginParams.put("pass", pass);
                notifyResult(true, 0, loginParams);
            } else {
                // A non-zero server code is passed through unchanged as the failure code and is
                // also sent to the third-party error log.
                notifyResult(false, code, loginParams);
                LLog.reportThirdErrorLog("login_steam", String.valueOf(code), "");
            }
        } catch (Exception e) {
            LLog.re(TAG, "handleSteamLoginResult: fail", e);
            notifyResult(false, 10026502, loginParams);
        }
    }

    /**
     * The page URL goes under extra_url; optString yields an empty string when "url" is absent.
     * The redirect path goes under the key that SteamBrowserActivity reads as PATH_KEY, and that
     * activity finishes when a navigation's path equals it exactly.
     */
    private void startSteamLoginWebActivity(JSONObject data) {
        try {
            if (getActivity() != null && data != null) {
                String url = data.optString("url");
                Intent intent = new Intent(getActivity(), SteamBrowserActivity.class);
                intent.putExtra("extra_url", url);
                intent.putExtra("path", "/v2/api/sdk/account/login_redirect_result");
                LLog.reportTraceLog(TAG, "startSteamLoginWebActivity: " + url);
                getActivity().startActivityForResult(intent, REQUEST_CODE_STEAM_LOGIN);
            } else {
                notifyResult(false, 10026500, loginParams);
            }
        } catch (Exception e) {
            LLog.re(TAG, "startSteamLoginWebActivity fail", e);
            notifyResult(false, 10026501, loginParams);
        }
    }

    /**
     * Nothing is shown for -20, the cancel code, or when the activity is gone.
     */
    private void showError(int errorCode) {
        Activity activity = getActivity();
        if (activity != null) {
            if (errorCode != -20) {
                ErrorDisplayHelper.showError(activity, errorCode);
            }
        }
    }
}
