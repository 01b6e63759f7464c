/*
 * Logs in through the LoginHandler from HandlerFactory with raw info maps and checks what an
 * observer callback hears from the local SdkServer. The callback is registered on the internal
 * observables before each test and removed after it. The login helper clears the list, starts the
 * login and polls the main looper until the first answer lands. One test logs in by account and
 * password, then again with the token the session store kept; the other checks that refused logins
 * leave the current user as it was.
 */
package com.galnotra.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.LoginCallback;
import com.galnotra.sdk.UserSessionStore;
import com.galnotra.sdk.account.base.handler.LoginHandler;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.handler.HandlerFactory;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.LoginType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LoginCoreTest {
    /**
     * Holds a Long app_uid for each success and an Integer code for each failure, so assertEquals
     * against a long uid or an int error code matches only the right kind of answer.
     */
    private final List<Object> results = new ArrayList<>();
    private final LoginCallback callback = new LoginCallback() {
        @Override
        public void onLoginSuccess(int code, Map<String, String> attrs, JSONObject data) {
            results.add(data.optLong("app_uid"));
        }

        @Override
        public void onLoginFail(int code, Map<String, String> attrs, JSONObject data) {
            results.add(code);
        }
    };

    @Before
    public void startServer() throws Exception {
        SdkServer.start();
        Observables.getInternal().addObserver(callback);
    }

    @After
    public void stop() {
        // Removed so this test's callback does not stay registered on the shared observables after
        // the test ends.
        Observables.getInternal().deleteObserver(callback);
    }

    private Object login(Map<String, String> info, Bundle extra) throws InterruptedException {
        results.clear();
        HandlerFactory.get(LoginHandler.class).login(info, extra);
        // Up to 500 rounds of 10 ms. If nothing has arrived by then, results.get(0) throws and the
        // test fails.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.get(0);
    }

    @Test
    public void accountLoginThenAutoLoginWithTheKeptToken() throws Exception {
        long uid = SdkServer.addAccount("player@example.com", "secret1");
        assertEquals(uid, login(Map.of("type", "1", "auth_type", "0", "account", "player@example.com", "pass", "secret1"), new Bundle()));
        User user = LilithSDK.getInstance().queryCurrentUser();
        assertEquals(uid, user.getAppUid());
        assertEquals(LoginType.TYPE_LILITH_LOGIN, user.getLoginType());
        // The uid is also kept as last_login_ID in the last-account preferences; reading the 0
        // default would mean it was never written.
        assertEquals(uid, RuntimeEnvironment.getApplication()
                .getSharedPreferences(Constants.SPConstants.SP_NAME_LAST_ACCOUNT, 0).getLong("last_login_ID", 0));

        // The session store at index 0 holds the logged-in user with the app token the server
        // issued.
        User kept = ((UserSessionStore) SDKRuntime.getInstance().getStore(0)).getUserById(uid);
        Bundle extra = new Bundle();
        extra.putString("type", "1");
        extra.putString("auth_type", "0");
        // Type 7 logs in with the player id and that token as pass. The extra bundle carries type
        // 1 and auth type 0, the values of the first login, and afterwards the current user's type
        // is still TYPE_LILITH_LOGIN.
        assertEquals(uid, login(Map.of("type", "7", "player_id", String.valueOf(uid), "pass", kept.getAppToken()), extra));
        assertEquals(LoginType.TYPE_LILITH_LOGIN, LilithSDK.getInstance().queryCurrentUser().getLoginType());
    }

    @Test
    public void failedLoginsKeepTheCurrentUser() throws Exception {
        long uid = SdkServer.addAccount("other@example.com", "right");
        User before = LilithSDK.getInstance().queryCurrentUser();
        assertEquals(SdkServer.ERR_WRONG_PASSWORD, login(Map.of("type", "1", "auth_type", "0", "account", "other@example.com", "pass", "wrong"), new Bundle()));
        assertEquals(SdkServer.ERR_TOKEN_EXPIRED, login(Map.of("type", "7", "player_id", String.valueOf(uid), "pass", "stale"), new Bundle()));
        assertEquals(SdkServer.ERR_NO_ACCOUNT, login(Map.of("type", "1", "auth_type", "0", "account", "nobody@example.com", "pass", "x"), new Bundle()));
        // Compared with == so the check requires the same object, and it also holds when no user
        // was logged in and both sides are null.
        assertTrue(before == LilithSDK.getInstance().queryCurrentUser());
    }
}
