/*
 * Stand-in for the Aliyun SLS Android log producer's send callback (the producer is not served by
 * Maven): the stand-in client calls it when it refuses a log.
 */
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
