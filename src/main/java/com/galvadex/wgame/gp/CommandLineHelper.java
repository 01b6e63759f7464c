/*
 * Reads the extras of the intent that started CustomPlayerActivity.currentActivity once, flattens
 * them into "key=value" entries cached in static fields, and serves them either joined or looked
 * up by key. Both getters run the capture first, so the activity must be set before the first
 * getter call. Later calls reuse the cached entries.
 */
package com.galvadex.wgame.gp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.Set;

public class CommandLineHelper {
    private static final String TAG = "CommandLineHelper";
    private static final StringBuilder s_strBuilder = new StringBuilder();
    private static String[] s_commandLineArgs;
    /**
     * Set on the first call before any check, so a capture that returns early or fails is never
     * retried, and the getters then return empty strings.
     */
    private static boolean s_hasCaptureArgs;

    public static void captureCommandLineArgs() {
        if (!s_hasCaptureArgs) {
            s_hasCaptureArgs = true;

            try {
                // clear data first
                s_commandLineArgs = null;
                s_strBuilder.setLength(0);
                Activity contextInstance = CustomPlayerActivity.currentActivity;
                if (contextInstance == null) {
                    Log.w(TAG, "CommandLineHelper::captureCommandLineArgs no available context");
                    return;
                }
                Intent intent = contextInstance.getIntent();
                if (intent == null) {
                    Log.w(TAG, "CommandLineHelper::captureCommandLineArgs no available intent");
                    return;
                }

                Uri data = intent.getData();
                if (data != null) {
                    Log.i(TAG, "CommandLineHelper::captureCommandLineArgs dataString-" + intent.getDataString());
                }

                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    Log.i(TAG, "CommandLineHelper::captureCommandLineArgs no extras");
                    return;
                }

                Set<String> keySet = bundle.keySet();

                // get all extra data
                for (String key : keySet) {
                    Object value = bundle.get(key);
                    // Extras whose value is null are left out entirely.
                    if (value == null) {
                        continue;
                    }

                    // The value's toString is used, so an int extra 3 under key "level" gives
                    // "level=3".
                    String pair = key + "=" + value;
                    s_strBuilder.append(pair).append(";");
                }

                if (s_strBuilder.length() > 0) {
                    String commandLineArgs = s_strBuilder.toString();
                    // Splitting drops the trailing empty piece, so "env=dev;level=3;" becomes
                    // ["env=dev", "level=3"]; a key or value that contains ';' becomes several
                    // entries.
                    s_commandLineArgs = commandLineArgs.split(";");
                }

            } catch (Exception ex) {
                Log.e(TAG, "CommandLineHelper::captureCommandLineArgs e-" + ex.getMessage());
            }
        }
    }

    public static String getCommandLineArgs() {
        captureCommandLineArgs();

        String ret = "";
        if (s_commandLineArgs != null && s_commandLineArgs.length > 0) {
            // Rejoined without the trailing ';', for example "env=dev;level=3".
            ret = String.join(";", s_commandLineArgs);
        }

        Log.i(TAG, "CommandLineHelper::getCommandLineArgs ret-" + ret);
        return ret;
    }

    public static String getCommandLineArgValue(String key) {
        captureCommandLineArgs();

        String ret = "";
        if (s_commandLineArgs != null) {
            for (String item : s_commandLineArgs) {
                // Matching on the key plus '=' keeps "lev" from matching "level=3"; the first
                // match wins, and for key "level" it returns "3".
                if (item.startsWith(key + "=")) {
                    ret = item.substring(key.length() + 1);
                    break;
                }
            }
        }

        Log.i(TAG, "CommandLineHelper::getArgValue key-" + key + ", ret-" + ret);
        return ret;
    }
}
