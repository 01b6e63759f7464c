/*
 * Stand-in for the Aliyun SLS Android log producer's log record (the producer is not served by
 * Maven and wraps a native library): a map of content fields.
 */
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> content = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        content.put(key, value);
    }

    public void putContents(Map<String, String> contents) {
        if (contents != null) {
            content.putAll(contents);
        }
    }

    public Map<String, String> getContent() {
        return content;
    }

    @Override
    public String toString() {
        return content.toString();
    }
}
