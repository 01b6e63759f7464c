/*
 * Shows a dialog-style account panel for the current user, with rows that start third-party
 * account binding, link or unlink a games-service account, and open the VIP, bind-info,
 * more-function and switch-account pages. A row click picks a strategy by the row's integer tag
 * and calls startBind. The strategy reports back through onSuccess, which stores its params and
 * itself, then sends the bind through AccountService, or through GamesService for the
 * games-services login type. Bind results arrive in loginCallback, which can start a captcha or
 * offer the switch-account dialog, and both of these resend the stored params. The two result
 * callbacks are registered in onResume and removed in onPause, while RefreshReceiver lives from
 * onCreate to onDestroy and refreshes the VIP red point.
 */
package com.galnotra.sdk.special.uiless;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.ErrorChecker;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.activity.BaseDialogActivity;
import com.galnotra.sdk.base.listener.SingleClickListener;
import com.galnotra.sdk.base.listener.SingleItemClickListener;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.base.vip.LilithVipActivity;
import com.galnotra.sdk.AccountItems;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.CommonReportUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.CaptchaManager;
import com.galnotra.sdk.BindResultCallback;
import com.galnotra.sdk.LoginStrategyFactory;
import com.galnotra.sdk.AccountService;
import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.LoginCallback;
import com.galnotra.sdk.SdkCore;
import com.galnotra.sdk.FeatureFlag;
import com.galnotra.sdk.DialogUtils;
import com.galnotra.sdk.AccountItemAdapter;
import com.galnotra.sdk.GamesService;
import com.galnotra.sdk.ErrorHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is the click listener for the panel's views and list rows, and it is also the
 * StrategyCallback given to every strategy built in onCreate, so every strategy result comes back
 * to the onSuccess and onFail methods here.
 */
@NotifyLifeCycle
public class UILessUserInfoActivity extends BaseDialogActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BaseLoginStrategy.StrategyCallback {
    public static final String TAG = "UILessUserInfoActivity";

