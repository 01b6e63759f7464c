/*
 * Runs the login strategy chosen by the intent's int extra "type" to fetch a third-party token,
 * then broadcasts the outcome and closes. onCreate builds the strategy from the factory and calls
 * its action 5 with a callback. That callback copies the token, application id, user id and graph
 * domain from the result bundle into sendResultBroadcast, which sends the broadcast and finishes.
 * onFail broadcasts a failure with empty strings, onSuccess only finishes, and a click restarts
 * the strategy's login.
 */
package com.galnotra.sdk.abroad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnotra.sdk.LoginStrategyFactory;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.activity.BaseDialogActivity;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;

import java.util.Map;

/**
 * 走登录流程，获取token再返回
 */
@NotifyLifeCycle
public class GetThirdPartyTokenActivity extends BaseDialogActivity implements BaseLoginStrategy.LoginListener, View.OnClickListener {

    public static final String TAG = "GetThirdPartyToken";
    /**
     * Raw value of the "type" extra, -1 when it is missing; it is echoed back as login_type in
     * every broadcast.
     */
    public int loginType;
    public BaseLoginStrategy loginStrategy;

    @Override
    public boolean allowBackPress() {
        return true;
    }

    @Override
    public boolean isFloating() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends no broadcast; the token result reaches receivers only through the doAction callback in
     * onCreate.
     */
    @Override
    public void onSuccess(int nActionCode, Map<String, String> mapArgs, BaseLoginStrategy handler) {
        LLog.d(TAG,"onSuccess==");
        finish();
    }

    @Override
    public void onFail(int nActionCode, Map<String, String> mapArgs, BaseLoginStrategy handler) {
        // A failure here carries empty strings, unlike the doAction path, where missing bundle
        // keys give nulls.
        sendResultBroadcast(loginType,false,"","","","");
        finish();
    }


    /**
     * Receivers match the action from getRequiredAction and tell this result apart by the type
     * extra; the activity finishes right after sending, so every path that calls this closes the
     * screen.
     */
    public void sendResultBroadcast(int type,boolean status,String token,String applicationId, String userId,String graphDomain) {
        Intent i = new Intent(Constants.BroadcastConstants.getRequiredAction(this));
        i.putExtra("type", Constants.BroadcastConstants.TYPE_THIRD_PARTY_TOKEN);
        i.putExtra("success", status);
        i.putExtra("login_type",type);
        i.putExtra("token", token);
        i.putExtra("application_id", applicationId);
        i.putExtra("user_id", userId);
        i.putExtra("graph_domain", graphDomain);
        sendBroadcast(i);
        finish();
    }

    @Override
    public void onClick(View v) {
        loginStrategy.startLogin();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginType = getIntent().getIntExtra("type", -1);
        LoginType type = LoginType.parseValue(loginType, -1);
        loginStrategy = LoginStrategyFactory.getInstance().createStrategy(this, type,this);
        // With no strategy for the type, nothing is requested or broadcast, and the screen stays
        // open until back is pressed, which allowBackPress permits.
        if (loginStrategy != null) {
            loginStrategy.doAction(5, null, new BaseLoginStrategy.ResultCallback() {
                @Override
                public void onResult(boolean success, int error, Bundle data) {
                    // A strategy without this action answers with no bundle.
                    if (data == null) {
                        data = Bundle.EMPTY;
                    }
                    // With Bundle.EMPTY, each getString returns null, so the broadcast carries
                    // null for all four fields.
                    String token = data.getString("token");
                    String applicationId = data.getString("application_id");
                    String userId = data.getString("user_id");
                    String graphDomain = data.getString("graph_domain");
                    sendResultBroadcast(loginType,success,token,applicationId,userId,graphDomain);
                    LLog.d(TAG,"onResult==");
                }
            });
        }
    }
}
