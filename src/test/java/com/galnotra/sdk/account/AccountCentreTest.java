/*
 * Tests the account centre screens after an email login. Each test adds accounts with
 * SdkServer.addAccount, logs in through logIn, and opens the account page with accountCentre. It
 * then taps rows and buttons, following each started screen with launchNext. Results are read from
 * the current user, the saved auto-login users, dialogs and the messages sent to the game. Every
 * screen that is opened lands in screens, so the base class destroys it after the test.
 */
package com.galnotra.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotra.sdk.CaptchaManager;
import com.galnotra.sdk.GamesService;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.SdkCore;
import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.account.abroad.bean.EmailAbroadParams;
import com.galnotra.sdk.base.activity.LocalAccountsActivity;
import com.galnotra.sdk.base.autologin.AutoLoginUtil;
import com.galnotra.sdk.base.model.AutoLoginUser;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.special.uiless.UILessLoginActivity;
import com.galnotra.sdk.special.uiless.UILessMoreFunctionActivity;
import com.galnotra.sdk.special.uiless.UILessMoreLoginActivity;
import com.galnotra.sdk.special.uiless.UILessUserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;
import sh.lilith.lilithpsp.LilithPSP;
import sh.lilith.lilithpsp.PSPMainActivity;

/** The account centre (account page, other login ways, more functions, local accounts), as a player uses it. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest extends AccountScreensBase {
    /**
     * switchOrLinkAccount starts the login activity, which for a logged-in user goes straight on
     * to the user-info screen; both launchNext calls check the class before building each
     * activity.
     */
    private Activity accountCentre() {
        LilithSDK.getInstance().switchOrLinkAccount(activity);
        return launchNext(launchNext(activity, UILessLoginActivity.class), UILessUserInfoActivity.class);
    }

    @Test
    public void accountCentreLinksTwitter() throws Exception {
        SdkServer.addAccount("centre@example.com", hashed("secret1"));
        User user = logIn(new EmailAbroadParams("centre@example.com", hashed("secret1")));
        Activity info = accountCentre();
        ListView rows = info.findViewById(R.id.lv_abroad_account_info);
        // getView with a null convertView builds the row straight from the adapter, so the list
        // needs no layout. Row 0 of an email-only account offers to link Twitter.
        assertEquals("Link Twitter", ((TextView) rows.getAdapter().getView(0, null, rows)).getText().toString());

        // Twitter's sign-in page; the user signs in and the page goes on to the app's callback address.
        tapRow(info, R.id.lv_abroad_account_info, 0);
        // The user name is sent as the oauth_verifier of the callback address.
        signInToTwitter(info, "alice");
        // The bind result arrives asynchronously, so waitFor polls the main looper until the
        // success line carries this user's app uid.
        waitFor(() -> unity().contains("onBindFinish {\"isSuccess\":true,\"guid\":" + user.getAppUid()));
        assertTrue(UserManager.getInstance().getCurrentUser().userInfo.containsLoginType(LoginType.TYPE_TWITTER_LOGIN));

        // Opened again, the page shows it linked; its last row (after Twitter and Steam) opens the
        // other login ways.
        info.finish();
        Activity again = accountCentre();
        ListView linked = again.findViewById(R.id.lv_abroad_account_info);
        assertEquals("Twitter (linked)", ((TextView) linked.getAdapter().getView(0, null, linked)).getText().toString());
        // tapRow idles the main looper, so the started activity is already queued when launchNext
        // reads it.
        tapRow(again, R.id.lv_abroad_account_info, 2);
        launchNext(again, UILessMoreLoginActivity.class);

        // Play Games params (no "account") bind as a third-party account, not as an email.
        ((GamesService) SdkCore.getInstance().getService(2)).bind(new HashMap<>(Map.of("type", "14", "player_id", "pg1")), null);
        waitFor(() -> UserManager.getInstance().getCurrentUser().userInfo.containsLoginType(LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN));
    }

    /** A captcha the account page asks for during a bind, closed by the player, stays closed. */
    @Test
    public void accountPageCaptchaClosedStaysClosed() throws Exception {
        SdkServer.addAccount("captcha@example.com", hashed("secret1"));
        logIn(new EmailAbroadParams("captcha@example.com", hashed("secret1")));
        // The cast is needed for bindCaptchaListener, which ties the captcha to this screen's own
        // bind handling.
        UILessUserInfoActivity info = (UILessUserInfoActivity) accountCentre();
        CaptchaManager.getInstance().startCaptcha(info, "qq", "", "", "", false, info.bindCaptchaListener());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs any work posted by the close, so a reopened dialog would already be showing
        // at the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void moreFunctionsClosesTheAccountAndListsLocalAccounts() throws Exception {
        SdkServer.addAccount("first@example.com", hashed("secret1"));
        logIn(new EmailAbroadParams("first@example.com", hashed("secret1")));
        SdkServer.addAccount("more@example.com", hashed("secret1"));
        // Two logins leave two saved accounts. current keeps the second account's app uid, which
        // is the one expected to remain after the removal.
        long current = logIn(new EmailAbroadParams("more@example.com", hashed("secret1"))).getAppUid();
        Activity info = accountCentre();
        click(info, R.id.rl_abroad_account_other);
        Activity more = launchNext(info, UILessMoreFunctionActivity.class);

        // Close account: the customer service page, told why it opened (the module started on
        // this test's application, as in a new process).
        LilithPSP.init(RuntimeEnvironment.getApplication(), true);
        click(more, R.id.tv_lilith_park_more_unregister);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PSPMainActivity.class.getName(), page.getComponent().getClassName());
        // The page is built from the captured intent and added to screens, so closeScreens
        // destroys it after the test.
        ActivityController<PSPMainActivity> psp = Robolectric.buildActivity(PSPMainActivity.class, page).setup();
        screens.add(psp);
        ViewGroup content = psp.get().findViewById(android.R.id.content);
        // The web view is the first child of the content frame, and its last loaded address
        // carries ext_info.
        Uri url = Uri.parse(shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        // The JSON is compared as exact text, so key order and spacing matter.
        assertEquals("{\"source\":2,\"action\":\"close_account\"}", url.getQueryParameter("ext_info"));

        // Local accounts: the current one marked, the other one removed after confirming.
        click(more, R.id.tv_lilith_park_local_accounts);
        Activity local = launchNext(more, LocalAccountsActivity.class);
        RecyclerView list = local.findViewById(R.id.recyclerView);
        // A RecyclerView creates child views only after measure and layout, so it is laid out at
        // 1000 by 1000 before getChildAt is used.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Email", ((TextView) list.getChildAt(0).findViewById(R.id.loginDesc)).getText().toString());
        // Child 0 is the current account; its remove icon is disabled, so it cannot remove itself.
        // Child 1 is the other account.
        assertFalse(list.getChildAt(0).findViewById(R.id.actionIcon).isEnabled());
        list.getChildAt(1).findViewById(R.id.actionIcon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // The saved auto-login list must also drop the removed account, not just the adapter,
        // leaving only current.
        assertEquals(List.of(current), AutoLoginUtil.INSTANCE.getReversedAutoLoginUsers().stream().map(AutoLoginUser::getAppUid).toList());
    }
}
