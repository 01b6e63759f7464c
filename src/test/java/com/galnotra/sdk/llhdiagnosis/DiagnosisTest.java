/*
 * Calls the game activity's network diagnosis entry points and reads their results from the
 * messages the activity sends to the game, which unity() returns. A loopback HTTP server is
 * started before each test and answers every path with 204 and no body. It holds /slow requests
 * until the release latch opens, so a test can keep an HTTP diagnosis running while it makes later
 * calls. stopServer opens the latch before stopping, which lets held handlers return.
 */
package com.galnotra.sdk.llhdiagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvadex.wgame.gp.CustomPlayerActivity;
import com.galvadex.wgame.gp.GameTestBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/** Network diagnosis from Unity, aimed at loopback servers of the test's own. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisTest extends GameTestBase {
    /**
     * Once counted down, it stays open, so any later /slow request in the same test returns at
     * once.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                if (exchange.getRequestURI().getPath().equals("/slow")) {
                    release.await();
                }
            } catch (InterruptedException ignored) {
            }
            // A length of -1 sends the 204 with no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        // A cached pool keeps a held /slow request from blocking the other requests of the same
        // test.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @After
    public void stopServer() {
        release.countDown();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Waits for Unity's n-th message to method (from 1). */
    private String result(String method, int n) throws InterruptedException {
        // Polls up to 200 times with 50 ms sleeps, about 10 s, and recounts matches over the whole
        // log each round. For example, n = 2 returns the second matching line.
        for (int i = 0; i < 200; i++) {
            List<String> found = new ArrayList<>();
            for (String line : unity().split("\n")) {
                // The spaces around the method name keep a name from matching a longer one that
                // starts with it.
                if (line.startsWith("UnitySendMessage") && line.contains(" " + method + " ")) {
                    found.add(line);
                }
            }
            if (found.size() >= n) {
                return found.get(n - 1);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Unity got no " + method + " #" + n);
    }

    @Test
    public void tcpPingReachesUnityAndAClosedPortFails() throws Exception {
        int port;
        try (ServerSocket open = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            port = open.getLocalPort();
            // The ping runs while the listening socket is still open and expects 10 responses.
            activity.NetworkDiagnosisTcpPing("127.0.0.1", port);
            assertTrue(result("DiagnosisTcpPing", 1).contains("\"responseNum\":10"));
        }
        // The socket is now closed and the host carries a scheme, so 0 responses and an error
        // field are expected.
        activity.NetworkDiagnosisTcpPing("http://127.0.0.1", port);
        String failed = result("DiagnosisTcpPing", 2);
        assertTrue(failed, failed.contains("\"responseNum\":0") && failed.contains("\"error\""));
    }

    @Test
    public void dnsHttpAndMtrReachUnity() throws Exception {
        activity.NetworkDiagnosisDNS("localhost");
        assertTrue(result("DiagnosisDNS", 1).contains("\"answers\":[\"127.0.0.1\"]"));
        activity.NetworkDiagnosisHTTP(url("/"));
        assertTrue(result("DiagnosisHTTP", 1).contains("\"httpCode\":204"));
        activity.NetworkDiagnosisMtr("127.0.0.1");
        assertTrue(result("DiagnosisMTR", 1).contains("{\"hop\":1,\"ip\":\"127.0.0.1\""));
    }

    @Test
    public void onlyTheNewestResultReachesUnityWithTheCurrentUser() throws Exception {
        // This held request takes diagnosis index 1, so the DNS call after it carries
        // DiagnosisIndex "2".
        activity.NetworkDiagnosisHTTP(url("/slow"));
        activity.UpdateDiagnosisUserInfo("1001", "s1");
        activity.NetworkDiagnosisDNS("localhost");
        String first = result("DiagnosisDNS", 1);
        assertTrue(first, first.contains("\"uid\":\"1001\"") && first.contains("\"serverName\":\"s1\"")
                && first.contains("\"DiagnosisIndex\":\"2\""));
        activity.UpdateDiagnosisUserInfo("1002", "s2");
        activity.NetworkDiagnosisDNS("localhost");
        String second = result("DiagnosisDNS", 2);
        assertTrue(second, second.contains("\"uid\":\"1002\"") && !second.contains("1001"));

        // A request still running when StopIPADiagnosis comes (and the one a newer request
        // superseded) come back late and are dropped.
        activity.NetworkDiagnosisHTTP(url("/slow"));
        activity.StopIPADiagnosis();
        // Releasing after StopIPADiagnosis lets both held HTTP requests finish. Each is then
        // logged as a wrong index instead of reaching the game.
        release.countDown();
        for (int i = 0; i < 200 && dropped() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, dropped());
        assertFalse(unity().contains("DiagnosisHTTP"));
    }

    private long dropped() {
        // Counts entries under CustomPlayerActivity.TAG that begin with the activity's wrong-index
        // message.
        return ShadowLog.getLogsForTag(CustomPlayerActivity.TAG).stream()
                .filter(log -> log.msg.startsWith("NetworkDiagnosisHTTP indexS wrong")).count();
    }
}
