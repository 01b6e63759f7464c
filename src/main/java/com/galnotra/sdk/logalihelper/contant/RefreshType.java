package com.galnotra.sdk.logalihelper.contant;

/**
 * Why the log token is requested: ACTIVE when the logger starts or its schedule comes round,
 * PASSIVE when the log producer was refused; passive requests are rationed.
 */
public enum RefreshType {
    ACTIVE_REFRESH,
    PASSIVE_REFRESH
}
