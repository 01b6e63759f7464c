/*
 * Stand-in for the Aliyun SLS Android network diagnosis library (not served by Maven; it probes
 * through a native library). Ping, TCP ping, DNS and HTTP do the real work on the JVM; MTR needs
 * raw sockets, so it reports the target as its one hop. Each task runs on its own thread and
 * answers with its JSON result, which carries under "userEx" the extensions current when the task
 * started; once init has given it a project, each result is also logged through the SLS producer.
 */
package com.aliyun.sls.android.network_diagnosis;

import android.content.Context;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;

import javax.naming.directory.Attribute;
import javax.naming.directory.InitialDirContext;

public class NetworkDiagnosis {
    public interface Callback {
        void onComplete(String type, String result);
    }

    private interface Task {
        void run(JSONObject result) throws Exception;
    }

    /** Pause between the probes of one ping or TCP ping, as ping tools make. */
    private static final long PROBE_INTERVAL_MS = 100;
    private static final NetworkDiagnosis INSTANCE = new NetworkDiagnosis();

    private volatile Map<String, String> extensions = new HashMap<>();
    private LogProducerClient client;
    private String policyDomain;
    private boolean multiplePortsDetect;
    private String utdid;

    public static NetworkDiagnosis getInstance() {
        return INSTANCE;
    }

    /** The secret key signs the library's policy requests, which the stand-in does not make. */
    public synchronized void init(Context context, String endpoint, String project, String secretKey,
                                  String accessKeyId, String accessKeySecret) {
        try {
            client = new LogProducerClient(new LogProducerConfig(context, endpoint, project,
                    "network_diagnosis", accessKeyId, accessKeySecret, null), null);
        } catch (Exception e) {
            client = null;
        }
    }

    public void setPolicyDomain(String domain) {
        policyDomain = domain;
    }

    public void setMultiplePortsDetect(boolean enable) {
        multiplePortsDetect = enable;
    }

    public synchronized String getUtdid(Context context) {
        if (utdid == null) {
            utdid = UUID.randomUUID().toString();
        }
        return utdid;
    }

    public synchronized void setUtdid(Context context, String deviceId) {
        utdid = deviceId;
    }

    public void updateExtensions(Map<String, String> extension) {
        extensions = new HashMap<>(extension);
    }

    public void ping(String domain, int size, int maxTimes, int timeout, Callback callback) {
        start("ping", callback, result -> {
            InetAddress address = InetAddress.getByName(domain);
            result.put("domain", domain).put("ip", address.getHostAddress()).put("size", size);
            probe(result, maxTimes, () -> {
                if (!address.isReachable(timeout)) {
                    throw new Exception("timeout");
                }
            });
        });
    }

    public void tcpPing(String domain, int port, int maxTimes, int timeout, String payload, Callback callback) {
        start("tcpping", callback, result -> {
            result.put("domain", domain).put("port", port);
            InetSocketAddress address = new InetSocketAddress(domain, port);
            result.put("ip", address.getAddress() == null ? "" : address.getAddress().getHostAddress());
            probe(result, maxTimes, () -> {
                try (Socket socket = new Socket()) {
                    socket.connect(address, timeout);
                    if (payload != null) {
                        socket.getOutputStream().write(HexFormat.of().parseHex(payload));
                    }
                }
            });
        });
    }

    public void mtr(String domain, int maxTTL, int maxPaths, int maxTimes, String protocol, int timeout, Callback callback) {
        start("mtr", callback, result -> {
            InetAddress address = InetAddress.getByName(domain);
            result.put("domain", domain).put("ip", address.getHostAddress()).put("protocol", protocol)
                    .put("maxTTL", maxTTL).put("maxPaths", maxPaths);
            JSONObject hop = new JSONObject().put("hop", 1).put("ip", address.getHostAddress());
            probe(hop, maxTimes, () -> {
                if (!address.isReachable(timeout)) {
                    throw new Exception("timeout");
                }
            });
            result.put("paths", new JSONArray().put(new JSONArray().put(hop)));
        });
    }

    public void dns(String nameServer, String domain, String type, int timeout, Callback callback) {
        start("dns", callback, result -> {
            result.put("domain", domain).put("nameServer", nameServer).put("recordType", type);
            JSONArray answers = new JSONArray();
            long start = System.nanoTime();
            if (nameServer.isEmpty()) {
                for (InetAddress address : InetAddress.getAllByName(domain)) {
                    if (type.equals(address instanceof java.net.Inet6Address ? "AAAA" : "A")) {
                        answers.put(address.getHostAddress());
                    }
                }
            } else {
                Hashtable<String, String> env = new Hashtable<>();
                env.put("java.naming.factory.initial", "com.sun.jndi.dns.DnsContextFactory");
                env.put("java.naming.provider.url", "dns://" + nameServer);
                env.put("com.sun.jndi.dns.timeout.initial", String.valueOf(timeout));
                Attribute records = new InitialDirContext(env).getAttributes(domain, new String[]{type}).get(type);
                for (int i = 0; records != null && i < records.size(); i++) {
                    answers.put(String.valueOf(records.get(i)));
                }
            }
            result.put("latency", (System.nanoTime() - start) / 1000000.0).put("answers", answers);
        });
    }

    public void http(String url, Callback callback) {
        start("http", callback, result -> {
            result.put("url", url);
            long start = System.nanoTime();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                result.put("httpCode", connection.getResponseCode())
                        .put("latency", (System.nanoTime() - start) / 1000000.0);
            } finally {
                connection.disconnect();
            }
        });
    }

    public void tag(String tag, Callback callback) {
        start("tag", callback, result -> result.put("tag", tag));
    }

    private interface Probe {
        void run() throws Exception;
    }

    /** Runs the probe maxTimes, putting counts and round-trip times (ms) in the result. */
    private static void probe(JSONObject result, int maxTimes, Probe probe) throws Exception {
        int success = 0;
        double min = 0, max = 0, sum = 0;
        String error = null;
        for (int i = 0; i < maxTimes; i++) {
            if (i > 0) {
                Thread.sleep(PROBE_INTERVAL_MS);
            }
            long start = System.nanoTime();
            try {
                probe.run();
            } catch (Exception e) {
                error = String.valueOf(e.getMessage());
                continue;
            }
            double rtt = (System.nanoTime() - start) / 1000000.0;
            min = success == 0 ? rtt : Math.min(min, rtt);
            max = Math.max(max, rtt);
            sum += rtt;
            success++;
        }
        result.put("count", maxTimes).put("responseNum", success)
                .put("loss", maxTimes == 0 ? 0 : (maxTimes - success) / (double) maxTimes);
        if (success > 0) {
            result.put("min", min).put("max", max).put("avg", sum / success);
        } else if (error != null) {
            result.put("error", error);
        }
    }

    private void start(String type, Callback callback, Task task) {
        Map<String, String> userEx = extensions;
        new Thread(() -> {
            JSONObject result = new JSONObject();
            try {
                result.put("method", type).put("userEx", new JSONObject(userEx));
                task.run(result);
            } catch (Exception e) {
                try {
                    result.put("error", String.valueOf(e.getMessage()));
                } catch (Exception ignored) {
                }
            }
            String content = result.toString();
            synchronized (this) {
                if (client != null) {
                    Log log = new Log();
                    log.putContent("method", type);
                    log.putContent("content", content);
                    client.addLog(log);
                }
            }
            callback.onComplete(type, content);
        }, "diagnosis-" + type).start();
    }
}
