/*
 * Drives the account service against the local SdkServer, from a new guest through email binding
 * to an email login, and checks each step's CallResult. Each service call gets a Result, whose get
 * polls the main looper until the one callback arrives, so the steps run in order and each sees
 * the state the one before left. The guest's uid names the email, and the code comes from
 * SdkServer.getLastCode. The same User object is checked before and after the bind, because the
 * bind updates that object.
 */
package com.galnotra.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galnotra.sdk.SdkCore;
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams;
import com.galnotra.sdk.account.abroad.bean.CheckAccountResult;
import com.galnotra.sdk.account.abroad.bean.EmailAbroadParams;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.core.async.CallResult;
import com.galnotra.sdk.core.async.ResultCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {
    private AccountService service;
    private Activity activity;

    /**
     * Runs before each test: the server starts first so the service's calls get answers, and a
     * fresh Robolectric activity is built for the calls that need one.
     */
    @Before
    public void startServer() throws Exception {
        SdkServer.start();
        service = AccountServiceFactory.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Keeps a call's result; get waits for it. */
    private static class Result<T, E> implements ResultCallback<T, E> {
        /**
         * Every onComplete call is kept, not just the first, so that get can tell a single answer
         * from a repeated one.
         */
        private final List<CallResult<? extends T, ? extends E>> results = new ArrayList<>();

        @Override
        public void onComplete(CallResult<? extends T, ? extends E> result) {
            results.add(result);
        }

        CallResult<? extends T, ? extends E> get() throws InterruptedException {
            // Waits at most 500 rounds of 10 ms, about five seconds. Each round idles the main
            // looper so that callbacks posted to the main thread run on this test thread.
            for (int i = 0; i < 500 && results.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Exactly one answer must have come: no answer after the wait, or two answers for one
            // call, fails here.
            assertEquals(1, results.size());
            return results.get(0);
        }

        T data() throws InterruptedException {
            CallResult<? extends T, ? extends E> result = get();
            // The result's toString is the failure message, so an unexpected Error shows its code
            // in the test report.
            assertTrue(result.toString(), result instanceof CallResult.Success);
            return ((CallResult.Success<? extends T, ? extends E>) result).getData();
        }

        CallResult.Error<? extends T, ? extends E> error() throws InterruptedException {
            CallResult<? extends T, ? extends E> result = get();
            assertTrue(result.toString(), result instanceof CallResult.Error);
            return (CallResult.Error<? extends T, ? extends E>) result;
        }
    }

    @Test
    public void guestChecksAndBindsAnEmailThenLogsInWithItsPassword() throws Exception {
        // One object behind both names.
        assertSame(service, SdkCore.getInstance().getService(0));
        assertSame(service, SdkCore.getInstance().getHandler(0));

        // No account on the device: a new guest.
        Result<User, ExtraInfo> login = new Result<>();
        service.loginOrRegister(activity, new AbroadAutoLoginParams(), login);
        User guest = login.data();
        assertEquals(LoginType.TYPE_QUICK_LOGIN, guest.getLoginType());
        assertSame(guest, service.getCurrentUser());
        assertFalse(guest.userInfo.aboradHasBindAnyOne());

        String email = "guest" + guest.getAppUid() + "@example.com";
        Result<CheckAccountResult, Unit> check = new Result<>();
        service.checkAccount(email, check);
        // Before binding, the server reports no account for the address.
        assertFalse(check.data().getHasUid());

        Result<Unit, Unit> sent = new Result<>();
        service.sendCode(email, sent);
        // Called only to wait for the send and assert that it succeeded; the code itself is read
        // from the server afterwards.
        sent.data();
        String code = SdkServer.getLastCode(email);
        // Picks six digits that differ from the sent code, so the bind is sure to be refused: a
        // code of 000000 gives 000001, and any other code gives 000000.
        String wrong = code.equals("000000") ? "000001" : "000000";
        Result<Unit, Unit> bind = new Result<>();
        service.bind(activity, new EmailAbroadParams(email, "secret1", wrong), bind);
        assertEquals(SdkServer.ERR_WRONG_CODE, bind.error().getErrCode());
        // The refused bind leaves the guest without any binding.
        assertFalse(guest.userInfo.aboradHasBindAnyOne());

        bind = new Result<>();
        service.bind(activity, new EmailAbroadParams(email, "secret1", code), bind);
        bind.data();
        assertEquals(email, guest.userInfo.getBindEmail());
        assertTrue(guest.userInfo.isHasPass());
        check = new Result<>();
        service.checkAccount(email, check);
        // After the bind, the same address reports an account.
        assertTrue(check.data().getHasUid());

        // A wrong password fails with the server's code and keeps the user.
        login = new Result<>();
        service.loginOrRegister(activity, new EmailAbroadParams(email, "wrong"), login);
        CallResult.Error<? extends User, ? extends ExtraInfo> error = login.error();
        assertEquals(SdkServer.ERR_WRONG_PASSWORD, error.getErrCode());
        // The error's extra carries the login type that was tried, email, even though the current
        // user is a quick-login guest.
        assertEquals(LoginType.TYPE_EMAIL_LOGIN, error.getExtra().getLoginType());
        assertSame(guest, service.getCurrentUser());

        login = new Result<>();
        service.loginOrRegister(activity, new EmailAbroadParams(email, "secret1"), login);
        // Logging in with the bound email reaches the guest's own account, not a new one, and the
        // current user now has the email as its name.
        assertEquals(guest.getAppUid(), login.data().getAppUid());
        assertEquals(email, service.getCurrentUser().getName());
    }
}
