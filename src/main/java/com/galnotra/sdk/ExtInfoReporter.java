package com.galnotra.sdk;

import java.util.Map;

/**
 * Reports a payment's extra info (SdkCore's module 18).
 */
public interface ExtInfoReporter {
    void report(String type, Map<String, String> extParams);
}
