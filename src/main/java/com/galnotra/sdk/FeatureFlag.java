package com.galnotra.sdk;

/**
 * Features checked with isEnabled(FeatureFlag) on LoginStrategyFactory and FeatureFlagManager;
 * each is switched by the app's bool resource of its key.
 */
public enum FeatureFlag {
    TYPE_DEBUG("lilith_sdk_is_debug"),
    TYPE_IS_VIETNAM_PB("lilith_sdk_is_vietnam_pb"),
    TYPE_SHOW_DIAGNOSE("lilith_sdk_diagnose_network"),
    TYPE_HIDE_CANCEL_ACCOUNT("lilith_sdk_switcher_hide_cancel_account"),
    TYPE_INFO_SDK_HIDE_LOGO("lilith_sdk_hide_logo"),
    TYPE_INFO_SDK_SHOW_ORI_PROTOCOL("lilith_sdk_show_ori_protocol"),
    TYPE_INFO_SDK_FAR_LIGHT_LOGO("lilith_sdk_is_far_light");

    private final String key;

    FeatureFlag(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
