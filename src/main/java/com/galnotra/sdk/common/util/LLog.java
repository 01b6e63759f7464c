package com.galnotra.sdk.common.util;

import android.util.Log;

import java.util.Map;

/**
 * SDK logger on top of android.util.Log. Debug lines are written only while debug is on
 * (setDebug, driven by the SDK debug flag); info, warning and error lines are always written.
 * The report* helpers and re/tr stand for events meant for the remote log service; for now they
 * only log the event locally.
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

    // ---- events for the remote log service (local only for now) ----

    /** Error that is also reported. */
    public static void re(String tag, String msg) {
        Log.e(tag(tag), msg(msg));
    }

    public static void re(String tag, String msg, Throwable tr) {
        Log.e(tag(tag), msg(msg), tr);
    }

    /** Trace event with only a name, e.g. a click. */
    public static void tr(String eventName) {
        Log.i(DEFAULT_TAG, "trace event=" + eventName);
    }

    public static void reportTraceLog(String tag, String msg) {
        Log.i(tag(tag), "trace " + msg(msg));
    }

    public static void reportTraceLog(String eventName, String category, String content) {
        Log.i(DEFAULT_TAG, "trace event=" + eventName + ", category=" + category
                + ", content=" + content);
    }

    /** Debug-level trace: like the other debug lines, written only while debug is on. */
    public static void reportTraceDebugLog(String tag, String msg) {
        if (sDebug) {
            Log.d(tag(tag), "trace " + msg(msg));
        }
    }

    public static void reportErrorLog(String tag, String msg) {
        Log.e(tag(tag), "error " + msg(msg));
    }

    /** Failure reported by a third-party library (source such as "appsflyer"). */
    public static void reportThirdErrorLog(String source, String code, String msg) {
        Log.e(DEFAULT_TAG, "third error source=" + source + ", code=" + code
                + ", message=" + msg);
    }

    /**
     * Account trace event; level is "info", "warning" or "error" and picks the log priority.
     */
    public static void reportAccountTraceLog(String eventName, String level, String category,
                                             Map<String, String> params) {
        String line = "account trace event=" + eventName + ", level=" + level
                + ", category=" + category + ", params=" + params;
        if ("error".equalsIgnoreCase(level)) {
            Log.e(DEFAULT_TAG, line);
        } else if ("warning".equalsIgnoreCase(level) || "warn".equalsIgnoreCase(level)) {
            Log.w(DEFAULT_TAG, line);
        } else {
            Log.i(DEFAULT_TAG, line);
        }
    }

    private static String tag(String tag) {
        return tag == null ? DEFAULT_TAG : tag;
    }

    // android.util.Log rejects a null message.
    private static String msg(String msg) {
        return msg == null ? "null" : msg;
    }
}
