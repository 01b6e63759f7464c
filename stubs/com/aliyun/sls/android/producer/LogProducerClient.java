/*
 * Stand-in for the Aliyun SLS Android log producer's client (the producer is not served by Maven
 * and wraps a native library): it prints each log it is given as one line
 * ("SLS <logstore> <content>"). As the SLS service does, it refuses a log sent with a security
 * token from the token server (the stand-in SdkServer) that has run out: the log is dropped and
 * the callback hears "unauthorized".
 */
package com.aliyun.sls.android.producer;

import sdkserver.SdkServer;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is null");
        }
        this.config = config;
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log) {
        if (SdkServer.isSlsTokenExpired(config.getSecurityToken())) {
            if (callback != null) {
                callback.onCall(LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED.code, "", "unauthorized", 0, 0);
            }
            return LogProducerResult.LOG_PRODUCER_OK;
        }
        System.out.println("SLS " + config.getLogstore() + " " + log);
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    public void destroyLogProducer() {
    }
}
