package com.galnotra.sdk;

/**
 * The current user's VIP state: how many gift bags wait unclaimed.
 */
public class VipInfo {
    private int unReceiveGiftBag;

    public int getUnReceiveGiftBag() {
        return unReceiveGiftBag;
    }

    public void setUnReceiveGiftBag(int unReceiveGiftBag) {
        this.unReceiveGiftBag = unReceiveGiftBag;
    }
}
