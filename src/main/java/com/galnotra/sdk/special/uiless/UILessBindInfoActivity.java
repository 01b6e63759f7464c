/*
 * Shows, in a dialog, the app uid and bound email of the logged-in user, or a no-account message
 * when UserManager has no current user, and finishes when the close icon is tapped.
 */
package com.galnotra.sdk.special.uiless;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.activity.BaseDialogActivity;
import com.galnotra.sdk.base.model.User;

/**
 * What the current account is linked to: its email and its uid.
 */
@NotifyLifeCycle
public class UILessBindInfoActivity extends BaseDialogActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lilith_sdk_uiless_bind_info);
        User user = UserManager.getInstance().getCurrentUser();
        TextView info = findViewById(R.id.tv_uiless_bind_info);
        if (user == null) {
            info.setText(R.string.lilith_sdk_uiless_no_account);
        } else {
            // An absent or empty bind email is replaced by the none string, so both format
            // arguments of the info string are filled in this branch.
            String email = user.userInfo.getBindEmail();
            info.setText(getString(R.string.lilith_sdk_uiless_bind_info, String.valueOf(user.getAppUid()),
                    email == null || email.isEmpty() ? getString(R.string.lilith_sdk_uiless_none) : email));
        }
        findViewById(R.id.iv_uiless_close).setOnClickListener((View v) -> finish());
    }
}
