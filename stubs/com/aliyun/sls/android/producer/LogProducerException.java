/*
 * Stand-in for the Aliyun SLS Android log producer's checked exception (the producer is not
 * served by Maven).
 */
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
