/*
 * Drives login, account switching and email binding through the SDK's own screens and entry calls.
 * Each test adds server accounts or behaviour with addAccount, requireCaptcha and getLastCode, the
 * last of which returns the code the server sent. It then starts a flow from the game's activity
 * or builds a screen directly, follows each started activity with launchNext, types and clicks,
 * and waits for the line the game should receive. Outcomes are checked on those lines, toasts,
 * dialogs and the current user in UserManager. Screens built directly go into screens so the base
 * class destroys them afterwards.
 */
package com.galnotra.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams;
import com.galnotra.sdk.account.abroad.bean.EmailAbroadParams;
import com.galnotra.sdk.account.ui.LoginPublicationActivity;
import com.galnotra.sdk.account.ui.LoginViewModel;
import com.galnotra.sdk.account.ui.login.Login;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.special.uiless.SendEmailCodeActivity;
import com.galnotra.sdk.special.uiless.UILessAutoLoginActivity;
import com.galnotra.sdk.special.uiless.UILessBindEmailActivity;
import com.galnotra.sdk.special.uiless.UILessLoginActivity;
import com.galnotra.sdk.special.uiless.UILessRegisterActivity;
import com.galnotra.sdk.special.uiless.UILessSetPasswordsActivity;
import com.galnotra.sdk.special.uiless.UILessSwitchActivity;
import com.galnotra.sdk.special.uiless.UILessUserInfoActivity;
import com.tencent.captchasdk.TCaptchaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import sdkserver.SdkServer;

