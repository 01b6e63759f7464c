/*
 * Static helpers that read build settings from the JSON asset WGameBuildSetting.json, build the
 * SDK's LLHConfiguration from them, lock screen orientation on both the activity and the SDK, and
 * decode bitmaps from assets. Each settings lookup reopens and reparses the whole asset.
 * LockScreen and LockScreenSDK share the same orientation codes: 1 portrait, 2 landscape, 3 full
 * sensor and 4 reverse landscape, with 3 handled only by LockScreen.
 */
package com.galvadex.wgame.gp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.base.model.LLHConfiguration;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.PublisherType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemUtil {
    /**
     * The asset value wins when it is a non-empty string, and numbers are coerced to text. An
     * empty value keeps defaultValue. A missing key or unparsable file throws JSONException and
     * returns "", not defaultValue.
     */
    public static  String GetWGameBuildSetting(Context context, String key, String defaultValue){
        try{
            String wgameBuildSetting = SystemUtil.LoadFileFromAssets(context, "WGameBuildSetting.json");
            JSONObject jsonObject = new JSONObject(wgameBuildSetting);
            String result = jsonObject.getString(key);
            if(!result.isEmpty()){
                defaultValue = result;
            }
        }catch (JSONException e) {
            e.printStackTrace();
            defaultValue = "";
        }
        return defaultValue;
    }

    public static  String GetWGameBuildSetting(Context context, String key){
        return GetWGameBuildSetting(context, key, "");
    }

    /**
     * Returns "" when the asset cannot be opened or read, which the JSON parser in
     * GetWGameBuildSetting then rejects.
     */
    public static  String LoadFileFromAssets(Context context, String strFile){
        String jsonString = "";
        try
        {
            InputStream is = context.getAssets().open(strFile);
            // The buffer is sized from available() and filled by a single read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            jsonString = new String(buffer,  StandardCharsets.UTF_8);
        }catch (IOException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    private static final String TAG = "MyLibrary::SystemUtil";

    public static LLHConfiguration GetLLHConfiguration(Context context){
        // The fallback env id applies only when the key holds an empty string; a missing key gives
        // "".
        String envLLH = SystemUtil.GetWGameBuildSetting(context, "LilithEnv", "YOUR_LILITH_ENV_ID");
        Log.i(TAG, "GetLLHConfiguration::env-" + envLLH);
        LLHConfiguration llhConfiguration = new LLHConfiguration();
        llhConfiguration.setEnvId(envLLH);

        String regionCode = SystemUtil.GetWGameBuildSetting(context, "region");
        Log.i(TAG, "GetLLHConfiguration::regionCode-" + regionCode);
        // The comparison is case-sensitive: "VN" selects Vietnam, "CN" domestic, and anything
        // else, including "" or "vn", abroad.
        if(regionCode.equals("VN")){
            llhConfiguration.setAreaCodeType(AreaCodeType.TYPE_VIETNAM);
        } else if(regionCode.equals("CN")){
            llhConfiguration.setAreaCodeType(AreaCodeType.TYPE_DOMESTIC);
        }else{
            llhConfiguration.setAreaCodeType(AreaCodeType.TYPE_ABROAD);
        }

        llhConfiguration.setPublisherType(PublisherType.TYPE_LILITH);

        return llhConfiguration;
    }

    /**
     * Codes other than 1, 2 and 4, including 3, leave the SDK orientation unchanged.
     */
    public static void LockScreenSDK(int orientation){
        Log.i(TAG, "LockScreenSDK::orientation-"+orientation);
        switch (orientation){
            case 1:
                LilithSDK.getInstance().setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 2:
                LilithSDK.getInstance().setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 4:
                LilithSDK.getInstance().setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
        }
    }
    public static void LockScreen(Activity activity, int orientation){
        Log.i(TAG, "LockScreen::orientation-"+orientation);
        // Unknown codes change nothing on the activity but still reach LockScreenSDK.
        switch (orientation){
            case 1:
                // setRequestedOrientation is called only when the requested orientation differs.
                if(activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case 2:
                if(activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case 3:
                if(activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR){
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
                break;
            case 4:
                if(activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE){
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                break;
        }
        // The SDK is updated after the activity, with the same code.
        LockScreenSDK(orientation);
    }

    /**
     * Decodes assets the same way as NSSplashDialog's loader and returns null when the file cannot
     * be opened.
     */
    public static Bitmap LoadDrawable(Activity activity, String name) {
        AssetManager am = activity.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = am.open(name);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e){
            e.printStackTrace();
        }
        return bitmap;
    }
}
