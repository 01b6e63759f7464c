package com.galnotra.sdk.common.util;

import android.util.Log;

import com.galnotra.sdk.base.log.LogReporterFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK logger on top of android.util.Log. Debug lines are written only while debug is on
 * (setDebug, driven by the SDK debug flag); info, warning and error lines are always written.
 * The report* helpers and re/tr also send the event to the SLS log producers (LogReporterFactory).
 */
public final class LLog {

    private static final String DEFAULT_TAG = "LLog";

    private static volatile boolean sDebug = false;

    private LLog() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    // ---- local logging ----

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag(tag), msg(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (sDebug) {
            Log.d(tag(tag), msg(msg), tr);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), msg(msg));
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag(tag), msg(msg), tr);
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), msg(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag(tag), msg(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), msg(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag(tag), msg(msg), tr);
    }

    // ---- events for the remote log service ----

    /** Error that is also reported. */
    public static void re(String tag, String msg) {
        Log.e(tag(tag), msg(msg));
        report(tag(tag), tag(tag), msg(msg), Log.ERROR, true);
    }

    public static void re(String tag, String msg, Throwable tr) {
        Log.e(tag(tag), msg(msg), tr);
        report(tag(tag), tag(tag), msg(msg) + " " + tr, Log.ERROR, true);
    }

    /** Trace event with only a name, e.g. a click. */
    public static void tr(String eventName) {
        Log.i(DEFAULT_TAG, "trace event=" + eventName);
        report(eventName, DEFAULT_TAG, "", Log.INFO, false);
    }

    public static void reportTraceLog(String tag, String msg) {
        Log.i(tag(tag), "trace " + msg(msg));
        report(tag(tag), tag(tag), msg(msg), Log.INFO, false);
    }

    public static void reportTraceLog(String eventName, String category, String content) {
        Log.i(DEFAULT_TAG, "trace event=" + eventName + ", category=" + category
                + ", content=" + content);
        report(eventName, category, content, Log.INFO, false);
    }

    /** Debug-level trace: like the other debug lines, written only while debug is on. */
    public static void reportTraceDebugLog(String tag, String msg) {
        if (sDebug) {
            Log.d(tag(tag), "trace " + msg(msg));
            report(tag(tag), tag(tag), msg(msg), Log.DEBUG, false);
        }
    }

    public static void reportErrorLog(String tag, String msg) {
        Log.e(tag(tag), "error " + msg(msg));
        report(tag(tag), tag(tag), msg(msg), Log.ERROR, true);
    }

    /** Failure reported by a third-party library (source such as "appsflyer"). */
    public static void reportThirdErrorLog(String source, String code, String msg) {
        Log.e(DEFAULT_TAG, "third error source=" + source + ", code=" + code
                + ", message=" + msg);
        report("third_error", source, code + " " + msg, Log.ERROR, true);
    }

    /**
     * Account trace event; level is "info", "warning" or "error" and picks the log priority.
     */
    public static void reportAccountTraceLog(String eventName, String level, String category,
                                             Map<String, String> params) {
        String line = "account trace event=" + eventName + ", level=" + level
                + ", category=" + category + ", params=" + params;
        int priority = Log.INFO;
        if ("error".equalsIgnoreCase(level)) {
            priority = Log.ERROR;
        } else if ("warning".equalsIgnoreCase(level) || "warn".equalsIgnoreCase(level)) {
            priority = Log.WARN;
        }
        Log.println(priority, DEFAULT_TAG, line);
        LogReporterFactory.getInstance().uploadLogWithParameters(eventName, category,
                params == null ? null : new HashMap<>(params), priority, priority == Log.ERROR);
    }

    /** The event to the SLS producers; an error goes to the error log store. */
    private static void report(String eventName, String module, String content, int level, boolean isError) {
        LogReporterFactory.getInstance().uploadLogWithCustomContent(eventName, module, content, level, isError);
    }

    private static String tag(String tag) {
        return tag == null ? DEFAULT_TAG : tag;
    }

    // android.util.Log rejects a null message.
    private static String msg(String msg) {
        return msg == null ? "null" : msg;
    }
}
