/*
 * Stand-in for the Aliyun SLS Android log producer's send callback (the producer is not served by
 * Maven). The stand-in client sends nothing, so it never calls back.
 */
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
