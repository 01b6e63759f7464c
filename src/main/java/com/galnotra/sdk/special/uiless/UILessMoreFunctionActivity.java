/*
 * Full-screen "more" menu offering login reset, account cancellation, password change or setup,
 * and local account switching. onCreate shows or hides each row from the current user's bound
 * email and password state, a common switch and the saved auto-login users. The user is read once
 * there and kept in a field. With that user null onClick ignores every tap but the back arrow and
 * the local accounts row; otherwise each row starts another screen or opens customer service.
 */
package com.galnotra.sdk.special.uiless;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.activity.BaseDialogActivity;
import com.galnotra.sdk.base.activity.LocalAccountsActivity;
import com.galnotra.sdk.base.autologin.AutoLoginUtil;
import com.galnotra.sdk.base.listener.SingleClickListener;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.DependencyManager;
import com.galnotra.sdk.common.constant.CommonSwitchType;

import org.json.JSONObject;

@NotifyLifeCycle
public class UILessMoreFunctionActivity extends BaseDialogActivity implements View.OnClickListener {
    /**
     * Captured once in onCreate; it stays null when no user is signed in, and then onClick ignores
     * every tap but the back arrow's and the local accounts row's.
     */
    private User user;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(isLandScape()){
            setContentView(R.layout.lilith_park_sdk_uiless_more_landscape);
            doNotchHandler(2);
        }else{
            setContentView(R.layout.lilith_park_sdk_uiless_more_portrait);
            doNotchHandler(1);
        }

        TextView contentTv = findViewById(R.id.tv_common_title_context);
        ImageView leftV = findViewById(R.id.iv_common_title_left_btn);
        contentTv.setText(getString(R.string.lilith_sdk_new_more));
        leftV.setVisibility(View.VISIBLE);
        leftV.setOnClickListener(this);

        TextView tvReset = findViewById(R.id.tv_lilith_park_more_reset);
        TextView tvUnregister = findViewById(R.id.tv_lilith_park_more_unregister);
        TextView tvChangePwd = findViewById(R.id.tv_lilith_park_more_change_pwd);
        TextView tvLocalAccounts = findViewById(R.id.tv_lilith_park_local_accounts);

        tvReset.setOnClickListener(new SingleClickListener(this));
        tvUnregister.setOnClickListener(new SingleClickListener(this));
        tvChangePwd.setOnClickListener(new SingleClickListener(this));
        // The local accounts row appears only when at least one saved auto-login user exists.
        if(AutoLoginUtil.INSTANCE.getReversedAutoLoginUsers().size() == 0){
            tvLocalAccounts.setVisibility(View.GONE);
        }else{
            tvLocalAccounts.setVisibility(View.VISIBLE);
            tvLocalAccounts.setOnClickListener(new SingleClickListener(this));
        }

        user = UserManager.getInstance().getCurrentUser();
        if(user == null){
            // With no current user the remaining rows keep the visibility set by the layout.
            return;
        }
        // Without a bound email both the reset row and the password row are hidden. Otherwise the
        // password row says "change" or "set" depending on whether the account already has a
        // password.
        if(TextUtils.isEmpty(user.userInfo.getBindEmail())){
            tvReset.setVisibility(View.GONE);
            tvChangePwd.setVisibility(View.GONE);
        }else{
            tvChangePwd.setVisibility(View.VISIBLE);
            if(user.userInfo.isHasPass()){
                tvChangePwd.setText(getString(R.string.lilith_sdk_new_change_pass));
            }else{
                tvChangePwd.setText(getString(R.string.lilith_sdk_new_set_pass));
            }
        }
        // When this common switch is on, the account cancellation row is hidden.
        if(DependencyManager.getInstance().commonSwitchValid(CommonSwitchType.TYPE_HIDE_CANCEL_ACCOUNT)){
            tvUnregister.setVisibility(View.GONE);
        }
        tvLocalAccounts.setOnClickListener(new SingleClickListener(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(user == null && id != R.id.iv_common_title_left_btn && id != R.id.tv_lilith_park_local_accounts){
            return;
        }
        if (id == R.id.tv_lilith_park_more_reset) {
            toResetLogin();
        } else if (id == R.id.tv_lilith_park_more_unregister) {
            try {
                JSONObject jsonObject = new JSONObject();
                // The cancellation request goes to the customer service page as a JSON string with
                // source 2 and action "close_account". Any exception while building or sending it
                // is printed and the tap does nothing else.
                jsonObject.put("source", 2);
                jsonObject.put("action","close_account");
                LilithSDK.getInstance().showCustomerServicePage(jsonObject.toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (id == R.id.tv_lilith_park_more_change_pwd) {
            Intent intent;
            // Accounts that already have a password go to the change screen, which reads the bound
            // email as "account", others to the set screen, which reads it as "phone".
            if(user.userInfo.isHasPass()){
                intent = new Intent(this, UILessChangePassActivity.class);

            }else {
                intent = new Intent(this, UILessSetPasswordsActivity.class);
            }
            intent.putExtra("account", user.userInfo.getBindEmail());
            intent.putExtra("phone", user.userInfo.getBindEmail());
            startActivity(intent);
        } else if (id == R.id.iv_common_title_left_btn) {
            finish();
        } else if (id == R.id.tv_lilith_park_local_accounts) {
            startActivity(new Intent(this, LocalAccountsActivity.class));
        }
    }

    private void toResetLogin(){
        Intent intent = new Intent(this, UILessResetLoginActivity.class);
        startActivity(intent);
    }

    /**
     * Closes the screen without the null-user check that guards onClick.
     */
    public void onBackAction(View view) {
        finish();
    }

    @Override
    protected void onBackEvent() {
        finish();
    }

    @Override
    public boolean getIsFullScreen() {
        return true;
    }

    @Override
    public boolean getIsHiddenTitleView() {
        return true;
    }
}
