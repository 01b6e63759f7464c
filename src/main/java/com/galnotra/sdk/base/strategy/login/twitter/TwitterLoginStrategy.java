/*
 * Runs a three-legged OAuth login and a share action on behalf of a host activity. doPreLogin
 * registers loginCallback and asks the handler from SDKRuntime for a request token. The first
 * response has no user_id, so its token opens AuthWebActivity. That activity's result comes back
 * through activityObserver into handleActivityResult, which reads the verifier from the callback
 * URL and asks for an access token. The second response carries user_id, and its credentials go
 * into loginInfo and on to onLoginResult. Shares use the same observer, and the sharing and
 * resultSent flags decide which onResume reports a finished share.
 */
package com.galnotra.sdk.base.strategy.login.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.galnotra.sdk.ActivityObserver;
import com.galnotra.sdk.ErrorDisplayHelper;
import com.galnotra.sdk.R;
import com.galnotra.sdk.ShareManager;
import com.galnotra.sdk.ShareUtils;
import com.galnotra.sdk.TwitterHandler;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class TwitterLoginStrategy extends BaseLoginStrategy {
    public static final String TAG = "TwitterLoginStrategy";
    /**
     * Starts with the config data merged in doPreLogin and gains player_id and pass on success.
     * getLoginInfo and onLoginResult hand out this same map, not a copy.
     */
    public final Map<String, String> loginInfo = new HashMap();
    /**
     * Replaced on every doAction call and used to report share outcomes only.
     */
    public BaseLoginStrategy.ActionListener listener;
    public ActivityObserver activityObserver = null;
    public TwitterHandler twitterHandler = null;
    
    /**
     * Empty until a request-token response arrives. handleActivityResult will not exchange the
     * verifier while it is empty.
     */
    public String requestTokenSecret = "";
    /**
     * These two request codes are how handleActivityResult tells the browser login result from the
     * media picker result.
     */
    public static final int REQUEST_CODE_AUTH = 50001;
    public static final int REQUEST_CODE_SHARE = 50010;
    public Activity hostActivity;
    public String shareText;
    /**
     * True from the moment a share is launched until the onResume that reports it or until
     * onShareFailed.
     */
    public boolean sharing = false;
    /**
     * Set when the media picker's result starts the share: the resume that follows that result is
     * the return from the picker, not from the share, so onResume skips it and clears the flag.
     */
    public boolean resultSent = false;
    
    /**
     * Registered with SDKRuntime only while a handler request is pending. It receives both the
     * request-token and access-token responses and tells them apart by the user_id key.
     */
    public final com.galnotra.sdk.LoginCallback loginCallback = new com.galnotra.sdk.LoginCallback() {
        
        @Override
        public void onFail(Map<String, String> map, int errorCode) {
            cancelPendingLogin();
            // Unregistered before reporting so that no later response can call this callback again
            // for the same attempt.
            SDKRuntime.getInstance().deleteObserver(loginCallback);
            onLoginResult(false, errorCode, loginInfo);
        }
    
    
        @Override
        public void onSuccess(Map<String, String> map, JSONObject result) {
            try {
                cancelPendingLogin();
                // Only the access-token response carries user_id. Without it, this is the request
                // token that starts browser authorization.
                if (result.has("user_id")) {
                    final String oauthToken = result.optString("oauth_token");
                    final String userId = result.optString("user_id");
                    final String tokenSecret = result.optString("oauth_token_secret");
                    
                    loginInfo.put("player_id", userId);
                    // Token and secret are joined with "|_|", e.g. token "abc" and secret "xyz"
                    // give "abc|_|xyz". The same string goes into mExtraInfo below.
                    loginInfo.put("pass", oauthToken + "|_|" + tokenSecret);
                    
                    mExtraInfo.putString("third_party_open_id", userId);
                    mExtraInfo.putString("third_party_access_token", oauthToken + "|_|" + tokenSecret);
                    
                    SDKRuntime.getInstance().deleteObserver(loginCallback);
                    onLoginResult(true, 0, loginInfo);
                    
                } else {
                    final String oauthTokenURL = "https://api.twitter.com/oauth/authenticate";
                    final String oauthToken = result.optString("oauth_token");
                    final String oauthTokenSecret = result.optString("oauth_token_secret");
                    // Kept for the access-token step, because the browser callback returns only
                    // the token and verifier.
                    requestTokenSecret = oauthTokenSecret;
                    
                    // With oauthToken "T1" this gives the authenticate URL followed by
                    // "?oauth_token=T1". The token is inserted without URL encoding.
                    String url = String.format("%s?%s=%s", oauthTokenURL, "oauth_token", oauthToken);
                    
                    // The empty title means AuthWebActivity receives no extra_title.
                    startAuthActivity(hostActivity, url, "");
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    public TwitterLoginStrategy(Activity activity, LoginType loginType, PreLoginListener listener) {
        super(activity, loginType, listener);
        
        this.hostActivity = activity;
        sharing = false;
        // Looked up once per strategy, and every login step calls into this same handler.
        twitterHandler = (TwitterHandler) SDKRuntime.getInstance().getHandler(17);
        
        if (activity != null) {
            // Keyed by the host activity's class name, so it relays only that activity's lifecycle
            // callbacks and results.
            activityObserver = new ActivityObserver(activity.getClass().getName()) {
                @Override
                public void onDestroy() {
                    if (activityObserver != null) {
                        SDKRuntime.getInstance().deleteObserver(activityObserver);
                    }
                }
                
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Results reach handleActivityResult before the base observer sees them.
                    handleActivityResult(requestCode, resultCode, data);
                    super.onActivityResult(requestCode, resultCode, data);
                }
                
                @Override
                public void onResume() {
                    // 分享返回后由SDK统一回调分享结果
                    if( sharing && !resultSent ) {
                        SDKRuntime.getInstance().deleteObserver(activityObserver);
                        sharing = false;
                        if (TwitterLoginStrategy.this.listener != null) {
                            TwitterLoginStrategy.this.listener.onResult(true, 0, null);
                        }
                    }
                    // Cleared on every resume, so the skip covers only the single resume after the
                    // picker's result.
                    resultSent = false;
                }
            };
        }
    }
    
    public View createCustomView(int entrance) {
        return null;
    }
    
    @Override
    protected void doPreLogin(Map<String, String> configData) {
        // Registered before the null-activity check, so the early-failure path's onLoginResult
        // unregisters it again.
        SDKRuntime.getInstance().addObserver(activityObserver, 1);
        
        if (configData != null) {
            // Config values travel in the same map that is later passed to notifyPreLoginFinish.
            loginInfo.putAll(configData);
        }
        
        if (getActivity() == null) {
            onLoginResult(false, -1, loginInfo);
            return;
        }
        
        showProgressDialog(hostActivity, hostActivity.getString(R.string.lilith_sdk_abroad_connecting));
        
        // Must be registered before requestToken so the handler's response can reach
        // loginCallback.
        SDKRuntime.getInstance().addObserver(loginCallback);
        twitterHandler.requestToken();
    }
    
    /**
     * Every login outcome ends here. It unregisters the observer, optionally shows an error on the
     * UI thread, and always finishes with notifyPreLoginFinish.
     */
    public void onLoginResult(boolean success, final int errorCode, Map<String, String> loginInfo) {
        // Any login result, success or failure, removes the observer, so later activity results
        // are ignored until startLogin or a share registers it again.
        if (activityObserver != null) {
            SDKRuntime.getInstance().deleteObserver(activityObserver);
        }
        
        // Failures show a dialog only when the strategy handles its errors, and -20 (auth cancelled) is never
        // shown. The dialog is posted to the main looper so it is built on the UI thread.
        if (!success && !mHandlePreLoginErr) {
        } else {
            if (!success) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        if (activity != null && errorCode != -20) {
                            ErrorDisplayHelper.showError(activity, errorCode);
                        }
                    }
                });
            }
        }
        // Reached on every branch, including failures that show no dialog.
        notifyPreLoginFinish(success, errorCode, loginInfo);
    }
    
    @Override
    public void doAction(int action, Bundle bundle, BaseLoginStrategy.ActionListener listener) {
        // Stored even for unsupported actions, which then fail through it immediately.
        this.listener = listener;
        switch (action) {
            // Action 10 shares text plus a media file, picking one if none is given. Action 11
            // shares text only.
            case 10:
            case 11:
                handleShareAction(action, bundle);
                break;
            
            default:
                if (listener != null) {
                    // Any other action fails at once with -1.
                    listener.onResult(false, -1, null);
                }
                break;
        }
    }
    
    private void handleShareAction(int action, Bundle bundle) {
        // Cleared on each new share, so onResume reports success only after a share was actually
        // launched. The observer hears the picker's result and the return from the share, whether
        // or not this strategy logged in.
        sharing = false;
        SDKRuntime.getInstance().addObserver(activityObserver, 1);
        if (action == 10) {
            shareText = bundle.getString("share_text");
            String filePath = bundle.getString("share_file_path");
            // A missing or empty path opens the picker. Its result arrives as REQUEST_CODE_SHARE
            // in handleActivityResult, which then shares the stored shareText with the chosen
            // file.
            if (filePath != null && filePath.length() != 0) {
                shareMedia(getActivity(), shareText, filePath);
            } else {
                // 选取图片与视频
                ShareUtils.pickMedia(getActivity(), REQUEST_CODE_SHARE);
            }
            
        } else {
            String text = bundle.getString("share_text");
            // Set before calling share so that the host's onResume after returning from the share
            // reports success.
            sharing = true;
            if (!ShareManager.getInstance().share(getActivity(), text)) {
                onShareFailed();
            }
        }
    }
    
    /**
     * Marks a share as in progress and starts it. A false return from ShareManager ends it at once
     * through onShareFailed.
     */
    private void shareMedia(final Context context, String text, String filePath) {
        sharing = true;
        // The host's return from Twitter reports the share (onResume), through the observer that
        // the share action registered.
        if (!ShareManager.getInstance().share(context, text, filePath)) {
            onShareFailed();
        }
    }
    
    /**
     * A share that did not start: no later resume reports it, the observer its action registered
     * goes, and the listener (if any) hears -1.
     */
    private void onShareFailed() {
        // Cleared so that a later resume does not report this share as successful.
        sharing = false;
        SDKRuntime.getInstance().deleteObserver(activityObserver);
        if (listener != null) {
            listener.onResult(false, -1, null);
        }
    }

    @Override
    public Map<String, String> getLoginInfo() {
        return loginInfo;
    }
    
    @Override
    public String getLoginName() {
        Activity activity = getActivity();
        if (activity != null) {
            // Uses the localized name from resources when an activity exists, otherwise the base
            // class name.
            return activity.getResources().getString(R.string.lilith_sdk_twitter_login_name);
        }
        
        return super.getLoginName();
    }
    
    /**
     * Handles auth and share results only. An auth result that is neither OK nor CANCELED reports
     * nothing.
     */
    public void handleActivityResult(int requestCode, final int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_AUTH) {
            if (resultCode == Activity.RESULT_CANCELED) {
                // -20 marks a cancelled browser login, and onLoginResult never shows a dialog for
                // it.
                onLoginResult(false, -20, loginInfo);
            } else if (resultCode == Activity.RESULT_OK) {
                LLog.d(TAG, "onActivityResult: OK");
                
                if (data.hasExtra("extra_callback")) {
                    String callbackUrl = data.getStringExtra("extra_callback");
                    
                    LLog.d(TAG, "callbackUrl = " + callbackUrl);
                    Uri uri = Uri.parse(callbackUrl);
                    Set<String> uriParts = uri.getQueryParameterNames();
                    // Needs both query parameters and a stored request-token secret. If any one is
                    // missing, the login fails with 10026300.
                    if (uriParts.contains("oauth_verifier") && uriParts.contains("oauth_token") && !TextUtils.isEmpty(requestTokenSecret)) {
                        // 两个参数都包含了则认为登录成功
                        String oauthVerifier = uri.getQueryParameter("oauth_verifier");
                        String oauthToken = uri.getQueryParameter("oauth_token");
                        
                        // Registers again because startAuthActivity removed loginCallback before
                        // opening the browser.
                        SDKRuntime.getInstance().addObserver(loginCallback);
                        // The response comes back to loginCallback.onSuccess, this time with
                        // user_id.
                        twitterHandler.requestAccessToken(oauthVerifier, oauthToken, requestTokenSecret);
                        
                    } else {
                        // 未登录成功
                        onLoginResult(false, 10026300, loginInfo);
                        LLog.reportThirdErrorLog("login_twitter", String.valueOf(10026300),"");
                    }
                    
                } else {
                    // An OK result with no callback extra fails with its own code, separate from
                    // an incomplete callback.
                    onLoginResult(false, 10026301, loginInfo);
                    LLog.reportThirdErrorLog("login_twitter", String.valueOf(10026301),"");
                }
                
            }
            
        } else if (requestCode == REQUEST_CODE_SHARE) {
            // Null data means the picker returned nothing, and the share fails with -1.
            if (data != null) {
                Uri uri = data.getData();
                String shareFilePath = ShareUtils.getPathFromUri(getActivity(), uri);
                // Set before shareMedia, so the resume that follows this picker result does not
                // report the share.
                resultSent = true;
                shareMedia(getActivity(), shareText, shareFilePath);
            } else {
                onShareFailed();
                LLog.reportThirdErrorLog("share_twitter", String.valueOf(-1),"");
            }
        }
    }
    
    /**
     * Returns silently on an empty URL or null activity, and then no login result is reported.
     */
    public void startAuthActivity(Activity activity, String url, String title) {
        if (TextUtils.isEmpty(url) || activity == null) {
            return;
        }
        
        Intent intent = new Intent(activity, AuthWebActivity.class);
        intent.putExtra("extra_url", url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("extra_title", title);
        }
        
        // Unregistered while the browser is open. handleActivityResult registers it again before
        // the access-token request.
        SDKRuntime.getInstance().deleteObserver(loginCallback);
        // The result returns through the host's onActivityResult and activityObserver, which
        // doPreLogin registered.
        activity.startActivityForResult(intent, REQUEST_CODE_AUTH);
    }
}
