/*
 * Drives Twitter linking, Twitter login and the third-party token screen through the SDK's UI-less
 * account screens. Each flow starts with a guest logged in by an empty AbroadAutoLoginParams,
 * opens a screen through an SDK call or builds it directly, taps the first row of the third-party
 * list and signs in to Twitter as a named user. Results are checked against the text gathered by
 * unity(), waiting for the matching callback string because sign-in finishes asynchronously.
 * Screens built here are added to screens next to the ones launchNext opens.
 */
package com.galnotra.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.UserSession;
import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.UserSessionStore;
import com.galnotra.sdk.abroad.activity.GetThirdPartyTokenActivity;
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.special.uiless.UILessBindActivity;
import com.galnotra.sdk.special.uiless.UILessLoginActivity;
import com.galnotra.sdk.special.uiless.UILessUserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Third-party accounts from the account screens: Twitter login, Twitter bind, the token screen. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyTest extends AccountScreensBase {

    @Test
    public void loginScreenLinksAndLogsInWithTwitter() throws Exception {
        // Linking (the game's startBindAccount): the Twitter row binds a Twitter user to the guest.
        User guest = logIn(new AbroadAutoLoginParams());
        // The bind entry opens the same login screen as switching, so this one call is what makes
        // the Twitter tap bind rather than log in.
        LilithSDK.getInstance().startBindAccount(activity);
        Activity link = launchNext(activity, UILessLoginActivity.class);
        // Row 0 of the third-party list is the Twitter row in both this flow and the switch flow
        // below.
        tapRow(link, R.id.list_lilith_park_abroad_login_third, 0);
        signInToTwitter(link, "erin");
        // The bind result carries the guest's own guid, so linking keeps the current account
        // instead of making a new one.
        waitFor(() -> unity().contains("onBindFinish {\"isSuccess\":true,\"guid\":" + guest.getAppUid()));

        // Switching account: the Twitter row logs in as another Twitter user's account.
        LilithSDK.getInstance().showSwitchAccount(activity);
        Activity login = launchNext(activity, UILessLoginActivity.class);
        tapRow(login, R.id.list_lilith_park_abroad_login_third, 0);
        signInToTwitter(login, "bob");
        waitFor(() -> unity().contains("onSwitchAccountFinish"));
        User user = UserManager.getInstance().getCurrentUser();
        // A different Twitter user than the one just linked resolves to another account, so the
        // guid must change away from the guest's.
        assertNotEquals(guest.getAppUid(), user.getAppUid());
        // The prefix fixes the field order guid, accessToken, loginType, with the token taken from
        // the user that is now current.
        assertTrue(unity().contains("onSwitchAccountFinish {\"guid\":" + user.getAppUid() + ",\"accessToken\":\""
                + user.getAppToken() + "\",\"loginType\":\"TYPE_TWITTER_LOGIN\""));
    }

    @Test
    public void bindScreenLinksTwitter() throws Exception {
        User guest = logIn(new AbroadAutoLoginParams());
        // Built directly rather than through an SDK call, so the bind screen is tested on its own
        // with the guest as current user.
        ActivityController<UILessBindActivity> bind = Robolectric.buildActivity(UILessBindActivity.class).setup();
        screens.add(bind);
        tapRow(bind.get(), R.id.list_lilith_park_abroad_login_third, 0);
        signInToTwitter(bind.get(), "dave");
        waitFor(() -> unity().contains("onBindFinish {\"isSuccess\":true,\"guid\":" + guest.getAppUid()));
        assertTrue(unity().contains("\"bindType\":\"TYPE_TWITTER_LOGIN\""));
        // After a successful bind, the screen moves on to the account info screen.
        launchNext(bind.get(), UILessUserInfoActivity.class);
    }

    /** The bind screen's switch: a saved account picked whose login fails (its token ran out) closes the loading. */
    @Test
    public void bindScreenSavedAccountFailingClosesTheLoading() throws Exception {
        User guest = logIn(new AbroadAutoLoginParams());
        // Saves a session for the guest's uid with the token "expired", so the first saved account
        // offered fails its login.
        new UserSessionStore().save(new UserSession(new User(guest.getAppUid(), "expired", guest.getLoginType())));
        ActivityController<UILessBindActivity> bind = Robolectric.buildActivity(UILessBindActivity.class).setup();
        screens.add(bind);
        // The switch button asks for confirmation first; only after confirming does the list of
        // saved accounts appear as a second dialog.
        click(bind.get(), R.id.btn_lilith_park_abroad_login_switch);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_btn_double_confirm).performClick();
        ListView saved = ShadowDialog.getLatestDialog().findViewById(R.id.list_auto_login_accounts);
        saved.performItemClick(saved.getAdapter().getView(0, null, saved), 0, 0);
        // The loading dialog is already up when the pick returns, before the failing login
        // answers, so the next wait proves the failure closes it.
        assertTrue(bind.get().loadingDialog.isShowing());
        waitFor(() -> !bind.get().loadingDialog.isShowing());
    }

    @Test
    public void tokenScreenTellsTheGame() {
        // Type 11 is the Twitter request, per the comment below.
        Intent intent = new Intent(activity, GetThirdPartyTokenActivity.class).putExtra("type", 11);
        ActivityController<GetThirdPartyTokenActivity> token = Robolectric.buildActivity(GetThirdPartyTokenActivity.class, intent).setup();
        screens.add(token);
        // Idling the main looper runs the screen's posted work, so its broadcast has been sent
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Twitter has no token to give: a failed type-49 result for type 11, and the screen closes
        // (the game hears only Facebook's, type 2).
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(sent -> sent.getIntExtra("type", 0) == 49).findFirst().get();
        // The result echoes the requested type under login_type, and success defaults to true in
        // the read so only an explicit false passes.
        assertEquals(11, result.getIntExtra("login_type", -1));
        assertFalse(result.getBooleanExtra("success", true));
        assertTrue(token.get().isFinishing());
    }
}
