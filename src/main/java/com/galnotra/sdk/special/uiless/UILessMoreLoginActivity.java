package com.galnotra.sdk.special.uiless;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.activity.BaseDialogActivity;
import com.galnotra.sdk.special.uiless.adapter.LoginAdapter;
import com.galnotra.sdk.special.uiless.base.InitConfig;

/**
 * The other login ways this build offers, listed beyond the account page's own rows.
 */
@NotifyLifeCycle
public class UILessMoreLoginActivity extends BaseDialogActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lilith_sdk_uiless_list_page);
        ListView list = findViewById(R.id.lv_uiless_list);
        list.setAdapter(new LoginAdapter(this, InitConfig.initThirdLoginItem(this)));
        findViewById(R.id.iv_uiless_close).setOnClickListener((View v) -> finish());
    }
}
