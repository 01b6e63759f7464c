package com.galnotra.sdk.base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.autologin.AutoLoginUtil;
import com.galnotra.sdk.base.model.AutoLoginUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts saved on this device, the most recent first.
 */
@NotifyLifeCycle
public class LocalAccountsActivity extends BaseDialogActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lilith_sdk_uiless_list_page);
        List<String> names = new ArrayList<>();
        for (AutoLoginUser user : AutoLoginUtil.INSTANCE.getReversedAutoLoginUsers()) {
            names.add(user.getName() != null ? user.getName() : String.valueOf(user.getAppUid()));
        }
        ListView list = findViewById(R.id.lv_uiless_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        findViewById(R.id.iv_uiless_close).setOnClickListener((View v) -> finish());
    }
}
