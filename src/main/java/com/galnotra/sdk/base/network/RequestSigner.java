package com.galnotra.sdk.base.network;

import java.util.Map;

/**
 * Signs a request's parameters, giving the parameters to send.
 */
public interface RequestSigner {
    Map<String, String> sign(Map<String, String> params);
}
