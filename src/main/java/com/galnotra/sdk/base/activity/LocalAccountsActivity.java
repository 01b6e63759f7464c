/*
 * Hosts LocalAccountsFragment in the lilith_sdk_common_title_content container and is marked to
 * report its lifecycle.
 */
package com.galnotra.sdk.base.activity;

import android.os.Bundle;

import com.galnotra.sdk.R;
import com.galnotra.sdk.account.ui.profile.LocalAccountsFragment;
import com.galnotra.sdk.base.NotifyLifeCycle;

/**
 * The accounts saved on this device, the most recent first (LocalAccountsFragment).
 */
@NotifyLifeCycle
public class LocalAccountsActivity extends BaseDialogActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore, the fragment manager has already brought the fragment back, so
        // replacing it again would discard that restored fragment and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.lilith_sdk_common_title_content, new LocalAccountsFragment()).commit();
        }
    }
}
