/*
 * Stand-in for the Aliyun SLS Android log producer's result codes (the producer is not served by
 * Maven): the ones the stand-in gives.
 */
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
    LOG_PRODUCER_OK(0),
    LOG_PRODUCER_SEND_UNAUTHORIZED(6);

    final int code;

    LogProducerResult(int code) {
        this.code = code;
    }

    /** The result with this code; null for the codes the stand-in never gives. */
    public static LogProducerResult fromInt(int value) {
        for (LogProducerResult result : values()) {
            if (result.code == value) {
                return result;
            }
        }
        return null;
    }
}
