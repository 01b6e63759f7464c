package com.galnotra.sdk.base.report;

/**
 * A piece of reporting work handed to ReportStrategy, which may run it later.
 */
public interface ReportFunction {

    void report();
}
