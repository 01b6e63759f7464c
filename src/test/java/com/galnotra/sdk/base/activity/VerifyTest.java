/*
 * Opens the two captcha screens, VerifyServiceActivity and LilithCaptchaActivity, straight from
 * intents and answers the TCaptchaDialog each shows with Verify or Cancel. In the login flow a
 * verify screen has SdkServer check the ticket and reports to Unity and through broadcasts;
 * outside it, the screen returns ticket and randstr as its activity result. The captcha check
 * screen has the ticket checked and reports to Unity. Every screen is opened with open and, once
 * finished, destroyed with closeLast, which takes the last entry of screens, so each answer must
 * follow the open of the screen it answers.
 */
package com.galnotra.sdk.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.galnotra.sdk.account.AccountScreensBase;
import com.galnotra.sdk.common.constant.Constants;
import com.tencent.captchasdk.TCaptchaDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import sdkserver.SdkServer;

/** The captcha screens the host opens: the verify service's and the captcha check's. */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest extends AccountScreensBase {

    /**
     * setClass fills in the target, so callers pass only the extras; adding to screens is what
     * lets closeLast find the screen.
     */
    private <T extends Activity> T open(Class<T> type, Intent extras) {
        ActivityController<T> screen = Robolectric.buildActivity(type, extras.setClass(activity, type)).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * The context becomes "ctx-" plus the flag, so results can be traced: flag "first" comes back
     * as nonce "ctx-first" and msg "first".
     */
    private VerifyServiceActivity openVerify(boolean isLogin, String flag) {
        return open(VerifyServiceActivity.class, new Intent().putExtra("serviceType", "qq").putExtra("isLogin", isLogin)
                .putExtra("notifyUrl", "http://127.0.0.1:8641/notify").putExtra("context", "ctx-" + flag).putExtra("flag", flag));
    }

    /** The captcha dialog's Verify (BUTTON_POSITIVE) or Cancel tapped. */
    private void answerCaptcha(Activity screen, int button) throws InterruptedException {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The latest dialog must be the showing captcha dialog, otherwise the button tapped would
        // belong to some other dialog.
        assertTrue(dialog instanceof TCaptchaDialog && dialog.isShowing());
        dialog.getButton(button).performClick();
        // The outcome is reached asynchronously, so the screen is awaited to finish before it is
        // destroyed.
        waitFor(screen::isFinishing);
        closeLast();
    }

    /** The screen opened last goes away once it finished, as Android destroys it. */
    private void closeLast() {
        screens.get(screens.size() - 1).pause().stop().destroy();
    }

    /**
     * Intents without a type extra read as -1 and are left out by this filter.
     */
    private List<Intent> broadcasts(int type) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> i.getIntExtra("type", -1) == type).collect(Collectors.toList());
    }

    @Test
    public void loginFlowHasTheServerVerifyTheTicketAndUnityHearsTheFlag() throws Exception {
        VerifyServiceActivity screen = openVerify(true, "first");
        answerCaptcha(screen, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> unity().contains("verifyServerCall {\"success\":true"));
        // On success expire is 0, the nonce echoes the context and msg echoes the flag.
        assertTrue(unity().contains("\"nonce\":\"ctx-first\",\"expire\":0,\"msg\":\"first\"}"));
        Intent outside = broadcasts(Constants.BroadcastConstants.TYPE_OUTSIDE_VERIFY_SERVICE_CALLBACK).get(0);
        assertEquals(Constants.BroadcastConstants.getRequiredOutsideAction(activity), outside.getAction());
        assertEquals("first", outside.getStringExtra("flag"));
        // The token sent outside matches the token of the first type-31 broadcast.
        assertEquals(broadcasts(31).get(0).getStringExtra("token"), outside.getStringExtra("token"));
        // The screen's work state: on at its start, off once, at its end.
        List<Intent> state = broadcasts(Constants.BroadcastConstants.TYPE_VERIFY_SERVICE_WORK_STATE);
        // Exactly two work-state broadcasts: the first carries success true, for the screen
        // starting work.
        assertEquals(2, state.size());
        assertTrue(state.get(0).getBooleanExtra("success", false));
    }

    @Test
    public void outsideTheLoginFlowTheResultCarriesTicketAndRandstr() throws Exception {
        VerifyServiceActivity screen = openVerify(false, "");
        answerCaptcha(screen, DialogInterface.BUTTON_POSITIVE);
        // Outside the login flow the screen finishes with result code 10001 and puts its outcome
        // in the result intent.
        assertEquals(10001, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertTrue(result.getBooleanExtra("verify_state", false));
        // Both values come back as 36-character strings.
        assertEquals(36, result.getStringExtra("ticket").length());
        assertEquals(36, result.getStringExtra("randstr").length());
    }

    @Test
    public void captchaScreenHasTheTicketCheckedAndUnityHears() throws Exception {
        // The captcha check screen is opened with no extras.
        LilithCaptchaActivity screen = open(LilithCaptchaActivity.class, new Intent());
        answerCaptcha(screen, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> unity().contains("onCaptchaResultCallback {\"result\":true,\"errCode\":0,\"msg\":\""));
    }

    /** A cancelled captcha and a ticket the captcha did not give, or gave and was checked before, fail with their codes. */
    @Test
    public void failedCaptchasAndInvalidTicketsEndWithTheirErrorCodes() throws Exception {
        VerifyServiceActivity cancelled = openVerify(true, "cancel");
        answerCaptcha(cancelled, DialogInterface.BUTTON_NEGATIVE);
        // A cancel gives an empty token and nonce, expire -1001, and still echoes the flag as msg.
        assertTrue(unity().contains("verifyServerCall {\"success\":false,\"token\":\"\",\"nonce\":\"\",\"expire\":-1001,\"msg\":\"cancel\"}"));
        // The same -1001 reaches the outside broadcast as error_code.
        assertEquals(-1001, broadcasts(Constants.BroadcastConstants.TYPE_OUTSIDE_VERIFY_SERVICE_CALLBACK).get(0).getIntExtra("error_code", 0));

        VerifyServiceActivity forged = openVerify(true, "forged");
        // Feeds the verify listener a success reply (ret 0) with a ticket no captcha issued, so
        // the server check fails and its error code lands in expire.
        forged.verifyListener.onVerifyCallback(new JSONObject().put("ret", 0).put("ticket", "forged").put("randstr", "x"));
        waitFor(() -> unity().contains("\"expire\":" + SdkServer.ERR_BAD_CAPTCHA + ",\"msg\":\"forged\"}"));

        LilithCaptchaActivity cancelledCheck = open(LilithCaptchaActivity.class, new Intent());
        answerCaptcha(cancelledCheck, DialogInterface.BUTTON_NEGATIVE);
        // A cancelled check reports result false, errCode -1001 and an empty msg.
        assertTrue(unity().contains("onCaptchaResultCallback {\"result\":false,\"errCode\":-1001,\"msg\":\"\"}"));

        // A ticket the captcha gave (here returned outside the login flow) passes its check once.
        VerifyServiceActivity outside = openVerify(false, "");
        answerCaptcha(outside, DialogInterface.BUTTON_POSITIVE);
        String ticket = shadowOf(outside).getResultIntent().getStringExtra("ticket");
        // The same ticket is checked twice: the first check passes and the second is rejected.
        for (int i = 0; i < 2; i++) {
            LilithCaptchaActivity check = open(LilithCaptchaActivity.class, new Intent());
            // Calls the screen's success listener directly with the ticket and randstr from the
            // outside result, skipping the dialog.
            check.captchaManagerListener.onSuccess("qq", ticket, shadowOf(outside).getResultIntent().getStringExtra("randstr"));
            waitFor(check::isFinishing);
            // Destroying each check screen keeps closeLast pointed at the newest screen on the
            // next pass.
            closeLast();
        }
        assertTrue(unity().contains("onCaptchaResultCallback {\"result\":true,\"errCode\":0,\"msg\":\"" + ticket + "\"}"));
        // The second check fails with ERR_BAD_CAPTCHA because the ticket was already used.
        assertTrue(unity().contains("onCaptchaResultCallback {\"result\":false,\"errCode\":" + SdkServer.ERR_BAD_CAPTCHA + ","));
    }
}
