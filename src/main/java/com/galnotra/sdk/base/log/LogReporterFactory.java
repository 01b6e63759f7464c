package com.galnotra.sdk.base.log;

/**
 * Hands out the SDK's one LogReporter.
 */
public class LogReporterFactory {
    private static final LogReporter sInstance = new LogReporter();

    private LogReporterFactory() {
    }

    public static LogReporter getInstance() {
        return sInstance;
    }
}
