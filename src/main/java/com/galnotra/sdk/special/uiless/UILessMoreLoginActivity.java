/*
 * Dialog listing the third-party logins that InitConfig reports as supported and enabled; each row
 * binds that login to the current account. A tapped row creates that type's login strategy, with
 * this activity as its StrategyCallback, and starts its bind. onSuccess then hands the strategy's
 * params to the account service's requestBind. bindCallback is registered only while the activity
 * is resumed. It shows a success message and closes, or shows the bind error and keeps the list
 * open for another try.
 */
package com.galnotra.sdk.special.uiless;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galnotra.sdk.AccountService;
import com.galnotra.sdk.BindResultCallback;
import com.galnotra.sdk.ErrorHandler;
import com.galnotra.sdk.LoginStrategyFactory;
import com.galnotra.sdk.R;
import com.galnotra.sdk.SdkCore;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.activity.BaseDialogActivity;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.special.uiless.adapter.LoginAdapter;
import com.galnotra.sdk.special.uiless.base.InitConfig;

import java.util.Map;

import org.json.JSONObject;

/**
 * The other login ways this build offers, opened from the account page's "More" row (tag 100): a
 * row links its login to the current account, as the account page's rows do.
 */
@NotifyLifeCycle
public class UILessMoreLoginActivity extends BaseDialogActivity implements BaseLoginStrategy.StrategyCallback {
    private final BindResultCallback bindCallback = new BindResultCallback() {
        @Override
        public void onBindSuccess(int code, Map<String, String> attrs, JSONObject response) {
            ErrorHandler.getInstance().showBindSuccess(UILessMoreLoginActivity.this);
            finish();
        }

        @Override
        public void onBindFail(int code, Map<String, String> attrs, JSONObject response) {
            ErrorHandler.getInstance().showBindError(UILessMoreLoginActivity.this, code, false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lilith_sdk_uiless_list_page);
        ListView list = findViewById(R.id.lv_uiless_list);
        LoginAdapter adapter = new LoginAdapter(this, InitConfig.initThirdLoginItem(this));
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            BaseLoginStrategy strategy = LoginStrategyFactory.getInstance().createStrategy(this, adapter.getItem(position).loginType, this);
            // When the factory returns a null strategy, the tap does nothing and shows no message.
            if (strategy != null) {
                strategy.startBind();
            }
        });
        findViewById(R.id.iv_uiless_close).setOnClickListener((View v) -> finish());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means that a bind result arriving
        // while another screen covers this one does not reach this callback.
        registerCallback(bindCallback, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterCallback(bindCallback);
    }

    @Override
    public void onSuccess(int type, Map<String, String> params, BaseLoginStrategy loginStrategy) {
        ((AccountService) SdkCore.getInstance().getService(0)).requestBind(params, null, loginStrategy);
    }

    @Override
    public void onFail(int type, Map<String, String> params, BaseLoginStrategy loginStrategy) {
    }
}
