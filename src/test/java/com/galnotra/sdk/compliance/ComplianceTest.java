/*
 * Exercises the compliance service with a logged-in player: the heartbeat schedule, identity
 * checks on the domestic and Vietnamese forms, the reactions to abuse-prevention result
 * broadcasts, and the pending auth screen. Each test logs in through the base class's logIn. It
 * then reads what callbacks, UserManager, started intents or dialogs recorded. Asynchronous
 * answers are polled with waitFor, and scheduled work is moved on with advance.
 */
package com.galnotra.sdk.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galnotra.sdk.BindResultCallback;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.spi.ServiceManager;
import com.galnotra.sdk.account.AccountScreensBase;
import com.galnotra.sdk.compliance.identify.bean.AbroadIdentifyParams;
import com.galnotra.sdk.compliance.identify.bean.DomesticIdentifyParams;
import com.galnotra.sdk.compliance.identify.interfaces.IIdentifyParams;
import com.galnotra.sdk.compliance.identify.interfaces.IdentifyCallback;
import com.galnotra.sdk.special.uiless.UILessAutoLoginActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.galnotra.sdk.R;
import com.galnotra.sdk.base.activity.SDKBrowserActivity;
import com.galnotra.sdk.base.pupauth.PupAuthManager;
import com.galnotra.sdk.base.web.WebViewParams;
import com.galnotra.sdk.common.constant.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

