package com.galnotra.sdk.base.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.VipInfo;
import com.galnotra.sdk.account.AccountScreensBase;
import com.galnotra.sdk.account.abroad.bean.EmailAbroadParams;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.special.uiless.UILessLoginActivity;
import com.galnotra.sdk.special.uiless.UILessUserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/** The VIP page, opened from the account page by an account with an email. */
@RunWith(RobolectricTestRunner.class)
public class VipPageTest extends AccountScreensBase {

    @Test
    public void vipPageCarriesRoleAndVipAndAnswersItsBridgeCalls() throws Exception {
        // The account must exist on the server, with the same hashed password, before the email
        // login can succeed.
        SdkServer.addAccount("vip@example.com", hashed("secret1"));
        logIn(new EmailAbroadParams("vip@example.com", hashed("secret1")));
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        // The ampersand and spaces in the name show up in the URL as %20%26%20.
        role.setRoleName("Hero & Co");
        role.setGuidId(3);
        role.setGuidName("Guild");
        role.setServerId(5);
        role.setServerName("S5");
        UserManager.getInstance().setRoleInfo(role);
        VipInfo vip = new VipInfo();
        vip.setVipId(7);
        vip.setToken("vt");
        UserManager.getInstance().setVipInfo(vip);

        // The park config shows the VIP row on the account page.
        LilithSDK.getInstance().getConfigParmsInfo().setShowVip(true);
        // With a user logged in, the login screen passes on to the account info screen, where the
        // VIP row lives.
        LilithSDK.getInstance().switchOrLinkAccount(activity);
        Activity info = launchNext(launchNext(activity, UILessLoginActivity.class), UILessUserInfoActivity.class);
        assertTrue(info.findViewById(R.id.rl_abroad_account_vip).isShown());
        click(info, R.id.rl_abroad_account_vip);
        LilithSDK.getInstance().getConfigParmsInfo().setShowVip(false);
        Activity page = launchNext(info, LilithVipActivity.class);
        WebView web = page.findViewById(R.id.lilith_sdk_vip_webview);
        // Traced: an empty vip_sdk_version, then platform, locale and orientation, vip_id 7 and
        // sdk_token vt from the VipInfo, the role fields in set order with guild_id 3 and
        // server_id 5, and app_id 2001 last.
        assertEquals("http://127.0.0.1:8641/vip?vip_sdk_version=&vip_sdk_platform=android&locale=en&orientation=portrait"
                + "&vip_id=7&sdk_token=vt&role_id=r1&role_name=Hero%20%26%20Co&guild_id=3&guild_name=Guild&server_id=5&server_name=S5&app_id=2001",
                shadowOf(web).getLastLoadedUrl());

        // The page calls the app through jsbridge:// addresses; other addresses load as pages.
        WebViewClient client = shadowOf(web).getWebViewClient();
        View titleBar = page.findViewById(R.id.lilith_sdk_vip_titlebar);
        // A jsbridge address returns true, so the web view does not load it.
        assertTrue(client.shouldOverrideUrlLoading(web, "jsbridge://lilith_vip_hide_title_bar"));
        assertEquals(View.GONE, titleBar.getVisibility());
        client.shouldOverrideUrlLoading(web, "jsbridge://lilith_vip_show_title_bar");
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        // Returning false lets the web view load the ordinary address itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:8641/vip/gifts"));
        client.shouldOverrideUrlLoading(web, "jsbridge://lilith_vip_close");
        assertTrue(page.isFinishing());
    }
}
