package com.galvadex.wgame.gp;

import android.util.Log;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.base.pupauth.PupAuthManager;
import com.galnotra.sdk.base.pupauth.PupAuthNotifyCallback;
import com.galnotra.sdk.unity.BaseApplication;

public class CustomApplication extends BaseApplication {
    public static boolean mNeedOpenPopLoginOnLoginSuccess = false;
    @Override
    public void onCreate() {
        super.onCreate();

        // If a user is already logged in, the auth screen opens at once. Otherwise the flag
        // records that it is still owed; the game activity opens it after the next login.
        PupAuthManager.INSTANCE.registerPupAuthCallback(new PupAuthNotifyCallback() {
            @Override
            public void onReadyShow(String method) {
                Log.i(CustomPlayerActivity.TAG, "PupAuth On PupAuthCallback");
                if (LilithSDK.getInstance().queryCurrentUser()!=null) {
                    Log.i(CustomPlayerActivity.TAG, "PupAuth startPupAuthActivity");
                    PupAuthManager.INSTANCE.startPupAuthActivity(CustomPlayerActivity.currentActivity);
                } else {
                    Log.i(CustomPlayerActivity.TAG, "PupAuth startPupAuth When Login Success");
                    mNeedOpenPopLoginOnLoginSuccess =true;
                }
            }
        });
    }
}