/**
 * The compliance jobs: the heartbeat and identity checks from the service the game looks up, the
 * abuse-prevention results from the SDK's result broadcasts, the auth screen from its manager.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplianceTest extends AccountScreensBase {

    /**
     * Looked up from ServiceManager when the test instance is built, so it is resolved before any
     * test body runs.
     */
    private final ComplianceService service = ServiceManager.getInstance().get(ComplianceService.class);

    @Test
    public void heartBeatGoesAfterLoginOnItsScheduleUntilCancelled() throws Exception {
        // Each beat is flattened to "success code data", so one assertEquals compares everything
        // the callback received.
        List<String> beats = new ArrayList<>();
        List<Integer> binds = new ArrayList<>();
        BindResultCallback bind = new BindResultCallback() {
            @Override
            public void onSuccess(int code, Map<String, String> attrs, JSONObject data) {
                binds.add(code);
            }
        };
        // Registered on the shared SDKRuntime for the whole test and deleted at its end. The empty
        // binds check shows that neither login nor heartbeats produce a bind result.
        SDKRuntime.getInstance().addObserver(bind);
        service.setHeartBeatCallback((success, code, data) -> beats.add(success + " " + code + " " + data));
        User user = logIn(new AbroadAutoLoginParams());
        // Logging in through logIn alone starts no heartbeat; the beats only come after the
        // startLogin and auto-login activity that follow.
        assertTrue(beats.isEmpty());
        LilithSDK.getInstance().startLogin(activity);
        launchNext(activity, UILessAutoLoginActivity.class);
        // Waits for both the first beat and the VIP info because the next two assertions read each
        // of them. The beat's data is the user's app_uid as JSON.
        waitFor(() -> beats.size() == 1 && UserManager.getInstance().getVipInfo() != null);
        assertEquals("true 0 {\"app_uid\":" + user.getAppUid() + "}", beats.get(0));
        assertEquals(user.getAppUid(), UserManager.getInstance().getVipInfo().getVipId());
        // Advancing 60 000 ms of scheduled time gives exactly one more beat.
        advance(60_000);
        waitFor(() -> beats.size() == 2);
        service.cancelHeartBeat();
        // After cancelHeartBeat, two further intervals plus 300 ms of real sleep give any late
        // beat time to arrive before the count is checked.
        advance(120_000);
        Thread.sleep(300);
        assertEquals(2, beats.size());
        assertTrue(binds.isEmpty());
        SDKRuntime.getInstance().deleteObserver(bind);
    }

    /** What an identity check's callback heard. */
    private static class Heard implements IdentifyCallback {
        /**
         * Every callback is kept in arrival order, so comparing the list's toString checks both
         * which callback fired and that it fired once.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSuccess(User user) {
            calls.add("success " + user.getAppUid());
        }

        @Override
        public void onFail(int code, String msg) {
            calls.add("fail " + code);
        }
    }

    /**
     * Returns as soon as any callback has arrived. A single success reads as "[success <appUid>]".
     */
    private List<String> identify(IIdentifyParams params) throws InterruptedException {
        Heard heard = new Heard();
        service.identify(activity, params, heard);
        waitFor(() -> !heard.calls.isEmpty());
        return heard.calls;
    }

    private static AbroadIdentifyParams vietnam(String id) {
        // Only the id varies between callers. Twelve digits passes the local check; 8 digits, 10
        // digits or a letter fails it.
        return new AbroadIdentifyParams("Nguyen Van A", "1990-03-07", id, "1", "Ha Noi", "2015-01-01", "a@example.com", "0900000000");
    }

    @Test
    public void domesticCheckMarksTheUserIdentified() throws Exception {
        User user = logIn(new AbroadAutoLoginParams());
        assertEquals("[success " + user.getAppUid() + "]", identify(new DomesticIdentifyParams("Li Lei", "11010519900307123X")).toString());
        // Besides the callback, the check updates userInfo on UserManager's current user.
        assertTrue(UserManager.getInstance().getCurrentUser().userInfo.isIdentified());
    }

    @Test
    public void vietnamCheckSendsAValidIdAndMarksTheUserIdentified() throws Exception {
        User user = logIn(new AbroadAutoLoginParams());
        assertEquals("[success " + user.getAppUid() + "]", identify(vietnam("123456789012")).toString());
        assertTrue(UserManager.getInstance().getCurrentUser().userInfo.isIdentified());
    }

    @Test
    public void checksFailAtOnceWithoutDetailsOrUserAndOnTheServersRefusal() throws Exception {
        // With no user, the failure -3 arrives before identify returns, so the list is read
        // without waitFor.
        UserManager.getInstance().logout();
        Heard noUser = new Heard();
        service.identify(activity, new DomesticIdentifyParams("Li Lei", "11010519900307123X"), noUser);
        assertEquals("[fail -3]", noUser.calls.toString());
        logIn(new AbroadAutoLoginParams());
        Heard noName = new Heard();
        service.identify(activity, new DomesticIdentifyParams("", "11010519900307123X"), noName);
        // An empty name fails synchronously with 10021002, the same code as the malformed
        // Vietnamese ids below.
        assertEquals("[fail 10021002]", noName.calls.toString());
        // A Vietnamese id of another length, or not all digits, is refused before any request.
        for (String id : new String[]{"12345678", "12345678A", "1234567890"}) {
            Heard invalid = new Heard();
            service.identify(activity, vietnam(id), invalid);
            assertEquals("[fail 10021002]", invalid.calls.toString());
        }
        // A six-character domestic id passes the local check and goes to the server, whose refusal
        // arrives asynchronously. That is why this call uses identify and its waitFor.
        assertEquals("[fail " + SdkServer.ERR_BAD_IDENTITY + "]", identify(new DomesticIdentifyParams("Li Lei", "110105")).toString());
        assertTrue(!UserManager.getInstance().getCurrentUser().userInfo.isIdentified());
    }

    /** The SDK's result broadcast of this type, and the alert it showed, if any. */
    private AlertDialog sendAbuseResult(int type) {
        // The action comes from Constants.BroadcastConstants.getRequiredAction for this activity;
        // the "type" extra selects the reaction.
        activity.sendBroadcast(new Intent(Constants.BroadcastConstants.getRequiredAction(activity)).putExtra("type", type));
        // Idling the main looper delivers the broadcast and lets any dialog or activity start
        // happen before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
    }

    @Test
    public void abuseResultsOpenTheIdentityPageOrTheLimitAlertThatEndsTheGame() throws Exception {
        logIn(new AbroadAutoLoginParams());
        // Type 26 for an unidentified user starts the Vietnamese identity page rather than an
        // alert, so the intent is checked next.
        assertNull(sendAbuseResult(26));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.galnotra.sdk.action.identify.vietnam", page.getAction());
        assertEquals("http://127.0.0.1:8641/identity?showSwitchAccount=1&showBack=0",
                ((WebViewParams) page.getSerializableExtra("extra_params")).getUrl());
        AlertDialog alert = sendAbuseResult(62);
        assertEquals(activity.getString(R.string.lilith_sdk_vietnam_once_limit), shadowOf(alert).getMessage().toString());
        // Confirming the type 62 alert both finishes the activity and kills the process, which
        // ShadowProcess records.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void identifiedUserGetsNoPageAndOtherResultsNoAlert() throws Exception {
        // The user is marked identified directly on the returned userInfo. After that, types 26,
        // 27, 28 and 55 neither show an alert nor start a page.
        logIn(new AbroadAutoLoginParams()).userInfo.setIdentified(true);
        for (int type : new int[]{26, 27, 28, 55}) {
            assertNull(sendAbuseResult(type));
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Type 63 still alerts, with the one-day limit text, for an identified user.
        assertEquals(activity.getString(R.string.lilith_sdk_vietnam_one_day_limit), shadowOf(sendAbuseResult(63)).getMessage().toString());
    }

    private void assertAuthScreenStarted() {
        // Consumes the next started intent, so each call checks a different start.
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(SDKBrowserActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8641/pup_auth", ((WebViewParams) screen.getSerializableExtra("extra_params")).getUrl());
    }

    @Test
    public void authScreenOpensAtOnceForALoggedInUser() throws Exception {
        logIn(new AbroadAutoLoginParams());
        // With a user present, the screen starts synchronously, without idling or waiting.
        PupAuthManager.INSTANCE.onReadyShow("scan_code");
        assertAuthScreenStarted();
    }

    @Test
    public void authScreenWithoutUserWaitsForTheNextLogin() throws Exception {
        logIn(new AbroadAutoLoginParams());
        // Only the current user is cleared, so onReadyShow finds no user and has to hold the
        // screen until the next login.
        UserManager.getInstance().setUser(null);
        PupAuthManager.INSTANCE.onReadyShow("scan_code");
        assertNull(shadowOf(activity).getNextStartedActivity());
        LilithSDK.getInstance().startLogin(activity);
        launchNext(activity, UILessAutoLoginActivity.class);
        // peek rather than get leaves the intent for assertAuthScreenStarted to consume.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertAuthScreenStarted();
    }
}
