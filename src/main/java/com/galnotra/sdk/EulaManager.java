package com.galnotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galnotra.sdk.abroad.activity.ProtocolV2Activity;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.lifecycle.SDKLifecycle;
import com.galnotra.sdk.lifecycle.SDKLifecycleNotifier;

/**
 * The player's consent to the terms of service and the privacy policy. At the start the terms
 * screen asks for it, unless this version was agreed to before; agreeing moves the SDK's
 * lifecycle on to AgreementConfirmed. The game hears each decision (userDoInProtocolView).
 */
public final class EulaManager {
    private static final String TAG = "EulaManager";
    private static final String KEY_AGREED = "agreed";

    /** The version of the terms this SDK asks the player to agree to. */
    private static final long CURRENT_VERSION = 1;

    private EulaManager() {
    }

    public static long getCurrentVersion() {
        return CURRENT_VERSION;
    }

    private static SharedPreferences prefs() {
        return SdkCore.getInstance().getSharedPreferences(SdkCore.getInstance().getPackageName() + ".lilith.sdk.eula",
                Context.MODE_PRIVATE);
    }

    /** The version last decided on; -2 after a decline. */
    public static void saveVersion(long version) {
        prefs().edit().putLong(Constants.SPConstants.SP_KEY_EULA_VERSION, version).apply();
    }

    public static void saveAgreed(Context context, boolean agreed) {
        prefs().edit().putBoolean(KEY_AGREED, agreed).apply();
    }

    /**
     * At the start (the game's activity in front, the lifecycle at Configured): opens the terms
     * screen, or, when this version was agreed to before, goes on as after agreeing.
     */
    public static void showAtStart(Activity activity) {
        SDKLifecycleNotifier lifecycle = LilithSDK.getInstance().getSDKContext().getLifecycle();
        if (lifecycle.getCurrentState() != SDKLifecycle.State.Configured) {
            return;
        }
        if (prefs().getBoolean(KEY_AGREED, false)
                && prefs().getLong(Constants.SPConstants.SP_KEY_EULA_VERSION, -1) == getCurrentVersion()) {
            onAgreed(activity, true);
            return;
        }
        LLog.d(TAG, "terms version " + getCurrentVersion() + " not agreed yet");
        activity.startActivity(new Intent(activity, ProtocolV2Activity.class)
                .putExtra(Constants.IntentConstants.FROM_INIT, true));
    }

    /** The player agreed; from the start, the SDK goes on. */
    public static void onAgreed(Activity activity, boolean fromInit) {
        if (fromInit) {
            LilithSDK.getInstance().getSDKContext().getLifecycle().moveTo(SDKLifecycle.State.AgreementConfirmed);
        }
        tellGame(activity, Constants.BroadcastConstants.TYPE_PROTOCOL_USER_CONFIRM);
    }

    public static void onDisagreed(Activity activity) {
        tellGame(activity, Constants.BroadcastConstants.TYPE_PROTOCOL_USER_NO_AGREE);
    }

    private static void tellGame(Context context, int type) {
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(context));
        intent.putExtra("type", type);
        context.sendBroadcast(intent);
    }
}
