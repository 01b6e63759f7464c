/*
 * Exercises login strategies, made by LoginStrategyFactory and by
 * BaseLoginStrategy.createStrategy, against the local SdkServer. Each strategy reports its
 * pre-login step to a PreLoginListener, recorded in preLogins. A finished login reaches the
 * LoginListenerAdapter registered on the internal observables, recorded in logins. The tests read
 * both lists to tell a strategy that stopped early from one that sent its request. setLoginInfo
 * returns the strategy, so setting the info and calling startLogin chain in one statement.
 */
package com.galnotra.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.LoginCallback;
import com.galnotra.sdk.LoginListenerAdapter;
import com.galnotra.sdk.LoginStrategyFactory;
import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.base.strategy.login.AutoLoginStrategy;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.base.strategy.login.EmailLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LoginStrategyTest {
    /**
     * The shared factory instance; the tests ask it for strategies by login type.
     */
    private final LoginStrategyFactory factory = LoginStrategyFactory.getInstance();
    /** What the strategy's listener heard. */
    private final List<String> preLogins = new ArrayList<>();
    /** What the login callback heard. */
    private final List<String> logins = new ArrayList<>();
    private final BaseLoginStrategy.PreLoginListener listener = new BaseLoginStrategy.PreLoginListener() {
        @Override
        public void onSuccess(int errorCode, Map<String, String> info, BaseLoginStrategy strategy) {
            preLogins.add("success " + info.get("type") + "/" + info.get("auth_type"));
        }

        @Override
        public void onFail(int errorCode, Map<String, String> info, BaseLoginStrategy strategy) {
            preLogins.add("fail " + errorCode);
        }
    };
    private Activity activity;
    private LoginCallback callback;

    /**
     * The server starts before the adapter is built and registered, and the new activity backs
     * both the adapter and the strategies.
     */
    @Before
    public void startServer() throws Exception {
        SdkServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        callback = new LoginListenerAdapter(activity) {
            @Override
            public void onSuccess(int code, Map<String, String> attrs, JSONObject data) {
                logins.add("success " + data.optLong("app_uid"));
            }

            @Override
            public void onFail(int code, Map<String, String> attrs, JSONObject data) {
                logins.add("fail " + code);
            }
        };
        Observables.getInternal().addObserver(callback);
    }

    @After
    public void stop() {
        Observables.getInternal().deleteObserver(callback);
    }

    /**
     * Polls in 10 ms rounds, millis / 10 of them, so 5000 gives 500 rounds and 300 gives 30. On
     * timeout it returns quietly and leaves the assertions that follow to fail.
     */
    private void waitFor(List<String> results, int millis) throws InterruptedException {
        for (int i = 0; i < millis / 10 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void emailStrategyLogsIn() throws Exception {
        long uid = SdkServer.addAccount("strategy@example.com", "secret2");
        BaseLoginStrategy strategy = factory.createStrategy(activity, LoginType.TYPE_EMAIL_LOGIN, listener);
        assertTrue(strategy instanceof EmailLoginStrategy);
        assertEquals(LoginType.TYPE_EMAIL_LOGIN, strategy.getType());

        strategy.setLoginInfo(Map.of("account", "strategy@example.com", "pass", "secret2")).startLogin();
        waitFor(logins, 5000);
        // The email strategy hands type 1 and auth type 0 to the listener.
        assertEquals(List.of("success 1/0"), preLogins);
        assertEquals(List.of("success " + uid), logins);
        assertEquals(uid, LilithSDK.getInstance().queryCurrentUser().getAppUid());
    }

    @Test
    public void missingInputFailsWithoutARequest() throws Exception {
        BaseLoginStrategy strategy = factory.createStrategy(activity, LoginType.TYPE_LILITH_LOGIN, listener);
        strategy.setLoginInfo(Map.of("account", "strategy@example.com")).startLogin();
        waitFor(logins, 300);
        // A TYPE_LILITH_LOGIN strategy given an account but no pass fails in the listener with
        // ERR_MISSING_INPUT.
        assertEquals(List.of("fail " + BaseLoginStrategy.ERR_MISSING_INPUT), preLogins);
        // After 300 ms the login callback has heard nothing, so no login went out.
        assertTrue(logins.isEmpty());
    }

    @Test
    public void aStartWithNoTypeGoesOnToItsResult() throws Exception {
        // Built directly with a null first argument, TYPE_NONE and the email strategy class. The
        // wait is on preLogins because only the listener answers here.
        BaseLoginStrategy strategy = BaseLoginStrategy.createStrategy(null, activity, LoginType.TYPE_NONE, EmailLoginStrategy.class, listener);
        strategy.setLoginInfo(Map.of("account", "strategy@example.com")).startLogin();
        waitFor(preLogins, 300);
        // Without a type, the strategy still runs its input check and reports the missing
        // password.
        assertEquals(List.of("fail " + BaseLoginStrategy.ERR_MISSING_INPUT), preLogins);
    }

    @Test
    public void typesWithoutAStrategyGiveNull() {
        // TYPE_VK_LOGIN has no strategy, so the factory returns null rather than throwing.
        assertNull(factory.createStrategy(activity, LoginType.TYPE_VK_LOGIN, listener));
        assertTrue(factory.isLoginTypeSupported(LoginType.TYPE_QUICK_LOGIN));
        assertTrue(factory.isLoginTypeEnabled(LoginType.TYPE_EMAIL_LOGIN));
        // Supported and enabled are separate checks: email is enabled here while
        // TYPE_FACEBOOK_LOGIN is not.
        assertFalse(factory.isLoginTypeEnabled(LoginType.TYPE_FACEBOOK_LOGIN));
        // The cast picks the createStrategy overload that takes a StrategyType, since a bare null
        // would fit the listener overload as well; auto login still yields an AutoLoginStrategy.
        assertTrue(factory.createStrategy(activity, LoginType.TYPE_AUTO_LOGIN, (BaseLoginStrategy.StrategyType) null)
                instanceof AutoLoginStrategy);
    }
}
