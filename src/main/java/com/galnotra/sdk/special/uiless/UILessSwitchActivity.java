package com.galnotra.sdk.special.uiless;

import com.galnotra.sdk.base.NotifyLifeCycle;

/**
 * The login screen opened to change account (ACTION_TYPE 1 from auto login); see UILessLoginActivity.
 */
@NotifyLifeCycle
public class UILessSwitchActivity extends UILessLoginActivity {
}
