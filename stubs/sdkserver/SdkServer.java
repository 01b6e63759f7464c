/*
 * Stand-in for the SDK's account servers (they are not here): a small HTTP server on loopback
 * that answers the endpoints the SDK calls, in the form the SDK parses
 * ({"code": 0 | error, "msg": text, "data": {...}}), with accounts kept in memory. The app's
 * host setting (lilith_sdk_host_list) points at it. Adjust's servers too (HTTPS, ADJUST_PORT), for
 * the runs that point Adjust here (pointAdjust).
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tencent.captchasdk.TCaptchaDialog;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustTestOptions;
import com.adjust.sdk.SystemLifecycle;
import com.android.billingclient.api.BillingClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SdkServer {
    public static final int PORT = 8641;
    /** Adjust's servers, beside the SDK's: Adjust's SDK speaks HTTPS only. */
    public static final int ADJUST_PORT = 8642;

    public static final int ERR_BAD_SIGN = 10001;
    public static final int ERR_NO_ACCOUNT = 11001;
    public static final int ERR_WRONG_PASSWORD = 11002;
    public static final int ERR_TOKEN_EXPIRED = 113;
    public static final int ERR_WRONG_CODE = 11003;
    public static final int ERR_ACCOUNT_EXISTS = 11004;
    public static final int ERR_BAD_ACCOUNT = 11005;
    public static final int ERR_NOT_VERIFIED = 11006;
    public static final int ERR_NOT_BOUND = 11007;
    /** The user already has a binding of that kind. */
    public static final int ERR_HAS_BINDING = 114;
    /** The email or third-party account is another user's. */
    public static final int ERR_BOUND_ELSEWHERE = 12006;
    /** A captcha must be passed first (requireCaptcha). */
    public static final int ERR_NEED_CAPTCHA = 11027;
    /** The captcha's ticket is not one the captcha gave, or was checked before. */
    public static final int ERR_BAD_CAPTCHA = 11028;
    /** The user did not sign in on Steam's page. */
    public static final int ERR_STEAM_NOT_SIGNED_IN = 11030;
    /** The id number is not one of its kind (18 characters, or 9 or 12 digits in Vietnam). */
    public static final int ERR_BAD_IDENTITY = 11040;
    /** The real-name update names the name the account has already. */
    public static final int ERR_SAME_NAME = 12118;
    /** A cashier decision asked while the web cashier is closed (setCashierEnabled). */
    public static final int ERR_CASHIER_CLOSED = 10036201;

    private static HttpServer server;

    private static final AtomicLong nextUid = new AtomicLong(100001);
    /**
     * Accounts by app uid; each holds its fields as strings: email, pass, app_token, and
     * "bind_<type>" with the player id of each bound third-party account.
     */
    private static final Map<Long, Map<String, String>> accounts = new HashMap<>();
    /** The last verification code sent to each address. */
    private static final Map<String, String> codes = new HashMap<>();
    /** The token given for each address whose code was verified, until it is registered or bound. */
    private static final Map<String, String> verified = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    /** Twitter request tokens given out, each with its secret, until exchanged. */
    private static final Map<String, String> twitterTokens = new HashMap<>();
    private static boolean captchaRequired;
    /** The last Twitter request token given out (the one Twitter's sign-in page would show). */
    private static String lastTwitterToken;
    /** The last Steam login id given out (login_url) and the address it was asked of. */
    private static String lastSteamLogin;
    private static String steamHost;
    /** SLS security tokens given out, with when each runs out. */
    private static final Map<String, Long> slsTokens = new HashMap<>();
    /** Whether the web cashier is open (setCashierEnabled), and each device's last decided platform. */
    private static boolean cashierEnabled;
    private static final Map<String, String> lastPaymentPlatforms = new HashMap<>();

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", SdkServer::handle);
        server.start();
        startAdjust();
    }

    /**
     * Adjust's servers on ADJUST_PORT, over TLS with a certificate for 127.0.0.1 made now, which
     * this process's HTTPS connections trust (as a device would trust Adjust's).
     */
    private static void startAdjust() throws IOException {
        try {
            File store = File.createTempFile("adjust", ".p12");
            store.delete();
            char[] pass = "stand-in".toCharArray();
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "EC", "-alias", "adjust",
                    "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2", "-keystore", store.getPath(),
                    "-storepass", "stand-in").start().waitFor();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(store)) {
                keys.load(in, pass);
            }
            store.delete();
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, pass);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keys);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
            HttpsServer adjust = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), ADJUST_PORT), 0);
            adjust.setHttpsConfigurator(new HttpsConfigurator(ssl));
            adjust.createContext("/", SdkServer::adjust);
            adjust.start();
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /**
     * Points Adjust at this server through its test hook (Adjust.setTestOptions): packages are
     * sent at once (the hook's default: no install referrer lookup), after an earlier start's
     * Adjust state is cleared, and Adjust follows the app's lifecycle. Then does what Adjust's
     * lifecycle provider does at a device's process start (Robolectric creates no providers): a
     * new lifecycle, as in a new process, hears the app's activities.
     */
    public static void pointAdjust(Context context) throws ReflectiveOperationException {
        AdjustTestOptions options = new AdjustTestOptions();
        options.baseUrl = options.gdprUrl = options.subscriptionUrl = options.purchaseVerificationUrl = "https://127.0.0.1:" + ADJUST_PORT;
        options.noBackoffWait = true;
        options.ignoreSystemLifecycleBootstrap = false;
        options.teardown = true;
        options.context = context;
        Adjust.setTestOptions(options);
        java.lang.reflect.Field lifecycle = SystemLifecycle.class.getDeclaredField("instance");
        lifecycle.setAccessible(true);
        lifecycle.set(null, null);
        SystemLifecycle.getSingletonInstance().registerActivityLifecycleCallbacks(context);
    }

    /** Adds an account with an email and a password, as one registered earlier. */
    public static synchronized long addAccount(String email, String password) {
        long uid = nextUid.getAndIncrement();
        Map<String, String> account = new HashMap<>();
        account.put("email", email);
        account.put("pass", password);
        account.put("app_token", UUID.randomUUID().toString());
        accounts.put(uid, account);
        return uid;
    }

    /**
     * The next logins are asked for a captcha (ERR_NEED_CAPTCHA) until one comes with its
     * captcha_ticket and captcha_randstr.
     */
    public static synchronized void requireCaptcha() {
        captchaRequired = true;
    }

    /**
     * Opens (or closes, as at the start) the web cashier: its config says so, and its decisions
     * offer it, where closed they are refused (ERR_CASHIER_CLOSED).
     */
    public static synchronized void setCashierEnabled(boolean enabled) {
        cashierEnabled = enabled;
    }

    /** The last verification code sent to this address, or null. */
    public static synchronized String getLastCode(String account) {
        return codes.get(account);
    }

    /**
     * The last Twitter request token given out, or null: Twitter's sign-in page sends it back to
     * the app's callback address with the verifier of the user who signed in.
     */
    public static synchronized String getLastTwitterToken() {
        return lastTwitterToken;
    }

    /**
     * Where Steam's sign-in page for the last login id sends the user: this server's
     * login_redirect_result, whose state is the login's result. A user who signed in as steamId
     * gets code 0 with that player id and the login id as pass; one who did not gets
     * ERR_STEAM_NOT_SIGNED_IN.
     */
    public static synchronized String getSteamRedirect(String steamId, boolean signedIn) throws JSONException {
        JSONObject state = new JSONObject().put("result", new JSONObject().put("code", signedIn ? 0 : ERR_STEAM_NOT_SIGNED_IN));
        if (signedIn) {
            state.put("data", new JSONObject().put("player_id", steamId).put("pass", lastSteamLogin));
        }
        return "http://" + steamHost + "/v2/api/sdk/account/login_redirect_result?login_id=" + lastSteamLogin
                + "&state=" + URLEncoder.encode(state.toString(), StandardCharsets.UTF_8);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        // The logger joins its path to the host setting's "/" ("//api/..."), which URI reads as an authority.
        if (exchange.getRequestURI().toString().endsWith("/api/sdk/sls/token")) {
            slsToken(exchange);
            return;
        }
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // The real-name update and the web cashier post their values as JSON, unsigned.
        boolean json = exchange.getRequestURI().getPath().equals("/api/park/sdk/account/update_identity_name")
                || exchange.getRequestURI().getPath().startsWith("/api/v1/cashier/");
        JSONObject reply = new JSONObject();
        try {
            Map<String, String> params = json ? parseJson(request) : parse(request);
            JSONObject data = new JSONObject();
            int code = !json && !signed(params) ? ERR_BAD_SIGN : answer(exchange.getRequestURI().getPath(), exchange.getRequestHeaders().getFirst("Host"), params, data);
            reply.put("code", code).put("msg", message(code)).put("data", data);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Store orders made so far. */
    private static int orderCount;

    private static synchronized int answer(String path, String host, Map<String, String> params, JSONObject data) throws JSONException {
        switch (path) {
            case "/v2/api/sdk/login":
                return login(params, data);
            case "/v2/api/sdk/register":
                return register(params, data);
            case "/v2/api/sdk/lilith_account/check_account":
                return checkAccount(params, data);
            case "/v2/api/sdk/lilith_account/send_code":
                return sendCode(params);
            case "/v2/api/sdk/lilith_account/verify_code":
                return verifyCode(params, data);
            case "/v2/api/sdk/lilith_account/code_reset_pass":
                return setPassword(params);
            case "/v2/api/sdk/lilith_account/reset_pass_by_code":
                return resetPassword(params, data);
            case "/v2/api/sdk/lilith_account/reset_pass_by_pass":
                return changePassword(params);
            case "/v2/api/sdk/lilith_account/bind_v2":
                return bindEmail(params, data);
            case "/v2/api/sdk/account/bind":
                return bindThird(params, data);
            case "/v2/api/sdk/account/pgs_unlink":
                return unbind(params, "14", data);
            case "/v2/api/sdk/device/reset":
                return resetLogin(params, data);
            case "/v2/api/sdk/account/twitter_request_token":
                return twitterRequestToken(data);
            case "/v2/api/sdk/account/twitter_access_token":
                return twitterAccessToken(params, data);
            case "/v2/api/sdk/account/login_url":
                return steamLoginUrl(host, data);
            case "/v2/api/sdk/account/captcha":
                return verifyCaptcha(params, data);
            case "/api/park/sdk/account/update_identity_name":
                return updateIdentityName(params, data);
            case "/api/toc/validate":
                return TCaptchaDialog.redeem(params.get("captcha_ticket"), params.get("captcha_randstr")) ? 0 : ERR_BAD_CAPTCHA;
            case "/v2/api/sdk/account/heart_beat":
                if (session(params) < 0) {
                    return ERR_TOKEN_EXPIRED;
                }
                data.put("app_uid", session(params));
                return 0;
            case "/public/v1/vip/red_point":
                return vipRedPoint(params, data);
            case "/v2/api/sdk/account/update_rn_info":
                return identify(params, data);
            case "/v2/api/sdk/rn_auth/vietnam":
                return session(params) < 0 ? ERR_TOKEN_EXPIRED
                        : params.getOrDefault("identity_code", "").matches("\\d{9}|\\d{12}") ? putResult(data) : ERR_BAD_IDENTITY;
            case "/v2/api/sdk/pay/order/apply":
                // A logged-in player's new order: its id names the player, the product and the count.
                if (session(params) < 0) {
                    return ERR_TOKEN_EXPIRED;
                }
                data.put("order_id", session(params) + "-" + params.get("product_id") + "-" + (++orderCount));
                return 0;
            case "/v2/api/sdk/pay/order/google_purchase":
            case "/v2/api/sdk/pay/order/google_confirm":
                return session(params) < 0 ? ERR_TOKEN_EXPIRED : orders(params, data);
            case "/api/v1/cashier/mobile/config":
                data.put("cashier_enabled", cashierEnabled).put("last_payment_platform", lastPaymentPlatforms.getOrDefault(params.get("android_id"), ""));
                return 0;
            case "/api/v1/cashier/mobile/products":
                return cashierProducts(params, data);
            case "/api/v1/cashier/mobile/decision":
                return cashierDecision(params, host, data);
            default:
                return 404;
        }
    }

    /**
     * Auto login (type 7: player_id and its token), account login (type 1 or an "account": the
     * account, or player_id, and pass: its password or the last code sent to it), a new guest
     * (type 0, quick login) or a third-party login (another type: player_id and pass, the account
     * bound to it or a new one).
     */
    private static int login(Map<String, String> params, JSONObject data) throws JSONException {
        if (captchaRequired) {
            if (params.getOrDefault("captcha_ticket", "").isEmpty() || params.getOrDefault("captcha_randstr", "").isEmpty()) {
                return ERR_NEED_CAPTCHA;
            }
            captchaRequired = false;
        }
        String type = params.getOrDefault("type", "");
        long uid;
        if (type.equals("7")) {
            uid = parseUid(params.get("player_id"));
            Map<String, String> account = accounts.get(uid);
            if (account == null) {
                return ERR_NO_ACCOUNT;
            }
            if (!account.get("app_token").equals(params.get("pass"))) {
                return ERR_TOKEN_EXPIRED;
            }
        } else if (type.equals("1") || params.containsKey("account")) {
            uid = find(params.getOrDefault("account", params.get("player_id")));
            if (uid < 0) {
                return ERR_NO_ACCOUNT;
            }
            String pass = String.valueOf(params.get("pass"));
            if (!pass.equals(accounts.get(uid).get("pass")) && !pass.equals(codes.get(accounts.get(uid).get("email")))) {
                return ERR_WRONG_PASSWORD;
            }
        } else if (type.equals("0") || !params.containsKey("player_id")) {
            uid = addAccount(null, null);
            data.put("is_reg", true);
        } else {
            uid = findBound(type, params.get("player_id"));
            if (uid < 0) {
                uid = addAccount(null, null);
                accounts.get(uid).put("bind_" + type, params.get("player_id"));
                data.put("is_reg", true);
            }
        }
        Map<String, String> account = accounts.get(uid);
        data.put("app_uid", uid).put("app_token", account.get("app_token"))
                .put("type", params.get("type")).put("auth_type", params.get("auth_type"))
                .put("has_pass", account.get("pass") != null).put("login_types", loginTypes(account)).put("is_safe", true);
        if (account.get("email") != null) {
            data.put("name", account.get("email")).put("bind_email", account.get("email"));
        }
        return 0;
    }

    /** A new email account (account, pass) whose code was verified (token). */
    private static int register(Map<String, String> params, JSONObject data) throws JSONException {
        String email = params.get("account");
        if (!isEmail(email)) {
            return ERR_BAD_ACCOUNT;
        }
        if (find(email) >= 0) {
            return ERR_ACCOUNT_EXISTS;
        }
        if (params.get("token") == null || !params.get("token").equals(verified.get(email))) {
            return ERR_NOT_VERIFIED;
        }
        verified.remove(email);
        data.put("app_uid", addAccount(email, params.get("pass")));
        return 0;
    }

    private static int checkAccount(Map<String, String> params, JSONObject data) throws JSONException {
        long uid = find(params.get("account"));
        data.put("has_uid", uid >= 0).put("has_pass", uid >= 0 && accounts.get(uid).get("pass") != null);
        return 0;
    }

    /** Sends a new six-digit code to the address (account); getLastCode reads it. */
    private static int sendCode(Map<String, String> params) {
        String email = params.get("account");
        if (!isEmail(email)) {
            return ERR_BAD_ACCOUNT;
        }
        codes.put(email, String.format("%06d", random.nextInt(1_000_000)));
        return 0;
    }

    /** Checks the code sent to the address (account, code) and gives a token for it. */
    private static int verifyCode(Map<String, String> params, JSONObject data) throws JSONException {
        String email = params.get("account");
        String code = codes.get(email);
        if (code == null || !code.equals(params.get("code"))) {
            return ERR_WRONG_CODE;
        }
        String token = UUID.randomUUID().toString();
        verified.put(email, token);
        data.put("token", token);
        return 0;
    }

    /**
     * Sets the password (pass) of an email account (account): with the token its verified code
     * gave, or without one while the account has no password yet.
     */
    private static int setPassword(Map<String, String> params) {
        String email = params.get("account");
        long uid = find(email);
        if (uid < 0) {
            return ERR_NO_ACCOUNT;
        }
        Map<String, String> account = accounts.get(uid);
        String token = params.get("token");
        if (account.get("pass") != null && (token == null || !token.equals(verified.get(email)))) {
            return ERR_NOT_VERIFIED;
        }
        verified.remove(email);
        account.put("pass", params.get("pass"));
        return 0;
    }

    /** A forgotten password: a new one (pass) for the email (account) given the last code sent to it. */
    private static int resetPassword(Map<String, String> params, JSONObject data) throws JSONException {
        String email = params.get("account");
        long uid = find(email);
        if (uid < 0) {
            return ERR_NO_ACCOUNT;
        }
        if (codes.get(email) == null || !codes.get(email).equals(params.get("code"))) {
            return ERR_WRONG_CODE;
        }
        codes.remove(email);
        Map<String, String> account = accounts.get(uid);
        account.put("pass", params.get("pass"));
        data.put("app_uid", uid).put("app_token", account.get("app_token"));
        return 0;
    }

    /** Changes the password of an email account (account) given the old one (old_pass). */
    private static int changePassword(Map<String, String> params) {
        long uid = find(params.get("account"));
        if (uid < 0) {
            return ERR_NO_ACCOUNT;
        }
        Map<String, String> account = accounts.get(uid);
        if (!String.valueOf(params.get("old_pass")).equals(account.get("pass"))) {
            return ERR_WRONG_PASSWORD;
        }
        account.put("pass", params.get("pass"));
        return 0;
    }

    /** Binds a verified email (account, token) with a password (pass) to the user. */
    private static int bindEmail(Map<String, String> params, JSONObject data) throws JSONException {
        long uid = session(params);
        if (uid < 0) {
            return ERR_TOKEN_EXPIRED;
        }
        String email = params.get("account");
        if (!isEmail(email)) {
            return ERR_BAD_ACCOUNT;
        }
        long owner = find(email);
        if (owner >= 0 && owner != uid) {
            return ERR_BOUND_ELSEWHERE;
        }
        Map<String, String> account = accounts.get(uid);
        if (account.get("email") != null) {
            return ERR_HAS_BINDING;
        }
        if (params.get("token") == null || !params.get("token").equals(verified.get(email))) {
            return ERR_NOT_VERIFIED;
        }
        verified.remove(email);
        account.put("email", email);
        // A bind that sends the checked code as its pass (no password screen) sets no password.
        if (!params.getOrDefault("pass", "").equals(codes.get(email))) {
            account.put("pass", params.get("pass"));
        }
        data.put("bind_email", email).put("has_pass", account.get("pass") != null)
                .put("app_uid", uid).put("app_token", account.get("app_token"));
        return 0;
    }

    /** Binds a third-party account (type, player_id) to the user. */
    private static int bindThird(Map<String, String> params, JSONObject data) throws JSONException {
        long uid = session(params);
        if (uid < 0) {
            return ERR_TOKEN_EXPIRED;
        }
        String type = params.get("type");
        String playerId = params.get("player_id");
        if (type == null || playerId == null) {
            return ERR_BAD_ACCOUNT;
        }
        long owner = findBound(type, playerId);
        if (owner >= 0 && owner != uid) {
            return ERR_BOUND_ELSEWHERE;
        }
        Map<String, String> account = accounts.get(uid);
        if (account.get("bind_" + type) != null) {
            return ERR_HAS_BINDING;
        }
        account.put("bind_" + type, playerId);
        data.put("login_types", loginTypes(account));
        return 0;
    }

    private static int unbind(Map<String, String> params, String type, JSONObject data) throws JSONException {
        long uid = session(params);
        if (uid < 0) {
            return ERR_TOKEN_EXPIRED;
        }
        Map<String, String> account = accounts.get(uid);
        if (account.remove("bind_" + type) == null) {
            return ERR_NOT_BOUND;
        }
        data.put("login_types", loginTypes(account));
        return 0;
    }

    /**
     * Gives an email account (player_id) a new token, so its other sessions end; pass is its
     * password or the last code sent to it.
     */
    private static int resetLogin(Map<String, String> params, JSONObject data) throws JSONException {
        long uid = find(params.get("player_id"));
        if (uid < 0) {
            return ERR_NO_ACCOUNT;
        }
        Map<String, String> account = accounts.get(uid);
        String pass = params.get("pass");
        if (pass == null || !(pass.equals(account.get("pass")) || pass.equals(codes.get(account.get("email"))))) {
            return ERR_WRONG_PASSWORD;
        }
        account.put("app_token", UUID.randomUUID().toString());
        data.put("app_uid", uid).put("app_token", account.get("app_token"));
        return 0;
    }

    /** Twitter sign-in, step one: a new request token and its secret. */
    private static int twitterRequestToken(JSONObject data) throws JSONException {
        String token = UUID.randomUUID().toString();
        twitterTokens.put(token, UUID.randomUUID().toString());
        lastTwitterToken = token;
        data.put("oauth_token", token).put("oauth_token_secret", twitterTokens.get(token));
        return 0;
    }

    /**
     * Step two: a request token (token, token_secret) that the user authorized (verifier) becomes
     * an access token for the user; the verifier stands for the user who signed in.
     */
    private static int twitterAccessToken(Map<String, String> params, JSONObject data) throws JSONException {
        String secret = twitterTokens.remove(params.get("token"));
        String verifier = params.getOrDefault("verifier", "");
        if (secret == null || !secret.equals(params.get("token_secret")) || verifier.isEmpty()) {
            return ERR_WRONG_CODE;
        }
        data.put("oauth_token", UUID.randomUUID().toString()).put("oauth_token_secret", UUID.randomUUID().toString())
                .put("user_id", Long.toString(verifier.hashCode() & 0xffffffffL));
        return 0;
    }

    /**
     * Steam sign-in: a new login id and the address of Steam's sign-in page for it, a page on the
     * address the request came to (getSteamRedirect gives where the page sends the user).
     */
    private static int steamLoginUrl(String host, JSONObject data) throws JSONException {
        lastSteamLogin = UUID.randomUUID().toString();
        steamHost = host;
        data.put("login_id", lastSteamLogin).put("url", "http://" + host + "/steam/login?login_id=" + lastSteamLogin);
        return 0;
    }

    /**
     * The verify service: a captcha ticket the captcha gave (captcha_ticket, captcha_randstr)
     * gives a verify token; the notify result is the context the game's address (notify_url)
     * would be told (nothing is sent there).
     */
    private static int verifyCaptcha(Map<String, String> params, JSONObject data) throws JSONException {
        if (!TCaptchaDialog.redeem(params.get("captcha_ticket"), params.get("captcha_randstr"))) {
            return ERR_BAD_CAPTCHA;
        }
        data.put("token", UUID.randomUUID().toString()).put("notify_result", params.getOrDefault("context", ""));
        return 0;
    }

    /** The user's VIP id (the app uid) and token, with no gift bag waiting. */
    private static int vipRedPoint(Map<String, String> params, JSONObject data) throws JSONException {
        long uid = session(params);
        if (uid < 0) {
            return ERR_TOKEN_EXPIRED;
        }
        data.put("vip_id", uid).put("token", accounts.get(uid).get("app_token")).put("un_receive_gift_bag", 0);
        return 0;
    }

    /** A name and an 18-character id number: identified, adult if born 18 years ago or more. */
    private static int identify(Map<String, String> params, JSONObject data) throws JSONException {
        if (session(params) < 0) {
            return ERR_TOKEN_EXPIRED;
        }
        String id = params.getOrDefault("identity_code", "");
        if (params.getOrDefault("name", "").isEmpty() || !id.matches("\\d{6}(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dX]")) {
            return ERR_BAD_IDENTITY;
        }
        LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        data.put("is_rn", true).put("is_adult", !birth.plusYears(18).isAfter(LocalDate.now()));
        return 0;
    }

    /**
     * A purchase's orders to deliver (google_purchase), or unfinished purchases' orders
     * (google_confirm): each the store has, with its type, price (whole cents) and currency from
     * the store's products (the SDK's own type where the line has one: gift, rew), status 0 when the
     * order id is one this player was given for it or there is none (bought outside the game), else 1.
     */
    private static int orders(Map<String, String> params, JSONObject data) throws JSONException {
        JSONArray sent = new JSONArray(params.getOrDefault("orders", "[]"));
        JSONArray orders = new JSONArray();
        for (int i = 0; i < sent.length(); i++) {
            JSONObject order = sent.getJSONObject(i);
            String productId = order.optString("product_id");
            String orderId = order.optString("order_id");
            for (String[] f : BillingClient.readProductLines()) {
                if (f[0].equals(productId)) {
                    orders.put(new JSONObject().put("product_id", productId).put("order_id", orderId)
                            .put("status", orderId.isEmpty() || orderId.startsWith(session(params) + "-" + productId + "-") ? 0 : 1)
                            .put("product_type", f.length > 7 ? f[7] : f[1]).put("price", Long.parseLong(f[5]) / 10000).put("currency", f[6]));
                }
            }
        }
        data.put("orders", orders);
        return 0;
    }

    /**
     * The web cashier's prices of the products named (a JSON array in a string), the store's
     * products' prices without a discount.
     */
    private static int cashierProducts(Map<String, String> params, JSONObject data) throws JSONException {
        JSONArray ids = new JSONArray(params.getOrDefault("products", "[]"));
        JSONArray products = new JSONArray();
        for (String[] f : BillingClient.readProductLines()) {
            for (int i = 0; i < ids.length(); i++) {
                if (f[0].equals(ids.optString(i))) {
                    String amount = java.math.BigDecimal.valueOf(Long.parseLong(f[5]), 6).stripTrailingZeros().toPlainString();
                    products.put(new JSONObject().put("product_id", f[0]).put("amount", amount).put("original_amount", amount)
                            .put("discount_amount", "0").put("discount_type", "none").put("discount_rate", 0)
                            .put("formatted_price", f[4]).put("currency", f[6]));
                }
            }
        }
        data.put("products", products);
        return 0;
    }

    /**
     * The cashier decision for a purchase: refused while the cashier is closed; the store
     * ("native") where the player prefers it, else the cashier, whose page is on the address the
     * request came to and names the product, amount (micros), currency and trace id. The device's
     * last platform becomes the one decided.
     */
    private static int cashierDecision(Map<String, String> params, String host, JSONObject data) throws JSONException {
        if (!cashierEnabled) {
            return ERR_CASHIER_CLOSED;
        }
        String mode = "native".equals(params.get("user_preference")) ? "native" : "cashier";
        data.put("payment_mode", mode);
        if (mode.equals("cashier")) {
            data.put("cashier_url", "http://" + host + "/cashier?product_id=" + URLEncoder.encode(params.getOrDefault("product_id", ""), StandardCharsets.UTF_8)
                    + "&amount=" + params.get("amount") + "&currency=" + params.get("currency")
                    + "&payment_trace_id=" + URLEncoder.encode(params.getOrDefault("payment_trace_id", ""), StandardCharsets.UTF_8));
        }
        lastPaymentPlatforms.put(params.get("android_id"), mode);
        return 0;
    }

    private static int putResult(JSONObject data) throws JSONException {
        data.put("result", "success");
        return 0;
    }

    /** The uid whose app_uid and app_token the request carries, or -1. */
    private static long session(Map<String, String> params) {
        long uid = parseUid(params.get("app_uid"));
        Map<String, String> account = accounts.get(uid);
        return account != null && account.get("app_token").equals(params.get("app_token")) ? uid : -1;
    }

    private static long parseUid(String uid) {
        try {
            return Long.parseLong(uid);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean isEmail(String account) {
        return account != null && account.indexOf('@') > 0;
    }

    private static long findBound(String type, String playerId) {
        for (Map.Entry<Long, Map<String, String>> entry : accounts.entrySet()) {
            if (playerId != null && playerId.equals(entry.getValue().get("bind_" + type))) {
                return entry.getKey();
            }
        }
        return -1;
    }

    /**
     * The account's login ways as [{"type": t, "auth_type": a}, ...]: its email (1, 0), then its
     * third-party bindings (auth_type -1).
     */
    private static JSONArray loginTypes(Map<String, String> account) throws JSONException {
        JSONArray types = new JSONArray();
        if (account.get("email") != null) {
            types.put(new JSONObject().put("type", 1).put("auth_type", 0));
        }
        for (String key : account.keySet()) {
            if (key.startsWith("bind_")) {
                types.put(new JSONObject().put("type", Integer.parseInt(key.substring(5))).put("auth_type", -1));
            }
        }
        return types;
    }

    private static long find(String email) {
        for (Map.Entry<Long, Map<String, String>> entry : accounts.entrySet()) {
            if (email != null && email.equals(entry.getValue().get("email"))) {
                return entry.getKey();
            }
        }
        return -1;
    }

    private static String message(int code) {
        switch (code) {
            case 0:
                return "";
            case ERR_BAD_SIGN:
                return "bad signature";
            case ERR_NO_ACCOUNT:
                return "no such account";
            case ERR_WRONG_PASSWORD:
                return "wrong password";
            case ERR_TOKEN_EXPIRED:
                return "login expired";
            case ERR_BAD_IDENTITY:
                return "not a valid id number";
            case ERR_WRONG_CODE:
                return "wrong verification code";
            case ERR_ACCOUNT_EXISTS:
                return "account already registered";
            case ERR_BAD_ACCOUNT:
                return "not an email address";
            case ERR_NOT_VERIFIED:
                return "email not verified";
            case ERR_NOT_BOUND:
                return "not bound";
            case ERR_HAS_BINDING:
                return "already bound";
            case ERR_BOUND_ELSEWHERE:
                return "bound to another account";
            case ERR_NEED_CAPTCHA:
                return "captcha required";
            case ERR_BAD_CAPTCHA:
                return "captcha not valid";
            case ERR_SAME_NAME:
                return "same name";
            case ERR_CASHIER_CLOSED:
                return "cashier closed";
            default:
                return "unknown request";
        }
    }

    /**
     * The SLS log token, JSON in and out as the logger posts and parses it: for the app's signed
     * values (sign in upper case, env_id outside it) or a player's app_uid and app_token, new
     * credentials for the app's project and log stores, valid for an hour; else status 401.
     */
    private static void slsToken(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        try {
            Map<String, String> params = parseJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String appId = params.getOrDefault("app_id", "");
            boolean known;
            synchronized (SdkServer.class) {
                Map<String, String> account = accounts.get(parseUid(params.get("app_uid")));
                known = account != null ? account.get("app_token").equals(params.get("app_token")) : params.containsKey("sign")
                        && signed(Map.of("app_id", appId, "os_type", params.getOrDefault("os_type", ""), "channel_id", params.getOrDefault("channel_id", ""),
                        "lang", params.getOrDefault("lang", ""), "version", params.getOrDefault("version", ""),
                        "nonce_str", params.getOrDefault("nonce_str", ""), "sign", params.get("sign").toLowerCase()));
            }
            String endpoint = "127.0.0.1:" + PORT;
            String securityToken = UUID.randomUUID().toString();
            if (known) {
                synchronized (SdkServer.class) {
                    slsTokens.put(securityToken, System.currentTimeMillis() + 3600_000L);
                }
            }
            JSONObject reply = new JSONObject().put("access_key_id", "key-" + appId).put("access_key_secret", UUID.randomUUID().toString())
                    .put("security_token", securityToken).put("expiration_seconds", "3600")
                    .put("endpoint", endpoint).put("expedite_endpoint", endpoint).put("project", "sdk-" + appId)
                    .put("logstore", "sdk-log").put("sdk_error_logstore", "sdk-error-log")
                    .put("project_game", "game-" + appId).put("logstore_game", "game-debug-log");
            status = known ? 200 : 401;
            body = (known ? reply : new JSONObject().put("error", "unauthorized")).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Every SLS token given out so far runs out now, as an hour passing would. */
    public static synchronized void expireSlsTokens() {
        slsTokens.replaceAll((token, expiry) -> 0L);
    }

    /** Whether this SLS security token was given out here and has run out. */
    public static synchronized boolean isSlsTokenExpired(String securityToken) {
        Long expiry = slsTokens.get(securityToken);
        return expiry != null && System.currentTimeMillis() >= expiry;
    }

    /**
     * An Adjust package (session, event, sdk_click, attribution, third_party_sharing, ...) by its
     * path, its parameters in the body or, for a GET, the query: printed as one line
     * "ADJUST <path> ..." with its event token, revenue, currency, callback parameters and deep
     * link, and answered as Adjust parses it: the device's adid (its android_uuid without dashes),
     * a message, the time, and for attribution an organic tracker.
     */
    private static void adjust(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = parse(query != null ? query : form);
        String path = exchange.getRequestURI().getPath();
        StringBuilder line = new StringBuilder("ADJUST " + path);
        for (String key : new String[]{"event_token", "revenue", "currency", "callback_params", "deeplink"}) {
            if (params.containsKey(key)) {
                line.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        System.out.println(line);
        byte[] body;
        try {
            JSONObject reply = new JSONObject().put("adid", params.getOrDefault("android_uuid", "").replace("-", ""))
                    .put("message", path.substring(1) + " tracked").put("timestamp", java.time.Instant.now().toString());
            if (path.equals("/attribution")) {
                reply.put("attribution", new JSONObject().put("tracker_token", params.get("app_token")).put("tracker_name", "Organic"));
            }
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Checks "sign": SHA-256 of the other parameters sorted as k=v& followed by the app id. */
    private static boolean signed(Map<String, String> params) {
        TreeMap<String, String> sorted = new TreeMap<>(params);
        String sign = sorted.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append(params.getOrDefault("app_id", ""));
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equals(sign);
        } catch (Exception e) {
            return false;
        }
    }

    private static Map<String, String> parseJson(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        Map<String, String> params = new HashMap<>();
        for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, json.getString(key));
        }
        return params;
    }

    /**
     * The real-name update: the account whose token is account_token takes real_name (Base64 of
     * its UTF-8, as the app encodes it) and id_card_last4, and gets the name back; the name it has
     * already is ERR_SAME_NAME.
     */
    private static int updateIdentityName(Map<String, String> params, JSONObject data) throws JSONException {
        String name = new String(java.util.Base64.getDecoder().decode(params.getOrDefault("real_name", "")), StandardCharsets.UTF_8);
        for (Map<String, String> account : accounts.values()) {
            if (account.get("app_token").equals(params.get("account_token"))) {
                if (name.equals(account.get("real_name"))) {
                    return ERR_SAME_NAME;
                }
                account.put("real_name", name);
                account.put("id_card_last4", params.get("id_card_last4"));
                data.put("real_name", name);
                return 0;
            }
        }
        return ERR_TOKEN_EXPIRED;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }
}
