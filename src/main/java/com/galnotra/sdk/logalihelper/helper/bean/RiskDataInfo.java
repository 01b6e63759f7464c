package com.galnotra.sdk.logalihelper.helper.bean;

import java.util.Map;

/**
 * Pairs two string maps, tag and common. The no-argument constructor leaves both null, and the
 * constructor and setters store the given maps as they are, without copying.
 */
public class RiskDataInfo {
    private Map<String,String> tag;

    private Map<String,String> common;


    public RiskDataInfo() {

    }

    public RiskDataInfo(Map<String,String> tag, Map<String,String> common) {
        this.tag = tag;
        this.common = common;
    }

    public Map<String, String> getCommon() {
        return common;
    }

    public Map<String, String> getTag() {
        return tag;
    }

    public void setCommon(Map<String, String> common) {
        this.common = common;
    }

    public void setTag(Map<String, String> tag) {
        this.tag = tag;
    }
}
