/*
 * Walks the account screens as a player would: it types into fields, clicks controls and follows
 * each screen to the next one it starts. SdkServer checks the codes and passwords, and getLastCode
 * returns the code it sent to an address. Accounts are added with hashed passwords, while the
 * screens are given the plain ones. waitFor polls a condition, and advance moves the clock between
 * presses of the same button. Each outcome is read from the text unity() returns, from
 * isFinishing, from toasts or from a changed app token.
 */
package com.galnotra.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.account.abroad.bean.EmailAbroadParams;
import com.galnotra.sdk.special.uiless.UILessChangePassActivity;
import com.galnotra.sdk.special.uiless.UILessForgetPassActivity;
import com.galnotra.sdk.special.uiless.UILessLoginActivity;
import com.galnotra.sdk.special.uiless.UILessMoreFunctionActivity;
import com.galnotra.sdk.special.uiless.UILessRegisterActivity;
import com.galnotra.sdk.special.uiless.UILessResetLoginActivity;
import com.galnotra.sdk.special.uiless.UILessSetPasswordsActivity;
import com.galnotra.sdk.special.uiless.UILessUserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import sdkserver.SdkServer;

/**
 * Passwords on the account screens: the login screen's code and forgot-password links, and the
 * more-functions screen's reset login, set password and change password.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AccountScreensBase {

    /** The login screen in switch mode, with the email checked and its password step showing. */
    private Activity loginScreenAt(String email) throws InterruptedException {
        // Switch mode comes first so that the login screen opens from the host activity.
        LilithSDK.getInstance().startSwitchAccount(activity);
        Activity login = launchNext(activity, UILessLoginActivity.class);
        type(login, R.id.et_lilith_park_abroad_common_login_email, email);
        // Next sends the typed email to be checked. The password step shows only once the answer
        // is back, which the wait below waits for.
        click(login, R.id.btn_lilith_park_abroad_login_next);
        waitFor(() -> login.findViewById(R.id.ll_lilith_park_abroad_login_code_forget).getVisibility() == View.VISIBLE);
        return login;
    }

    /** The login screen's code link: the register screen sends the email a code, which logs in. */
    private void logInByCode(Activity login, String email) throws InterruptedException {
        // The code link opens the register screen, which requests a code for the email as soon as
        // it opens, with no further click.
        click(login, R.id.tv_lilith_park_abroad_login_code);
        Activity register = launchNext(login, UILessRegisterActivity.class);
        waitFor(() -> SdkServer.getLastCode(email) != null);
        // The count-down shows once the answer to the code request is back.
        waitFor(() -> ((TextView) register.findViewById(R.id.tv_abroad_register_count_down)).length() > 0);
        assertEachControlShowsAWord(register);
        // The code typed is the one the server last issued for this address.
        type(register, R.id.et_abroad_register_code, SdkServer.getLastCode(email));
        // Next submits the code; the callers wait on the login's result.
        click(register, R.id.bt_abroad_register_next);
    }

    /** More functions, from the account page that linking opens for a bound account. */
    private Activity moreFunctions() {
        // For a logged-in account, linking opens the login screen, which goes straight on to the
        // user info page.
        LilithSDK.getInstance().switchOrLinkAccount(activity);
        Activity link = launchNext(activity, UILessLoginActivity.class);
        Activity info = launchNext(link, UILessUserInfoActivity.class);
        assertEachControlShowsAWord(info);
        // The other-options row leads to more functions.
        click(info, R.id.rl_abroad_account_other);
        return launchNext(info, UILessMoreFunctionActivity.class);
    }

    @Test
    public void codeLoginFromTheLoginScreen() throws Exception {
        long uid = SdkServer.addAccount("code@example.com", hashed("secret1"));
        Activity login = loginScreenAt("code@example.com");
        logInByCode(login, "code@example.com");
        // The code login ends with a switch-finished message naming this uid, and the login screen
        // closes.
        waitFor(() -> unity().contains("onSwitchAccountFinish {\"guid\":" + uid));
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgotPasswordFromTheLoginScreen() throws Exception {
        long uid = SdkServer.addAccount("forgot@example.com", hashed("secret1"));
        Activity login = loginScreenAt("forgot@example.com");

        click(login, R.id.tv_lilith_park_abroad_login_forget);
        Activity forget = launchNext(login, UILessForgetPassActivity.class);
        assertEachControlShowsAWord(forget);
        // The first press of the send button asks for a code; later presses submit the code and
        // the new password.
        click(forget, R.id.et_abroad_forget_pass_send);
        waitFor(() -> SdkServer.getLastCode("forgot@example.com") != null);
        assertEachControlShowsAWord(forget);
        // A non-digit code goes in first, with the new password already typed.
        type(forget, R.id.et_abroad_register_code, "wrong");
        type(forget, R.id.et_abroad_set_passwords, "newpass1");
        // 600 ms of clock pass between presses of the same button, as before every repeated press
        // in these tests.
        advance(600);
        click(forget, R.id.et_abroad_forget_pass_send);
        // A wrong code is refused.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // Now the server's code goes in, with the same new password still in its field.
        type(forget, R.id.et_abroad_register_code, SdkServer.getLastCode("forgot@example.com"));
        advance(600);
        click(forget, R.id.et_abroad_forget_pass_send);
        // The screen logs in with the new password.
        waitFor(() -> unity().contains("{\"guid\":" + uid));
        assertTrue(forget.isFinishing());
    }

    @Test
    public void resetLoginFromMoreFunctionsByPasswordAndByCode() throws Exception {
        SdkServer.addAccount("reset@example.com", hashed("secret1"));
        logIn(new EmailAbroadParams("reset@example.com", hashed("secret1")));
        // Kept to show that each reset issues a new app token.
        String token = UserManager.getInstance().getCurrentUser().getAppToken();

        Activity more = moreFunctions();
        assertEachControlShowsAWord(more);
        click(more, R.id.tv_lilith_park_more_reset);
        Activity reset = launchNext(more, UILessResetLoginActivity.class);
        // The first Next shows the password step; the second sends the typed password.
        click(reset, R.id.bt_abroad_next);
        assertEachControlShowsAWord(reset);
        type(reset, R.id.et_abroad_login_passwords, "secret1");
        advance(600);
        click(reset, R.id.bt_abroad_next);
        // The dialog the reset raises is answered with its negative button, and the reset then
        // completes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> reset.isFinishing());
        assertEquals("Reset login", toastText());
        String reissued = UserManager.getInstance().getCurrentUser().getAppToken();
        // The token after the reset differs from the one before it.
        assertNotEquals(token, reissued);

        more = moreFunctions();
        click(more, R.id.tv_lilith_park_more_reset);
        Activity byCode = launchNext(more, UILessResetLoginActivity.class);
        click(byCode, R.id.bt_abroad_next);
        advance(600);
        // This time the code link is taken, and the register screen logs in with the emailed code.
        click(byCode, R.id.tv_abroad_code_login);
        Activity register = launchNext(byCode, UILessRegisterActivity.class);
        waitFor(() -> SdkServer.getLastCode("reset@example.com") != null);
        type(register, R.id.et_abroad_register_code, SdkServer.getLastCode("reset@example.com"));
        click(register, R.id.bt_abroad_register_next);
        waitFor(() -> register.isFinishing());
        // The code route also issues a new token.
        assertNotEquals(reissued, UserManager.getInstance().getCurrentUser().getAppToken());
    }

    /** Reset login with no user signed in: an email typed and Next pressed is refused, not a crash. */
    @Test
    public void resetLoginWithoutAUserRefusesTheEmail() {
        UserManager.getInstance().logout();
        // Built straight from its class with no intent, and added to screens like the screens
        // launched in the other tests.
        screens.add(Robolectric.buildActivity(UILessResetLoginActivity.class).setup());
        Activity reset = screens.get(0).get();
        type(reset, R.id.et_abroad_email_or_phone_normal, "nobody@example.com");
        click(reset, R.id.bt_abroad_next);
        // The password step stays hidden, so the email was refused.
        assertEquals(View.GONE, reset.findViewById(R.id.ll_abroad_reset_pass).getVisibility());
    }

    /** A set-password login for a pair the screen does not end (from 3, action 6): its loading still closes. */
    @Test
    public void setPasswordLoginItDoesNotEndClosesItsLoading() throws Exception {
        SdkServer.addAccount("pair@example.com", hashed("secret1"));
        UserManager.getInstance().logout();
        Intent intent = new Intent(activity, UILessSetPasswordsActivity.class).putExtra("from", 3)
                .putExtra("ACTION_TYPE", 6).putExtra("phone", "pair@example.com").putExtra("token", "verified");
        // setup creates, starts and resumes the screen with these extras before it is kept in
        // screens.
        ActivityController<UILessSetPasswordsActivity> set = Robolectric.buildActivity(UILessSetPasswordsActivity.class, intent).setup();
        screens.add(set);
        type(set.get(), R.id.et_abroad_set_passwords, "secret1");
        click(set.get(), R.id.bt_abroad_set_password_send);
        // The login went out behind a loading, which its answer closes (the page's 5 s timer has not run).
        assertNotNull(set.get().loadingDialog);
        waitFor(() -> !set.get().loadingDialog.isShowing());
    }

    @Test
    public void setThenChangePasswordFromMoreFunctions() throws Exception {
        // A null password makes an account that can only be entered by code.
        SdkServer.addAccount("nopass@example.com", null);
        Activity login = loginScreenAt("nopass@example.com");
        logInByCode(login, "nopass@example.com");
        waitFor(() -> login.isFinishing());

        Activity more = moreFunctions();
        // With no password on the account, the change-password row opens the set-password screen.
        click(more, R.id.tv_lilith_park_more_change_pwd);
        Activity set = launchNext(more, UILessSetPasswordsActivity.class);
        assertEachControlShowsAWord(set);
        type(set, R.id.et_abroad_set_passwords, "first1pw");
        click(set, R.id.bt_abroad_set_password_send);
        // The set screen closes once the password is saved.
        waitFor(() -> set.isFinishing());

        // Logged in with it, the account has a password: the same row changes it.
        logIn(new EmailAbroadParams("nopass@example.com", hashed("first1pw")));
        more = moreFunctions();
        click(more, R.id.tv_lilith_park_more_change_pwd);
        // With a password now set, the same row opens the change-password screen instead.
        Activity change = launchNext(more, UILessChangePassActivity.class);
        assertEachControlShowsAWord(change);
        type(change, R.id.et_uiless_old_pass, "first1pw");
        type(change, R.id.et_uiless_new_pass, "second2pw");
        click(change, R.id.bt_uiless_change_pass);
        waitFor(() -> change.isFinishing());
        // The last login uses the new password.
        logIn(new EmailAbroadParams("nopass@example.com", hashed("second2pw")));
    }
}
