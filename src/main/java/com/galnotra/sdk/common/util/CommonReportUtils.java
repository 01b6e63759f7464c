/*
 * Builds small string maps of login and network trace fields and hands each one to
 * LLog.reportAccountTraceLog, together with an event name, a level and a category. Each sender
 * catches any exception and prints its stack trace, so a failed report never reaches the caller.
 * Session ids come from one static counter that every caller shares, and the last login type is
 * read from shared preferences.
 */
package com.galnotra.sdk.common.util;

import android.content.Context;

import com.galnotra.sdk.SdkCore;
import com.galnotra.sdk.common.constant.Constants;

import java.util.HashMap;

/**
 * 针对登录具体流程的打点
 */
public class CommonReportUtils{

    /**
     * Counter behind getNewSessionId. It starts at 1, and being static, it starts again at 1
     * whenever the class is loaded in a new process.
     */
    public static int nextSessionId=1;

    /**
     * 获取上一次登录的类型,默认是-1
     */
    public static String getLastLoginType(){
        // Reads the key "last_login_type" from the private preferences file named by the constant.
        // If nothing has been stored, it returns the string "-1".
        return SdkCore.getInstance().getSharedPreferences(Constants.SPConstants.SP_NAME_LAST_LOGINTYPE, Context.MODE_PRIVATE).getString("last_login_type", "-1");
    }

    public static int getNewSessionId() {
        // Post-increment returns the current value and then advances it, so the first call yields
        // 1 and the second yields 2.
        return nextSessionId++;
    }


    public static void sendLoginResultLog(int sesionId,int loginType,int result){
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("session_id",String.valueOf(sesionId));
            map.put("login_type",String.valueOf(loginType));
            map.put("result",String.valueOf(result));
            // Sent as event "login_result" at level "info" in category "Account", with all three
            // ints written as decimal strings.
            LLog.reportAccountTraceLog("login_result","info","Account",map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendNetworkMonitorLog(float time,String url){
        try {

            HashMap<String, String> map = new HashMap<>();
            // String.valueOf(float) renders the duration as written, so 1.5f becomes "1.5".
            map.put("request_duration",String.valueOf(time));
            map.put("request_url",url);
            LLog.reportAccountTraceLog("network_monitor","info","Network",map);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void sendSessionEndLog(int sesionId,int result){
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("session_id",String.valueOf(sesionId));
            map.put("result",String.valueOf(result));
            LLog.reportAccountTraceLog("account_session_end","info","Account",map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendSwitchActionLog(String sessionId, int loginType){
        try {
            HashMap<String, String> map = new HashMap<>();
            // The session id arrives here already as a String and is passed on unchanged, while
            // the other senders convert an int.
            map.put("session_id",sessionId);
            map.put("login_type",String.valueOf(loginType));
            // Adds the stored previous login type beside the current one, or "-1" when none is
            // stored.
            map.put("last_login_type",getLastLoginType());
            LLog.reportAccountTraceLog("confused_switch_action","warning","Account",map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void sendUnexpectedLoginType(int sessionId){
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("session_id",String.valueOf(sessionId));
            // Both types are fixed constants, not parameters: the report always records auto-login
            // as the last type and quick-login as the current one.
            map.put("last_login_type",String.valueOf(Constants.LoginConstants.TYPE_VALUE_AUTO_LOGIN));
            map.put("login_type",String.valueOf(Constants.LoginConstants.TYPE_VALUE_QUICK_LOGIN));
            LLog.reportAccountTraceLog("unexpected_login_type","error","Account",map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
