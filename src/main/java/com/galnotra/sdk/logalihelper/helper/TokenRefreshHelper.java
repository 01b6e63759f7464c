/*
 * Starts a passive token refresh through LoggerSdkHttpHelper, first marking a refresh request as
 * in progress in AliLogerLocalParmsCenter.
 */
package com.galnotra.sdk.logalihelper.helper;

import android.content.Context;

import com.galnotra.sdk.logalihelper.contant.RefreshType;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;

public class TokenRefreshHelper {
    private static volatile TokenRefreshHelper instance;

    public static TokenRefreshHelper getInstance() {
        if(instance == null){
            synchronized (TokenRefreshHelper.class){
                if(instance == null){
                    instance = new TokenRefreshHelper();
                }
            }
        }
        return instance;
    }



    public void refreshSDKSLSToken(Context context){
        // A null context returns without touching the in-progress flag.
        if(context == null) {
            return;
        }

        try {
            // The flag is set before the request. If the request throws, the catch block clears it
            // again; on the normal path this method leaves it set.
            AliLogerLocalParmsCenter.getInstance().setRefreshTokenRequesting(true);
            LoggerSdkHttpHelper.getInstance().loggerSDKRefreshToken(context, RefreshType.PASSIVE_REFRESH, null);
            System.out.println("======请求中======");
        }catch (Exception e){
            e.printStackTrace();
            AliLogerLocalParmsCenter.getInstance().setRefreshTokenRequesting(false);
        }
    }
}
