package com.galnotra.sdk.payment;

/**
 * What every payment request carries: the game's pay context and the area to notify.
 */
public abstract class LLHPayParams {

    private final String payContext;

    private final String notifyArea;

    protected LLHPayParams(String payContext, String notifyArea) {
        this.payContext = payContext;
        this.notifyArea = notifyArea;
    }

    public String getPayContext() {
        return payContext;
    }

    public String getNotifyArea() {
        return notifyArea;
    }
}
