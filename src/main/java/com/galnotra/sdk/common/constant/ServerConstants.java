package com.galnotra.sdk.common.constant;

/**
 * Server endpoints outside Constants.
 */
public final class ServerConstants {

    private ServerConstants() {
    }

    /**
     * The VIP server port, the same as Constants.HttpsConstants.getVipPort().
     */
    public static int getVipPort() {
        return Constants.HttpsConstants.getVipPort();
    }
}
