/*
 * Stand-in for the Aliyun SLS Android log producer's result codes (the producer is not served by
 * Maven): the stand-in only ever answers OK.
 */
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
    LOG_PRODUCER_OK;

    /** OK for 0; null for the codes the stand-in never gives. */
    public static LogProducerResult fromInt(int value) {
        return value == 0 ? LOG_PRODUCER_OK : null;
    }
}