/**
 * The account screens driven as a player would, from the game's activity; what the game hears is
 * read from the UnitySendMessage lines.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AccountScreensBase {

    @Test
    public void silentLoginAsTheLastAccount() throws Exception {
        // addAccount returns the new account's app uid, which the expected guid in the game's
        // message must match.
        long uid = SdkServer.addAccount("silent@example.com", hashed("secret1"));
        // This earlier login saves the account, so startLogin has a last account to log in without
        // any input.
        logIn(new EmailAbroadParams("silent@example.com", hashed("secret1")));

        LilithSDK.getInstance().startLogin(activity);
        launchNext(activity, UILessAutoLoginActivity.class);
        waitFor(() -> unity().contains("onLoginFinish {\"guid\":" + uid));
    }

    @Test
    public void silentLoginWithoutSavedAccountOpensTheLoginScreen() {
        LilithSDK.getInstance().startLogin(activity);
        // With no saved account, the auto-login screen hands off to the switch screen and finishes
        // itself.
        Activity auto = launchNext(activity, UILessAutoLoginActivity.class);
        Activity login = launchNext(auto, UILessSwitchActivity.class);
        assertTrue(auto.isFinishing());
        // The title text shows which mode the switch screen opened in; "Log in" is expected here.
        assertEquals("Log in", ((android.widget.TextView) login.findViewById(R.id.tv_common_title_context)).getText().toString());
    }

    @Test
    public void emailLoginShowsTheServerErrorThenLogsIn() throws Exception {
        long uid = SdkServer.addAccount("login@example.com", hashed("secret1"));
        // startSwitchAccount opens the login screen directly rather than the auto-login screen.
        LilithSDK.getInstance().startSwitchAccount(activity);
        Activity login = launchNext(activity, UILessLoginActivity.class);

        // loginOnScreen types the email, waits for the password field to appear, then submits
        // "wrong".
        loginOnScreen(login, "login@example.com", "wrong");
        // A failed switch still reaches the game as onLoginFailed, carrying the email login type
        // and the server's wrong-password code.
        waitFor(() -> unity().contains("onLoginFailed {\"loginType\":\"TYPE_EMAIL_LOGIN\",\"errCode\":" + SdkServer.ERR_WRONG_PASSWORD));
        assertEquals("wrong password", toastText());

        // The password field is still showing, so only the password is retyped and submitted
        // again.
        type(login, R.id.et_lilith_park_abroad_common_login_pwd, "secret1");
        click(login, R.id.btn_lilith_park_abroad_login_next);
        // A successful switch is reported as onSwitchAccountFinish, not onLoginFinish, and the
        // login screen finishes.
        waitFor(() -> unity().contains("onSwitchAccountFinish {\"guid\":" + uid));
        assertTrue(login.isFinishing());
    }

    /** The publication login page in its host logs in through Login: a wrong password's error shown and heard, then the login. */
    @Test
    public void publicationLoginPage() throws Exception {
        long uid = SdkServer.addAccount("pub@example.com", hashed("secret1"));
        // Built without an intent, the page is the only entry in screens, so screens.get(0)
        // returns it.
        screens.add(Robolectric.buildActivity(LoginPublicationActivity.class).setup());
        Activity page = screens.get(0).get();
        type(page, R.id.emailEditText, "pub@example.com");
        type(page, R.id.passwordEditText, "wrong");
        click(page, R.id.submitCodeButton);
        // The publication page reports the failure the same way as the login screen: the same line
        // and the same toast.
        waitFor(() -> unity().contains("onLoginFailed {\"loginType\":\"TYPE_EMAIL_LOGIN\",\"errCode\":" + SdkServer.ERR_WRONG_PASSWORD));
        assertEquals("wrong password", toastText());

        type(page, R.id.passwordEditText, "secret1");
        click(page, R.id.submitCodeButton);
        waitFor(() -> unity().contains("onLoginFinish {\"guid\":" + uid));
        assertTrue(page.isFinishing());
    }

    /** Logins that replace a third-party sign-in, then an email login, still running: the cancelled ones show and report no failure. */
    @Test
    public void newerLoginCancelsASignInQuietly() throws Exception {
        long uid = SdkServer.addAccount("newer@example.com", hashed("secret1"));
        screens.add(Robolectric.buildActivity(LoginPublicationActivity.class).setup());
        LoginPublicationActivity page = (LoginPublicationActivity) screens.get(0).get();
        // The Login is taken from the page's own LoginViewModel, so the logins below run through
        // the page's state.
        Login login = new ViewModelProvider(page).get(LoginViewModel.class).getLogin();
        List<Throwable> failed = new ArrayList<>();
        // Collects every failure Login reports to the page. Returning Unit.INSTANCE fills the
        // Kotlin function type.
        login.whenRequestFail(page, (e, params) -> {
            failed.add(e);
            return Unit.INSTANCE;
        });
        // The Twitter sign-in is started and never completed; each email login below replaces the
        // one still running.
        login.loginThirdParty(LoginType.TYPE_TWITTER_LOGIN, 0, null);
        login.login(new EmailAbroadParams("newer@example.com", hashed("secret1")), true);
        // The identical second email login replaces the first, so only it can finish.
        login.login(new EmailAbroadParams("newer@example.com", hashed("secret1")), true);
        waitFor(() -> unity().contains("onLoginFinish {\"guid\":" + uid));
        // assertNull holds only if no toast at all was shown, including for the successful login.
        assertNull(ShadowToast.getLatestToast());
        assertTrue(failed.isEmpty());
    }

    @Test
    public void switchAccountFromTheAccountPage() throws Exception {
        SdkServer.addAccount("first@example.com", hashed("secret1"));
        // Only the second account's uid is kept, because the switch must end on it.
        long second = SdkServer.addAccount("second@example.com", hashed("secret2"));
        logIn(new EmailAbroadParams("first@example.com", hashed("secret1")));

        // A bound account goes on to the account page, whose switch button opens the login screen.
        LilithSDK.getInstance().switchOrLinkAccount(activity);
        Activity link = launchNext(activity, UILessLoginActivity.class);
        Activity info = launchNext(link, UILessUserInfoActivity.class);
        // The switch icon on the account page opens the login screen.
        click(info, R.id.iv_abroad_account_switch);
        Activity login = launchNext(info, UILessLoginActivity.class);

        // The plain password is typed here, while the server account was added with
        // hashed("secret2"), so the login screen must hash it the same way for the switch to
        // succeed.
        loginOnScreen(login, "second@example.com", "secret2");
        waitFor(() -> unity().contains("onSwitchAccountFinish {\"guid\":" + second));
        assertEquals(second, UserManager.getInstance().getCurrentUser().getAppUid());
    }
    /** The login after the bind is asked for a captcha: its dialog shows and the login is sent again with the ticket. */
    @Test
    public void guestBindsAnEmailPassingACaptcha() throws Exception {
        // An empty AbroadAutoLoginParams logs in a guest; guest gives the uid that the bind result
        // must carry.
        User guest = logIn(new AbroadAutoLoginParams());
        // Putting the uid in the email keeps the address different for each guest.
        String email = "bind" + guest.getAppUid() + "@example.com";

        LilithSDK.getInstance().startBindEmailUseSDK(activity);
        Activity bindEmail = launchNext(activity, UILessBindEmailActivity.class);
        // Every visible clickable view and text field must show a text, a hint or a content
        // description.
        assertEachControlShowsAWord(bindEmail);
        type(bindEmail, R.id.et_abroad_forget_pass, email);
        click(bindEmail, R.id.et_abroad_forget_pass_send);
        // The register screen starts asynchronously after the send, so waitFor polls before
        // launchNext reads it.
        waitFor(() -> shadowOf(bindEmail).peekNextStartedActivity() != null);
        Activity register = launchNext(bindEmail, UILessRegisterActivity.class);
        // The code reaches the server after the register screen opens, so its arrival is awaited
        // separately.
        waitFor(() -> SdkServer.getLastCode(email) != null);
        type(register, R.id.et_abroad_register_code, SdkServer.getLastCode(email));
        click(register, R.id.bt_abroad_register_next);
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        Activity password = launchNext(register, UILessSetPasswordsActivity.class);
        // The captcha is required only from here on, so the code step passes and the login after
        // the password step is the one asked.
        SdkServer.requireCaptcha();
        type(password, R.id.et_abroad_set_passwords, "secret3");
        click(password, R.id.bt_abroad_set_password_send);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TCaptchaDialog);
        // No bind result may reach the game while the captcha dialog is open.
        assertFalse(unity().contains("onBindFinish"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> unity().contains("onBindFinish {\"isSuccess\":true,\"guid\":" + guest.getAppUid()));
        assertEquals(email, UserManager.getInstance().getCurrentUser().userInfo.getBindEmail());
        // The set-password screen's auto login keeps the account as an email account, and a later silent login logs it in.
        assertEquals(LoginType.TYPE_LILITH_LOGIN, UserManager.getInstance().getCurrentUser().getLoginType());
        // This silent login uses the saved account and must log in the same guest uid.
        LilithSDK.getInstance().startLogin(activity);
        launchNext(activity, UILessAutoLoginActivity.class);
        waitFor(() -> unity().contains("onLoginFinish {\"guid\":" + guest.getAppUid()));
    }

    /**
     * A guest whose account has a password links an email by its code alone (from 3, action 4):
     * the set-password screen binds at once, and the login after it uses that code.
     */
    @Test
    public void guestWithAPasswordLinksAnEmailByItsCode() throws Exception {
        User guest = logIn(new AbroadAutoLoginParams());
        // This marks only the local user object as having a password, which is what steers the
        // screens below.
        UserManager.getInstance().getCurrentUser().userInfo.setHasPass(true);
        String email = "code" + guest.getAppUid() + "@example.com";
        // The "phone" extra carries the email, so no address is typed on the bind screen.
        Intent intent = new Intent(activity, UILessBindEmailActivity.class)
                .putExtra("ACTION_TYPE", 4).putExtra("FROM_TYPE", 3).putExtra("phone", email);
        screens.add(Robolectric.buildActivity(UILessBindEmailActivity.class, intent).setup());
        // The bind screen starts the register screen and sends the code with no tap, so launchNext
        // and getLastCode follow directly.
        Activity register = launchNext(screens.get(0).get(), UILessRegisterActivity.class);
        waitFor(() -> SdkServer.getLastCode(email) != null);
        type(register, R.id.et_abroad_register_code, SdkServer.getLastCode(email));
        click(register, R.id.bt_abroad_register_next);
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        Activity password = launchNext(register, UILessSetPasswordsActivity.class);
        // The set-password screen finishes by itself; no password is typed before the bind email
        // is checked.
        waitFor(password::isFinishing);
        assertEquals(email, UserManager.getInstance().getCurrentUser().userInfo.getBindEmail());
    }

    @Test
    public void bindingAnEmailOfAnotherAccountStopsAtTheFirstStep() throws Exception {
        // The email already belongs to another account, while the current user is a new guest.
        SdkServer.addAccount("taken@example.com", hashed("secret1"));
        logIn(new AbroadAutoLoginParams());

        // The game activity's own entry opens the same bind screen as the SDK call.
        activity.OnSDKStartBindEmail();
        Activity bindEmail = launchNext(activity, UILessBindEmailActivity.class);
        type(bindEmail, R.id.et_abroad_forget_pass, "taken@example.com");
        click(bindEmail, R.id.et_abroad_forget_pass_send);
        // The refusal arrives only as a toast, and the screen starts nothing more.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This account is already linked.", toastText());
        assertNull(shadowOf(bindEmail).peekNextStartedActivity());
    }

    /** The game's own calls: a code sent, a wrong code refused, then the email bound with the right one. */
    @Test
    public void gameSendsACodeAndBindsTheEmail() throws Exception {
        User guest = logIn(new AbroadAutoLoginParams());
        String email = "game" + guest.getAppUid() + "@example.com";

        // startSendEmailCode only sends a code; the game hears the outcome as onSendEmailCode.
        LilithSDK.getInstance().startSendEmailCode(activity, email);
        launchNext(activity, SendEmailCodeActivity.class);
        waitFor(() -> unity().contains("onSendEmailCode {\"isSuccess\":true"));
        // The first code screen is destroyed now so that it does not handle the next call. Screens
        // already destroyed are skipped when closeScreens runs again at the end.
        closeScreens();

        LilithSDK.getInstance().startBindEmail(activity, email, "wrong");
        launchNext(activity, SendEmailCodeActivity.class);
        // A wrong code gives isSuccess false with the server's wrong-code error.
        waitFor(() -> unity().contains("onBindEmailFinish {\"isSuccess\":false,\"errorCode\":" + SdkServer.ERR_WRONG_CODE));
        closeScreens();

        // getLastCode returns the code from the first call, so this bind uses the right code.
        LilithSDK.getInstance().startBindEmail(activity, email, SdkServer.getLastCode(email));
        launchNext(activity, SendEmailCodeActivity.class);
        waitFor(() -> unity().contains("onBindEmailFinish {\"isSuccess\":true"));
        assertEquals(email, UserManager.getInstance().getCurrentUser().userInfo.getBindEmail());
    }
}
