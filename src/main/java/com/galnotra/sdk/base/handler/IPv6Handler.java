package com.galnotra.sdk.base.handler;

import android.os.Bundle;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * The device's public IPv6 address for the reports at home: the first global address of an
 * interface that is up, or "" when it has none.
 */
public class IPv6Handler extends BaseProtoHandler {

    public interface Callback {
        void onResult(String ipv6);
    }

    public void queryIPv6(Callback callback) {
        String found = "";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet6Address && !address.isLinkLocalAddress() && !address.isSiteLocalAddress()) {
                        found = address.getHostAddress();
                        break;
                    }
                }
                if (!found.isEmpty()) {
                    break;
                }
            }
        } catch (Exception ignored) {
            // no interfaces to read: no address
        }
        callback.onResult(found);
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extraInfo, boolean success,
                             int errcode, JSONObject message) {
    }
}
