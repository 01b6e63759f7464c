package com.galnotra.sdk.base.model;

import java.io.Serializable;

/**
 * The device's hardware and software score, handed to the game through
 * SDKObserver.mobileScoreCall. It travels in an Intent extra.
 */
public class MobileScoreInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