    public RelativeLayout bindInfoLayout;
    public RelativeLayout moreFunctionLayout;
    public TextView switchAccountView;
    public ImageView closeView;
    public LinearLayout googlePlayGamesLayout;
    public AccountItemAdapter accountInfoAdapter;
    public AccountItemAdapter googlePlayGamesAdapter;
    public RefreshReceiver refreshReceiver;
    public LinearLayout vipLayout;
    public ImageView vipRedPointView;
    public RelativeLayout vipEntryLayout;
    public ImageView redIconView;
    /**
     * Read from the "session_id" extra, and -1 when the extra is missing. It is forwarded to the
     * bind-info and switch-account pages, put into loginParams before a switch-account resend, and
     * sent in the session end logs.
     */
    public int sessionId;
    public BaseLoginStrategy fbLoginStrategy;
    public BaseLoginStrategy googleLoginStrategy;
    public BaseLoginStrategy twitterLoginStrategy;
    public BaseLoginStrategy lineLoginStrategy;
    public BaseLoginStrategy tiktokLoginStrategy;
    public BaseLoginStrategy steamLoginStrategy;
    public BaseLoginStrategy reAuthStrategy;
    /**
     * Starts empty and is replaced in onSuccess by the very map the strategy passed in, so later
     * puts such as session_id write into that map.
     */
    public Map<String, String> loginParams = new HashMap<>();
    /**
     * The strategy whose onSuccess ran last; it stays null until a bind has started successfully,
     * and the captcha and switch-account resends reuse it.
     */
    public BaseLoginStrategy loginStrategy;
    public CaptchaManager.CaptchaListener captchaCallback = new CaptchaManager.CaptchaListener() {
        @Override
        public void onSuccess(String appId, String ticket, String randStr) {
            LLog.d(TAG, "captcha onSuccess: ticket = " + ticket + ", randStr = " + randStr);
            // An empty ticket or random string restarts the captcha. This repeats until both
            // values are present.
            if (TextUtils.isEmpty(ticket) || TextUtils.isEmpty(randStr)) {
                CaptchaManager.getInstance().startCaptcha(UILessUserInfoActivity.this, "qq", "", "", "", false, captchaCallback);
                return;
            }
            // Works on a copy so the captcha ticket and random string are not left in loginParams,
            // which the switch-account dialog may send again later.
            Map<String, String> bindParams = new HashMap<>(loginParams);
            bindParams.put("captcha_ticket", ticket);
            bindParams.put("captcha_randstr", randStr);
            // Service 0 is cast to AccountService here, in onSuccess and in the switch-account
            // dialog alike.
            AccountService service = (AccountService) SdkCore.getInstance().getService(0);
            service.requestBind(bindParams, null, loginStrategy);
        }

        @Override
        public void onFail(String errorMsg, int errorCode) {
            LLog.d(TAG, "captcha onFail");
            // A closed or failed captcha ends this attempt; the page stays for another one.
        }
    };
    /**
     * Every bind outcome except unbind success first dismisses the loading dialog shown by
     * onLinkDialogConfirm.
     */
    public final BindResultCallback loginCallback = new BindResultCallback() {
        @Override
        public void onBindFail(int code, Map<String, String> attrs, JSONObject response) {
            dismissLoadingDialog();
            // For code 12006 the inherited handleBindCaptcha gets the first try; the bind error is
            // shown only when it returns false, and the switch-account dialog is offered in both
            // cases.
            if (code == 12006) {
                if (!handleBindCaptcha(attrs, response, loginParams)) {
                    ErrorHandler.getInstance().showBindError(UILessUserInfoActivity.this, code, true);
                }
                showSwitchAccountDialog();
            } else if (code == 12106) {
                // Code 12106 is reported as a throttled toast, not as a dialog.
                showMessage(UILessUserInfoActivity.this, getResources().getString(R.string.lilith_sdk_sp_uiless_sdk_pgs_haslinked));
            } else {
                // Any other code is formatted into the connection error text, and the login type
                // parsed from attrs is passed to the error dialog.
                DialogUtils.showErrorDialog(UILessUserInfoActivity.this, code, getResources().getString(R.string.lilith_sdk_err_connection, String.valueOf(code)), Constants.HttpsConstants.parseLoginTypeFromAttrs(attrs));
            }
        }

        @Override
        public void onBindSuccess(int code, Map<String, String> attrs, JSONObject response) {
            dismissLoadingDialog();
            ErrorHandler.getInstance().showBindSuccess(UILessUserInfoActivity.this);
        }

        @Override
        public void onBindNetworkError(int code, Map<String, String> attrs) {
            dismissLoadingDialog();
            showMessage(UILessUserInfoActivity.this, getResources().getString(R.string.lilith_sdk_err_connection, String.valueOf(code)));
        }

        @Override
        public void onUnBindSuccess(int code, Map<String, String> params) {
            LLog.d(TAG, "onUnBindSuccess");
            // A successful unbind closes every activity through finishAll, not just this panel.
            BaseActivity.finishAll();
        }
    };
    /**
     * Receives login results and ends the reported session with the result code, using 0 on
     * success.
     */
    public final LoginCallback sessionCallback = new LoginCallback() {

        @Override
        public void onLoginFail(int code, Map<String, String> attrs, JSONObject response) {
            // For code 11027 the captcha handling runs first, and ErrorChecker still sees the same
            // failure afterwards.
            if (code == 11027) {
                handleLoginCaptcha(attrs, response, loginParams);
            }
            // The generic login error and the session end log are sent only when ErrorChecker
            // reports that it did not handle the code.
            if (!ErrorChecker.handleLoginError(UILessUserInfoActivity.this, code, attrs, captchaCallback)) {
                ErrorHandler.getInstance().showLoginError(UILessUserInfoActivity.this, Constants.HttpsConstants.parseLoginTypeFromAttrs(attrs), code);
                CommonReportUtils.sendSessionEndLog(sessionId, code);
            }
        }

        @Override
        public void onLoginSuccess(int code, Map<String, String> attrs, JSONObject result) {
            ErrorHandler.getInstance().showLoginSuccess(UILessUserInfoActivity.this);
            CommonReportUtils.sendSessionEndLog(sessionId, 0);
        }
    };

    /**
     * Gives the supertype captchaCallback, so any captcha it starts reports to the same listener
     * that resends the bind.
     */
    @Override
    public CaptchaManager.CaptchaListener bindCaptchaListener() {
        return captchaCallback;
    }

    @Override
    public boolean isDialogStyle() {
        return true;
    }

