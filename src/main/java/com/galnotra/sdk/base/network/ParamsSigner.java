/*
 * Produces a signed copy of the request parameters without changing the caller's map. The
 * parameters are sorted by key and joined as k=v&, then the app id is appended. The SHA-256 of
 * that text, in lowercase hex, is stored under "sign".
 */
package com.galnotra.sdk.base.network;

import com.galnotra.sdk.LilithSDK;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request parameters: "sign" is the SHA-256, in hex, of the parameters sorted by key as
 * k=v joined with '&', followed by the app id.
 */
public class ParamsSigner implements RequestSigner {
    public static final String ATTR_SIGN = "sign";

    @Override
    public Map<String, String> sign(Map<String, String> params) {
        // The TreeMap sorts keys by natural order. A null key makes this copy throw
        // NullPointerException.
        TreeMap<String, String> signed = new TreeMap<>(params);
        // An existing sign entry is dropped so that it is not signed itself.
        signed.remove(ATTR_SIGN);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            // A null value signs as empty. For {b=2, a=1} the text is "a=1&b=2&" followed by the
            // app id.
            text.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue()).append('&');
        }
        text.append(LilithSDK.getInstance().getAppId());
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // Each byte gives two hex digits, so the signature is 64 characters long.
                hex.append(String.format("%02x", b));
            }
            signed.put(ATTR_SIGN, hex.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return signed;
    }
}
