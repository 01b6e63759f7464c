package com.galnotra.sdk.base.model;

import com.galnotra.sdk.common.constant.LoginType;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile of a logged-in account: its bindings, identity state and where it logged in from.
 */
public class UserInfo {

    private String ip;
    private boolean newReg;
    private String lilithId;
    private String gmOpenId;
    private String bindEmail;
    private String bindPhone;
    private boolean hasPass;
    private boolean needBindAccount;
    /**
     * The login types bound to the account.
     */
    private List<LoginType> loginTypes = new ArrayList<>();
    private boolean identified;
    private String identifyName;
    private boolean abusePrevented;
    private int ageLevel;
    private String sdkServerRegion;
    private String userRegion;
    private String loginCityName;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * True when this login registered the account.
     */
    public boolean isNewReg() {
        return newReg;
    }

    public void setNewReg(boolean newReg) {
        this.newReg = newReg;
    }

    public String getLilithId() {
        return lilithId;
    }

    public void setLilithId(String lilithId) {
        this.lilithId = lilithId;
    }

    public String getGmOpenId() {
        return gmOpenId;
    }

    public void setGmOpenId(String gmOpenId) {
        this.gmOpenId = gmOpenId;
    }

    public String getBindEmail() {
        return bindEmail;
    }

    public void setBindEmail(String bindEmail) {
        this.bindEmail = bindEmail;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public boolean isHasPass() {
        return hasPass;
    }

    public void setHasPass(boolean hasPass) {
        this.hasPass = hasPass;
    }

    public boolean isNeedBindAccount() {
        return needBindAccount;
    }

    public void setNeedBindAccount(boolean needBindAccount) {
        this.needBindAccount = needBindAccount;
    }

    /**
     * Null is kept as an empty list.
     */
    public void setLoginTypes(List<LoginType> loginTypes) {
        this.loginTypes = loginTypes != null ? new ArrayList<>(loginTypes) : new ArrayList<LoginType>();
    }

    /**
     * Compares the type and auth type codes, so TYPE_EMAIL_LOGIN and TYPE_LILITH_LOGIN, which
     * share their codes, match each other.
     */
    public boolean containsLoginType(LoginType loginType) {
        if (loginType == null) {
            return false;
        }
        for (LoginType bound : loginTypes) {
            if (bound != null && bound.getLoginType() == loginType.getLoginType()
                    && bound.getAuthType() == loginType.getAuthType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when an email is bound or any login type other than quick (guest) and auto login is.
     */
    public boolean aboradHasBindAnyOne() {
        if (bindEmail != null && !bindEmail.isEmpty()) {
            return true;
        }
        for (LoginType bound : loginTypes) {
            if (bound != null && bound != LoginType.TYPE_NONE && bound != LoginType.TYPE_QUICK_LOGIN
                    && bound != LoginType.TYPE_AUTO_LOGIN) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the real-name verification is done.
     */
    public boolean isIdentified() {
        return identified;
    }

    public void setIdentified(boolean identified) {
        this.identified = identified;
    }

    public String getIdentifyName() {
        return identifyName;
    }

    public void setIdentifyName(String identifyName) {
        this.identifyName = identifyName;
    }

    /**
     * Set from the "is_adult" flag of the identity result.
     */
    public void setAbusePrevented(boolean abusePrevented) {
        this.abusePrevented = abusePrevented;
    }

    /**
     * Set from the "age_level" of the identity result.
     */
    public void setAgeLevel(int ageLevel) {
        this.ageLevel = ageLevel;
    }

    public String getSdkServerRegion() {
        return sdkServerRegion;
    }

    public void setSdkServerRegion(String sdkServerRegion) {
        this.sdkServerRegion = sdkServerRegion;
    }

    public String getUserRegion() {
        return userRegion;
    }

    public void setUserRegion(String userRegion) {
        this.userRegion = userRegion;
    }

    public String getLoginCityName() {
        return loginCityName;
    }

    public void setLoginCityName(String loginCityName) {
        this.loginCityName = loginCityName;
    }
}
