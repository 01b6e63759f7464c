/*
 * Reacts to the system power-save-mode broadcast by reading the current mode from PowerManager and
 * forwarding it through CustomPlayerActivity.currentActivity.CallUnityFunction as
 * "OnLowPowerModeChange", with "1" for on and "0" for off.
 */
package com.galvadex.wgame.gp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public class CustomBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action delivered to this receiver is ignored.
        if(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED.equals(action)){
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if(powerManager!=null){
                if(powerManager.isPowerSaveMode()){
                    CustomPlayerActivity.currentActivity.CallUnityFunction("OnLowPowerModeChange", "1");
                }else {
                    CustomPlayerActivity.currentActivity.CallUnityFunction("OnLowPowerModeChange", "0");
                }
            }
        }
    }

}
