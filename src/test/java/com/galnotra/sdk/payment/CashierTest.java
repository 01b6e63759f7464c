/*
 * Drives the web cashier purchase path, with SdkServer's cashier switch on or off. It covers the
 * config call, the choice between cashier and store made by OnSDKStartPay2, the cashier and pay
 * pages driven through their JavaScript bridge, and the deep link back from an outside browser.
 * Pages the game activity starts are built with launchNext. bridge then calls the page's
 * "parkJSBridge" interface and idles the main looper, so that results reach the game messages that
 * count inspects. The switch is turned off after each test.
 */
package com.galnotra.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnotra.sdk.account.AccountScreensBase;
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams;
import com.galnotra.sdk.base.strategy.pay.cashier.CashierActivity;
import com.galnotra.sdk.base.strategy.pay.cashier.CashierCloseActivity;
import com.galnotra.sdk.base.strategy.pay.cashier.CashierPayActivity;
import com.galnotra.sdk.base.web.SDKFullScreenWebActivity;
import com.galnotra.sdk.webkit.LLWebBaseJSBridge;
import com.solvobex.wgame.internationallibrary.InternationalActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/** The web cashier from the game: its config, its decision, its pages and the return from an outside browser. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest extends AccountScreensBase {
    /**
     * The notify payload of a paid purchase. The same shape with "payCancel" ends the purchase
     * with 10036114.
     */
    private static final String PAID = "{\"method\":\"notifyPurchaseResult\",\"name\":\"paySuccess\"}";

    @After
    public void closeCashier() {
        SdkServer.setCashierEnabled(false);
    }

    @Test
    public void cashierConfigFromTheServerReachesUnity() throws Exception {
        activity.GetCashierConfig();
        // lastPaymentPlatform is matched as any single digit, so only cashierEnabled is checked
        // exactly.
        assertEquals(1, count("OnGetCashierConfig \\{\"cashierEnabled\":\"0\",\"lastPaymentPlatform\":\\d\\}", 1));
        SdkServer.setCashierEnabled(true);
        activity.GetCashierConfig();
        assertEquals(1, count("OnGetCashierConfig \\{\"cashierEnabled\":\"1\",\"lastPaymentPlatform\":\\d\\}", 1));
    }

    @Test
    public void cashierPageResultEndsThePurchase() throws Exception {
        SdkServer.setCashierEnabled(true);
        Activity page = buyAtTheCashier(0);
        // The page address carries the product id and the price in micros: 990000 for the $0.99
        // gems.
        assertTrue(shadowOf(web(page)).getLastLoadedUrl().startsWith("http://127.0.0.1:8641/cashier?product_id=com.elvebex.warpath.gp.gems1&amount=990000"));
        bridge(page, "notify", PAID);
        assertEquals(1, count("onPayFinish \\{\"isSuccess\":true,\"errorCode\":0,", 1));
        bridge(buyAtTheCashier(0), "notify", "{\"method\":\"notifyPurchaseResult\",\"name\":\"payCancel\"}");
        assertEquals(1, count("onPayFinish \\{\"isSuccess\":false,\"errorCode\":10036114,", 1));
    }

    @Test
    public void cashierFallsBackToTheStorePurchase() throws Exception {
        logIn(new AbroadAutoLoginParams());
        SdkServer.setCashierEnabled(true);
        // The page's openIAP, and a load error before the page finished loading: the store (unpaid, code 1).
        Activity page = buyAtTheCashier(0);
        // openIAP finishes the cashier page and hands the purchase to the store. An unpaid store
        // purchase ends with errorCode 1.
        bridge(page, "openIAP", "{}");
        assertTrue(page.isFinishing());
        assertEquals(1, count("onPayFinish \\{\"isSuccess\":false,\"errorCode\":1,", 1));
        page = buyAtTheCashier(0);
        // The error comes before finishLoadPage, so it falls back to the store like openIAP.
        loadError(page);
        assertTrue(page.isFinishing());
        assertEquals(2, count("onPayFinish \\{\"isSuccess\":false,\"errorCode\":1,", 2));
        // Once loaded, a load error leaves the page as it is.
        page = buyAtTheCashier(0);
        bridge(page, "finishLoadPage", "{}");
        loadError(page);
        assertFalse(page.isFinishing());
        // The store preferred (a NATIVE decision), and a decision refused while the cashier is closed.
        activity.OnSDKStartPay2(99, "com.elvebex.warpath.gp.gems1", "USD", "ctx", false, "1", 0, 1, "order");
        // Platform 1 skips the cashier even while it is enabled.
        assertEquals(3, count("onPayFinish \\{\"isSuccess\":false,\"errorCode\":1,", 3));
        SdkServer.setCashierEnabled(false);
        // With the cashier closed, platform 0 also goes to the store. The null next activity shows
        // that neither call opened a page.
        activity.OnSDKStartPay2(99, "com.elvebex.warpath.gp.gems1", "USD", "ctx", false, "1", 0, 0, "order");
        assertEquals(4, count("onPayFinish \\{\"isSuccess\":false,\"errorCode\":1,", 4));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void paymentPageEndsThePurchaseAndOutsideBrowserComesBack() throws Exception {
        SdkServer.setCashierEnabled(true);
        Activity page = buyAtTheCashier(0);
        bridge(page, "openCustomVerticalWebview", "{\"url\":\"http://127.0.0.1:8641/cashier/pay\"}");
        // openCustomVerticalWebview on the cashier page starts CashierPayActivity on top of it.
        Activity payPage = launchNext(page, CashierPayActivity.class);
        bridge(payPage, "openCustomBrowser", "{\"url\":\"http://127.0.0.1:8641/cashier/wallet\"}");
        // openCustomBrowser leaves the app with an ACTION_VIEW intent whose data is the given
        // address.
        Intent browser = shadowOf(payPage).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8641/cashier/wallet", browser.getDataString());
        bridge(payPage, "notify", PAID);
        assertEquals(1, count("onPayFinish \\{\"isSuccess\":true,\"errorCode\":0,", 1));
        // A paid notify on the pay page also finishes the cashier page beneath it.
        assertTrue(page.isFinishing());
    }

    @Test
    public void returnFromTheOutsideBrowserTellsUnityWhenAsked() throws Exception {
        // needNotify=1 makes the close screen report success, with the productId in errorMsg, and
        // restart InternationalActivity.
        Activity close = returnFromBrowser("com.elvebex.warpath.gp://cashier/close?payResult=paySuccess&productId=p&needNotify=1");
        assertEquals(1, count("onPayFinish \\{\"isSuccess\":true,\"errorCode\":0,\"payStatus\":0,\"errorMsg\":\"p\"", 1));
        assertEquals(InternationalActivity.class.getName(), shadowOf(close).getNextStartedActivity().getComponent().getClassName());
        assertTrue(close.isFinishing());
        // Without needNotify nothing reaches the game, so onPayFinish is still counted once.
        returnFromBrowser("com.elvebex.warpath.gp://cashier/close?payResult=payCancel&productId=p");
        assertEquals(1, count("onPayFinish", 1));
    }

    /** The game buys gems through the SDK's payment, preferring this platform; the cashier page opens. */
    private Activity buyAtTheCashier(int platform) throws InterruptedException {
        // The second-to-last argument is the preferred platform: 0 opens the cashier when it is
        // enabled, and 1 goes to the store.
        activity.OnSDKStartPay2(99, "com.elvebex.warpath.gp.gems1", "USD", "ctx", false, "1", 0, platform, "order");
        // The purchase decision is asynchronous, so this waits until the activity has started
        // something.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return launchNext(activity, CashierActivity.class);
    }

    /** The page's script calls a function of the SDK's bridge. */
    private void bridge(Activity page, String method, String args) {
        ((LLWebBaseJSBridge) shadowOf(web(page)).getJavascriptInterface("parkJSBridge")).invoke(method, args);
        // Lets the work the bridge call posted to the main thread run before the test checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("deprecation")
    private void loadError(Activity page) {
        WebView web = web(page);
        // Calls the page's own WebViewClient with a host-lookup failure, as a failed load would.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "http://127.0.0.1:8641/cashier");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView web(Activity page) {
        // Only works for pages built on SDKFullScreenWebActivity, whose webView field it reads.
        return ((SDKFullScreenWebActivity) page).webView;
    }

    private Activity returnFromBrowser(String uri) {
        // The browser opens the address; the manifest's deep link takes it to CashierCloseActivity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Checks that the manifest's deep link resolves to CashierCloseActivity before building
        // that activity with the same intent.
        assertEquals(CashierCloseActivity.class.getName(), intent.resolveActivity(activity.getPackageManager()).getClassName());
        Activity close = Robolectric.buildActivity(CashierCloseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return close;
    }
}