    /**
     * Sizes a ListView to show all its rows at once. Each row is built from the adapter and
     * measured without limits, the heights are summed, and one divider is added between each pair
     * of rows. Three rows of 48 px with a 1 px divider give 144 + 1 * 2 = 146 px. A null adapter
     * leaves the list unchanged.
     */
    private void fitListViewHeight(ListView lv) {
        ListAdapter adapter = lv.getAdapter();
        if (adapter == null) {
            return;
        }
        int itemHeightSum = 0;
        int itemCount = adapter.getCount();
        for (int i = 0; i < adapter.getCount(); i++) {
            View childView = adapter.getView(i, null, lv);
            // Passing 0 for both specs is MeasureSpec.UNSPECIFIED with size 0, so each row reports
            // its natural height.
            childView.measure(0, 0);
            itemHeightSum = itemHeightSum + childView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams layoutParams = lv.getLayoutParams();
        int lvHeight = itemHeightSum + lv.getDividerHeight() * (itemCount - 1);
        layoutParams.height = lvHeight;
        lv.setLayoutParams(layoutParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Landscape and portrait each get their own layout and their own notch inset handling.
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.lilith_sdk_sp_uiless_new_login_info_landscape);
            applyNotchInsets(Configuration.ORIENTATION_LANDSCAPE);
        } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.lilith_sdk_sp_uiless_new_login_info_portrait);
            applyNotchInsets(Configuration.ORIENTATION_PORTRAIT);
        }

        Intent intent = getIntent();
        if (null != intent) {
            sessionId = intent.getIntExtra("session_id", -1);
        }
        bindInfoLayout = findViewById(R.id.rl_abroad_account_info);
        moreFunctionLayout = findViewById(R.id.rl_abroad_account_other);
        switchAccountView = findViewById(R.id.iv_abroad_account_switch);
        closeView = findViewById(R.id.iv_abroad_account_close);

        TextView bindSocialAccTitle = findViewById(R.id.tv_bind_social_title);
        //VietNam PB版本隐藏绑定三方账号信息
        if (LoginStrategyFactory.getInstance().isEnabled(FeatureFlag.TYPE_IS_VIETNAM_PB)) {
            bindSocialAccTitle.setVisibility(View.GONE);
        }
        googlePlayGamesLayout = findViewById(R.id.ll_abroad_google_play_games);
        redIconView = findViewById(R.id.iv_abroad_account_red_icon);
        vipLayout = findViewById(R.id.ll_abroad_account_vip);
        vipRedPointView = findViewById(R.id.iv_abroad_account_vip_red_point);
        vipEntryLayout = findViewById(R.id.rl_abroad_account_vip);
        //绑定事件监听id
        moreFunctionLayout.setOnClickListener(new SingleClickListener(this));
        vipEntryLayout.setOnClickListener(new SingleClickListener(this));
        bindInfoLayout.setOnClickListener(new SingleClickListener(this));
        switchAccountView.setOnClickListener(new SingleClickListener(this));
        closeView.setOnClickListener(new SingleClickListener(this));
        //account list
        ListView accountInfoListView = findViewById(R.id.lv_abroad_account_info);
        // The adapter's rows carry the integer tags that onItemClick switches on.
        accountInfoAdapter = new AccountItemAdapter(this, AccountItems.getAccountItems());
        accountInfoListView.setAdapter(accountInfoAdapter);
        fitListViewHeight(accountInfoListView);
        //事件监听
        accountInfoListView.setOnItemClickListener(new SingleItemClickListener(this));

        ListView googlePlayGamesListView = findViewById(R.id.lv_abroad_google_play_games);
        googlePlayGamesAdapter = new AccountItemAdapter(this, AccountItems.getGooglePlayGamesItems());
        googlePlayGamesListView.setAdapter(googlePlayGamesAdapter);
        fitListViewHeight(googlePlayGamesListView);
        //事件监听
        googlePlayGamesListView.setOnItemClickListener(this);
        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        // RefreshReceiver checks the same action again before it acts.
        filter.addAction(Constants.BroadcastConstants.getRequiredAction(this));
        registerReceiver(refreshReceiver, filter);

        // Each strategy reports back to this activity through onSuccess and
        // onFail. A null strategy is only logged when its row is clicked.
        fbLoginStrategy = LoginStrategyFactory.getInstance().createStrategy(this, LoginType.parseValue(2, -1), this);
        googleLoginStrategy = LoginStrategyFactory.getInstance().createStrategy(this, LoginType.parseValue(9, -1), this);
        twitterLoginStrategy = LoginStrategyFactory.getInstance().createStrategy(this, LoginType.parseValue(11, -1), this);
        lineLoginStrategy = LoginStrategyFactory.getInstance().createStrategy(this, LoginType.parseValue(10, -1), this);
        tiktokLoginStrategy = LoginStrategyFactory.getInstance().createStrategy(this, LoginType.parseValue(15, -1), this);
        steamLoginStrategy = LoginStrategyFactory.getInstance().createStrategy(this, LoginType.parseValue(16, -1), this);
        // reAuthStrategy is not reached through a row tag; it is only started from the link
        // dialog's confirm button.
        reAuthStrategy = LoginStrategyFactory.getInstance().createStrategy(this, LoginType.parseValue(14, -1), this);

        TextView tvTitle = findViewById(R.id.tv_domestic_bind_bindphone_title);
        // Any one of these three flags is enough to switch the title text.
        if (LoginStrategyFactory.getInstance().isEnabled(FeatureFlag.TYPE_INFO_SDK_HIDE_LOGO) || LoginStrategyFactory.getInstance().isEnabled(FeatureFlag.TYPE_INFO_SDK_SHOW_ORI_PROTOCOL) || LoginStrategyFactory.getInstance().isEnabled(FeatureFlag.TYPE_INFO_SDK_FAR_LIGHT_LOGO)) {
            tvTitle.setText(R.string.lilith_sdk_new_lilith_account_no_lilith);
        }

        // The games-services section stays visible only when that login type is both supported and
        // enabled.
        if (!(LoginStrategyFactory.getInstance().isLoginTypeSupported(LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN) && LoginStrategyFactory.getInstance().isLoginTypeEnabled(LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN))) {
            googlePlayGamesLayout.setVisibility(View.GONE);
        }

        User user = ((UserManager) SdkCore.getInstance().getManager(0)).getCurrentUser();
        // With no current user the method returns here, so the red icon, the more-function hiding
        // and updateWindowParams below are skipped.
        if (null == user) {
            return;
        }
        // 已绑定账号则隐藏红点
        if (user.userInfo.containsLoginType(LoginType.TYPE_LILITH_LOGIN)) {
            redIconView.setVisibility(View.GONE);
        }

        boolean needShowAppealEntry = LoginStrategyFactory.getInstance().isEnabled(FeatureFlag.TYPE_SHOW_DIAGNOSE);
        boolean hideLogoffAccEntry = LoginStrategyFactory.getInstance().isEnabled(FeatureFlag.TYPE_HIDE_CANCEL_ACCOUNT);
        // The more-function section is hidden only when all three hold: the appeal entry is off,
        // the logoff entry is hidden, and no email is bound.
        if (!needShowAppealEntry && hideLogoffAccEntry && TextUtils.isEmpty(user.userInfo.getBindEmail())) {
            TextView otherText = findViewById(R.id.tv_abroad_other);
            TextView line = findViewById(R.id.tv_abroad_other_line);
            // Both texts are null-checked, so if either is missing from the layout only
            // moreFunctionLayout is hidden.
            if (otherText != null && line != null) {
                otherText.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            moreFunctionLayout.setVisibility(View.GONE);
        }
        updateWindowParams(UILessUserInfoActivity.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registerReceiver call in onCreate, and the field is cleared
        // afterwards.
        unregisterReceiver(refreshReceiver);
        refreshReceiver = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LLog.w(TAG, "onActivityResult:11==" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are also forwarded to CaptchaManager so a captcha screen opened for
        // result can report back.
        CaptchaManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every clicked row must carry an Integer tag; a missing tag would throw when it is
        // unboxed.
        int tag = (Integer) view.getTag();
        // Tag 100 opens the more-login page and does not return, so it goes on to the switch,
        // where the default branch only logs.
        if (100 == tag) {
            startActivity(new Intent(this, UILessMoreLoginActivity.class));
        }

        // Disabled rows are ignored except tag 14, whose enabled state chooses between link and
        // unlink.
        if (!view.isEnabled() && tag != 14) {
            return;
        }

        switch (tag) {
            case 2:
                if (null != fbLoginStrategy) {
                    fbLoginStrategy.startBind();
                } else {
                    LLog.e(TAG, "fb_loginStrategy is null");
                }
                break;
            case 9:
                if (null != googleLoginStrategy) {
                    googleLoginStrategy.startBind();
                } else {
                    LLog.e(TAG, "google_loginStrategy is null");
                }
                break;
            case 11:
                if (null != twitterLoginStrategy) {
                    twitterLoginStrategy.startBind();
                } else {
                    LLog.e(TAG, "twitter_loginStrategy is null");
                }
                break;
            case 10:
                if (null != lineLoginStrategy) {
                    lineLoginStrategy.startBind();
                } else {
                    LLog.e(TAG, "line_loginStrategy is null");
                }
                break;
            case 15:
                if (null != tiktokLoginStrategy) {
                    tiktokLoginStrategy.startBind();
                } else {
                    LLog.e(TAG, "tiktok_loginStrategy is null");
                }
                break;
            case 16:
                if (null != steamLoginStrategy) {
                    steamLoginStrategy.startBind();
                } else {
                    LLog.e(TAG, "steamLoginStrategy is null");
                }
                break;
            case 14:
                // A disabled tag 14 row opens the unlink dialog; an enabled one opens the link
                // dialog.
                showLinkDialog(!view.isEnabled());
                break;
            default:
                LLog.d(TAG, "type wrong");
        }
    }

    /**
     * Asks the user to confirm a link or unlink; only the confirm button acts, through
     * onLinkDialogConfirm, while cancel just dismisses.
     */
    private void showLinkDialog(final boolean isUnlink) {
        String msg = "";
        if (isUnlink) {
            msg = getString(R.string.lilith_sdk_sp_uiless_pgs_unlink);
        } else {
            msg = getString(R.string.lilith_sdk_sp_uiless_sdk_pgs_link);
        }

        AlertDialog dialog = DialogUtils.createBuilder(this)
                .setCancelable(false)
                .setMessage(msg)
                .setNegativeButton(R.string.lilith_sdk_abroad_common_cancel, (dialogInterface, which) -> {
                    if (dialogInterface != null) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(
                        R.string.lilith_sdk_abroad_common_confirm, (dialogInterface, which) -> onLinkDialogConfirm(isUnlink, dialogInterface, which))
                .create();
        // Touching outside the dialog also closes it without any action.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Unlinking goes through service 2 as GamesService, and linking goes through reAuthStrategy's
     * startActionReAuth.
     */
    private void onLinkDialogConfirm(boolean isUnlink, DialogInterface dialog, int which) {
        if (isUnlink) {
            GamesService service = (GamesService) SdkCore.getInstance().getService(2);
            service.unlink();
        } else {
            if (null != reAuthStrategy) {
                reAuthStrategy.startActionReAuth(0, null);
            } else {
                LLog.e(TAG, "line_loginStrategy is null");
            }

        }

        // The loading dialog is shown after starting either action and is dismissed by the bind
        // callbacks; with no re-auth strategy nothing started, so none is shown.
        if (isUnlink || null != reAuthStrategy) {
            showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The callbacks are removed here and added again in onResume, so they are registered only
        // while the panel is in the foreground.
        unregisterCallback(sessionCallback);
        unregisterCallback(loginCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerCallback(loginCallback, 0);
        registerCallback(sessionCallback, 0);
        // Called on every resume, so coming back from the VIP page updates the red point.
        updateVipStatus();
    }

    /**
     * Without a current user only an error is logged and the VIP views are left unchanged. When
     * the config shows VIP, the row becomes visible and the red point follows the count of
     * unreceived gift bags: 2 shows it and 0 hides it. When the VIP info is null, the red point
     * keeps its previous state.
     */
    private void updateVipStatus() {
        UserManager um = (UserManager) SdkCore.getInstance().getManager(0);
        User currentUser = um.getCurrentUser();
        if (null == currentUser) {
            LLog.e(TAG, "refreshVIPStatus user is null！");
        } else {
            if (SdkCore.getInstance().getConfig().isShowVip()) {
                vipLayout.setVisibility(View.VISIBLE);
                if (null != um.getVipInfo()) {
                    if (um.getVipInfo().getUnReceiveGiftBag() > 0) {
                        vipRedPointView.setVisibility(View.VISIBLE);
                    } else {
                        vipRedPointView.setVisibility(View.GONE);
                    }
                }
            } else {
                vipLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Offered after bind code 12006; confirming resends the stored loginParams with the last
     * successful strategy.
     */
    private void showSwitchAccountDialog() {
        AlertDialog dialog = DialogUtils.createBuilder(this)
                .setCancelable(false)
                .setMessage(R.string.lilith_sdk_sp_uiless_switch_account_msg)
                .setNegativeButton(R.string.lilith_sdk_abroad_common_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setPositiveButton(R.string.lilith_sdk_abroad_common_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is sent unless a strategy has succeeded before; loginParams and
                        // loginStrategy are only set in onSuccess.
                        if (loginParams != null && loginStrategy != null) {
                            // session_id is written into loginParams itself, so it stays in the
                            // map for any later resend.
                            loginParams.put("session_id", String.valueOf(sessionId));
                            AccountService service = (AccountService) SdkCore.getInstance().getService(0);
                            service.requestBind(loginParams, null, loginStrategy);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Each view is matched by reference against the fields set in onCreate.
        if (v == bindInfoLayout) {
            Intent intent = new Intent(this, UILessBindInfoActivity.class);
            intent.putExtra("session_id", sessionId);
            startActivity(intent);
        } else if (v == moreFunctionLayout) {
            startActivity(new Intent(this, UILessMoreFunctionActivity.class));
        } else if (v == closeView) {
            BaseActivity.finishAll();
        } else if (v == switchAccountView) {
            Intent intent = new Intent(this, UILessLoginActivity.class);
            // The login page is opened in its switch mode and gets the current session id.
            intent.putExtra("ACTION_TYPE", UILessLoginActivity.ACTION_SWITCH);
            intent.putExtra("session_id", sessionId);
            startActivity(intent);
        } else if (v == vipEntryLayout) {
            Intent intent = null;
            //已绑定账号则展示VIP
            User user = ((UserManager) SdkCore.getInstance().getManager(0)).getCurrentUser();
            // The VIP page opens only for a user whose login types include parseValue(1, 0);
            // everyone else, including a missing user, is sent to the bind-email page.
            if (null != user && user.userInfo.containsLoginType(LoginType.parseValue(1, 0))) {
                intent = new Intent(this, LilithVipActivity.class);
            } else {
                //未绑定账号时弹出绑定邮箱界面
                intent = new Intent(this, UILessBindEmailActivity.class);
                // These four extras are fixed values that the bind-email page reads when it is
                // opened from here.
                intent.putExtra("ACTION_TYPE", 2);
                intent.putExtra("type", 0);
                intent.putExtra("FROM_TYPE", 3);
                intent.putExtra("has_pass", false);
            }
            startActivity(intent);
            // The click event is logged after the chosen page has been started.
            LLog.tr("click_pass_vip");//用户信息面板点击VIP上报
        }
    }

    @Override
    public void onFail(int type, Map<String, String> params, BaseLoginStrategy loginStrategy) {

    }

    /**
     * Stores the strategy and its params for a later captcha or switch-account resend, then sends
     * the bind. The games-services type goes to GamesService.bind, and every other type goes to
     * AccountService.requestBind with the strategy.
     */
    @Override
    public void onSuccess(int type, Map<String, String> params, BaseLoginStrategy loginStrategy) {
        this.loginStrategy = loginStrategy;
        this.loginParams = params;
        //Google Play Games绑定成功
        if (loginStrategy.getType() == LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN) {
            GamesService service = (GamesService) SdkCore.getInstance().getService(2);
            service.bind(loginParams, null);
        } else {
            ((AccountService) SdkCore.getInstance().getService(0)).requestBind(loginParams, null, loginStrategy);
        }
    }

    /**
     * Static helper so the anonymous callbacks can show throttled toasts through the activity
     * passed in.
     */
    private static void showMessage(UILessUserInfoActivity activity, String msg) {
        activity.showThrottledToast(msg);
    }

    /**
     * Declared as an inner class so it can call updateVipStatus on this activity.
     */
    public final class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String requiredAction = Constants.BroadcastConstants.getRequiredAction(context);
            if (null != requiredAction && requiredAction.equals(intent.getAction())) {
                // A missing "type" extra gives -1, and any type other than TYPE_VIP_RED_POINT is
                // only logged.
                int type = intent.getIntExtra("type", -1);
                LLog.i(TAG, "onReceive" + type);
                if (type == Constants.BroadcastConstants.TYPE_VIP_RED_POINT) {
                    updateVipStatus();
                }
            }
        }
    }

    @Override
    public boolean isImmersive() {
        return true;
    }
}
