/*
 * Stand-in for the Aliyun SLS Android log producer's configuration (the producer is not served by
 * Maven): it keeps what it is given.
 */
package com.aliyun.sls.android.producer;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogProducerConfig {
    private String endpoint;
    private String project;
    private String logstore;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String topic;
    private final Map<String, String> tags = new LinkedHashMap<>();
    /** The other settings by name, as given. */
    private final Map<String, Object> settings = new LinkedHashMap<>();

    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret, String securityToken) throws LogProducerException {
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
        resetSecurityToken(accessKeyId, accessKeySecret, securityToken);
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setLogstore(String logstore) {
        this.logstore = logstore;
    }

    public String getLogstore() {
        return logstore;
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void addTag(String key, String value) {
        tags.put(key, value);
    }

    /**
     * This and the other setters below only record the value in settings, which nothing in this
     * stub reads, so timeouts, packet limits, persistence and drop flags change no behaviour; the
     * real producer hands each setting to its native sending library.
     */
    public void setConnectTimeoutSec(int value) {
        settings.put("connect_timeout_sec", value);
    }

    public void setSendTimeoutSec(int value) {
        settings.put("send_timeout_sec", value);
    }

    public void setPacketLogBytes(int value) {
        settings.put("packet_log_bytes", value);
    }

    public void setPacketLogCount(int value) {
        settings.put("packet_log_count", value);
    }

    public void setPacketTimeout(int value) {
        settings.put("packet_timeout", value);
    }

    public void setMaxBufferLimit(int value) {
        settings.put("max_buffer_limit", value);
    }

    public void setSendThreadCount(int value) {
        settings.put("send_thread_count", value);
    }

    public void setPersistent(int value) {
        settings.put("persistent", value);
    }

    public void setPersistentFilePath(String value) {
        settings.put("persistent_file_path", value);
    }

    public void setPersistentForceFlush(int value) {
        settings.put("persistent_force_flush", value);
    }

    public void setPersistentMaxFileCount(int value) {
        settings.put("persistent_max_file_count", value);
    }

    public void setPersistentMaxFileSize(int value) {
        settings.put("persistent_max_file_size", value);
    }

    public void setPersistentMaxLogCount(int value) {
        settings.put("persistent_max_log_count", value);
    }

    public void setDropDelayLog(int value) {
        settings.put("drop_delay_log", value);
    }

    public void setDropUnauthorizedLog(int value) {
        settings.put("drop_unauthorized_log", value);
    }
}
