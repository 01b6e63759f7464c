package com.galnotra.sdk;

/**
 * The current user's VIP state: the VIP id and token the VIP page is opened with, and how many gift
 * bags wait unclaimed.
 */
public class VipInfo {
    private int unReceiveGiftBag;
    private long vipId;
    private String token = "";

    public int getUnReceiveGiftBag() {
        return unReceiveGiftBag;
    }

    public void setUnReceiveGiftBag(int unReceiveGiftBag) {
        this.unReceiveGiftBag = unReceiveGiftBag;
    }

    public long getVipId() {
        return vipId;
    }

    public void setVipId(long vipId) {
        this.vipId = vipId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
