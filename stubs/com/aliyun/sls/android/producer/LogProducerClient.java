/*
 * Stand-in for the Aliyun SLS Android log producer's client (the producer is not served by Maven
 * and wraps a native library): it prints each log it is given as one line
 * ("SLS <logstore> <content>") and answers OK.
 */
package com.aliyun.sls.android.producer;

public class LogProducerClient {
    private final LogProducerConfig config;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is null");
        }
        this.config = config;
    }

    public LogProducerResult addLog(Log log) {
        System.out.println("SLS " + config.getLogstore() + " " + log);
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    public void destroyLogProducer() {
    }
}
