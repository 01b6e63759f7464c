/*
 * Forwards game log lines, events with up to five ordered values, and a registration event to
 * AliLogerCPManager, catching any exception those calls throw. Game debug logs pass through only
 * while gameSlsReportEnabled is true; until init reads it from preferences, the flag keeps its
 * default of true. reportRegister goes through the three-argument report, so registration is sent
 * as an event named NewReg.
 */
package com.galnotra.sdk.base.report.ali;

import android.text.TextUtils;

import com.galnotra.sdk.BaseReporter;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.logalihelper.AliLogerCPManager;
import com.galnotra.sdk.SdkCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AliCpReporter extends BaseReporter {

    /**
     * Gate for reportGameDebugLog, read by init from preferences, where a missing key also gives
     * true.
     */
    public boolean gameSlsReportEnabled = true;

    @Override
    public void release() {
    }

    @Override
    public void init() {
        gameSlsReportEnabled = SdkCore.getInstance().getPreferences().getBoolean("lilith_sdk_game_sls_report", true);
    }

    @Override
    public void report(String name, String desc) {
        // Both strings are required here, while the map variant checks only the name.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(desc)) {
            LLog.e("AliCpReporter", "eventName or logInfoJson is null");
            return;
        }
        try {
            AliLogerCPManager.getInstance().cpReportLog(name, desc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void report(String name, String desc, Map<String, String> others) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        try {
            // Values are appended in the fixed order event_value1 to event_value5, skipping absent
            // keys, so positions shift: a map with only event_value2 and event_value4 gives the
            // two-element list [v2, v4]. A key present with a null value adds a null entry.
            List<String> events = new ArrayList<>();
            if (others != null) {
                if (others.containsKey("event_value1")) {
                    events.add(others.get("event_value1"));
                }
                if (others.containsKey("event_value2")) {
                    events.add(others.get("event_value2"));
                }
                if (others.containsKey("event_value3")) {
                    events.add(others.get("event_value3"));
                }
                if (others.containsKey("event_value4")) {
                    events.add(others.get("event_value4"));
                }
                if (others.containsKey("event_value5")) {
                    events.add(others.get("event_value5"));
                }
            }
            // A null or empty map still sends the event, with an empty list.
            AliLogerCPManager.getInstance().cpReportEvents(name, events);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportGameDebugLog(String tag, String msg, int prio) {
        if (!gameSlsReportEnabled) {
            return;
        }
        try {
            // only priorities 2..5 are uploaded, anything else is logged locally
            if (prio >= 2 && prio <= 5) {
                AliLogerCPManager.getInstance().gameCpReportLog(tag, msg, prio);
            } else {
                LLog.d(tag, msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportRegister() {
        try {
            // If the user is null, this line throws; the exception is caught below and nothing is
            // reported.
            String userId = String.valueOf(((UserManager) SdkCore.getInstance().getManager(0)).getUser().getAppUid());
            String eventValue1 = "";
            report("NewReg", eventValue1, buildEventValues(new String[]{userId}));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
