package com.galnotra.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.base.strategy.login.steam.SteamBrowserActivity;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.special.uiless.UILessAutoLoginActivity;
import com.galnotra.sdk.special.uiless.UILessSwitchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/** Steam login from the login screen, as a player uses it. */
@RunWith(RobolectricTestRunner.class)
public class SteamLoginTest extends AccountScreensBase {

    /** Taps the Steam row; Steam's sign-in page goes on to the server's redirect, whose result the screen gets back. */
    private void steamSignIn(Activity login, boolean signedIn) throws Exception {
        ListView rows = login.findViewById(R.id.list_lilith_park_abroad_login_third);
        assertEquals("Log in with Steam", ((TextView) rows.getAdapter().getView(1, null, rows)).getText().toString());
        advance(600); // taps closer together count once
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent signIn = shadowOf(login).peekNextStartedActivity();
        Activity page = launchNext(login, SteamBrowserActivity.class);
        WebView web = page.findViewById(R.id.wv_common_web);
        // A page with no path on the way (a blank page) is not the redirect.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "about:blank");
        assertFalse(page.isFinishing());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SdkServer.getSteamRedirect("76561198000000001", signedIn));
        assertTrue(page.isFinishing());
        shadowOf(login).receiveResult(signIn, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void steamLoginFailsWithTheRedirectsCodeThenLogsIn() throws Exception {
        LilithSDK.getInstance().startLogin(activity);
        Activity login = launchNext(launchNext(activity, UILessAutoLoginActivity.class), UILessSwitchActivity.class);

        steamSignIn(login, false);
        waitFor(() -> unity().contains("onLoginFailed {\"loginType\":\"TYPE_STEAM_LOGIN\",\"errCode\":" + SdkServer.ERR_STEAM_NOT_SIGNED_IN));

        steamSignIn(login, true);
        waitFor(() -> unity().contains("onLoginFinish {\"guid\":"));
        // Once: the first tap's sign-in is over and does not answer this one's result too.
        assertEquals(1, unity().split("onLoginFinish").length - 1);
        assertEquals(LoginType.TYPE_STEAM_LOGIN, UserManager.getInstance().getCurrentUser().getLoginType());
        assertTrue(login.isFinishing());
    }
}
