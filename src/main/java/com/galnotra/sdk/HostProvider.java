package com.galnotra.sdk;

import com.galnotra.sdk.base.config.SDKConfig;

import java.util.List;

/**
 * The host of the SDK's servers.
 */
public final class HostProvider {
    private HostProvider() {
    }

    /**
     * The first of the configured hosts, "" when none is configured.
     */
    public static String getHost() {
        List<String> hosts = SDKConfig.INSTANCE.getConfigParams().getSdkHostList();
        return hosts.isEmpty() ? "" : hosts.get(0);
    }
}
