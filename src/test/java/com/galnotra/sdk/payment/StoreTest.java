/*
 * Covers product queries, the store country and store purchases from the game activity, answered
 * by BillingClient. Its static paid flag decides whether purchases succeed, and its own method
 * adds purchases already owned. Results are read from the game messages via count and unity(),
 * from the SDK log via ShadowLog, and from alert dialogs via ShadowAlertDialog. owned reads back
 * what is still owned by querying a new client.
 */
package com.galnotra.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.account.AccountScreensBase;
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams;
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;
import com.galnotra.sdk.base.strategy.pay.google.GooglePayStrategy;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.special.uiless.UILessAutoLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The store from the game: product queries, the store's country and purchases, answered by the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest extends AccountScreensBase {
    @Test
    public void productQueriesReachUnityWithoutUnknownIds() throws Exception {
        // The unknown id is dropped from the first answer. The query holding only an unknown id
        // produces no QuerySku list, so exactly one is counted.
        activity.QuerySkuItemDetails("com.elvebex.warpath.gp.gems1;nosuch");
        activity.QuerySkuSubItemDetail("com.elvebex.warpath.gp.month");
        activity.QuerySkuItemDetails("nosuch");
        assertEquals(1, count("QuerySku \\[", 1));
        String unity = unity();
        assertTrue(unity, unity.contains("QuerySku [{\"title\":\"Pile of gems\",\"description\":\"60 gems\","
                + "\"productId\":\"com.elvebex.warpath.gp.gems1\",\"formatPrice\":\"$0.99\",\"currency\":\"USD\","
                + "\"sdkConvertSymbol\":\"$\",\"priceAmountMicros\":990000,\"itemType\":0}]"));
        assertTrue(unity, unity.contains("QuerySkuSub [{\"title\":\"Monthly pass\""));
        assertTrue(unity, unity.contains("\"productId\":\"com.elvebex.warpath.gp.month\",\"formatPrice\":\"$9.99\""));
        assertTrue(unity, unity.contains("\"itemType\":1}]"));
    }

    @Test
    public void storeCountryReachesUnity() throws Exception {
        activity.GetStoreCountryCode();
        assertEquals(1, count("OnGetStoreCountryCode US", 1));
    }

    @Test
    public void unpaidPurchaseShowsTheErrorAndTellsUnity() throws Exception {
        logIn(new AbroadAutoLoginParams());
        activity.OnSDKStartPay(99, "com.elvebex.warpath.gp.gems1", "USD", "ctx");
        // With paid false the purchase fails: the game gets 1 while the alert shows 10036114.
        assertEquals(1, count("PayFailed 1\n", 1));
        assertEquals("The purchase was cancelled. (10036114)",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A product the store does not have: no order is made.
        activity.OnSDKStartPay(99, "nosuch", "USD", "ctx");
        // An unknown product fails earlier, with 10036100 both in the game message and in the
        // alert.
        assertEquals(1, count("PayFailed 10036100\n", 1));
        assertEquals("The item was not found. (10036100)",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void purchaseThroughTheSdkTellsUnityOnPayFinish() throws Exception {
        logIn(new AbroadAutoLoginParams());
        // Platform 1 sends this purchase to the store, and the unpaid result comes back through
        // onPayFinish with code 1.
        activity.OnSDKStartPay2(99, "com.elvebex.warpath.gp.gems1", "USD", "ctx", true, "1", 0, 1, "order");
        assertEquals(1, count("onPayFinish \\{\"isSuccess\":false,\"errorCode\":1,", 1));
    }

    @Test
    public void paidPurchaseIsConfirmedConsumedOrKeptAndTellsTheGame() throws Exception {
        logIn(new AbroadAutoLoginParams());
        // The flag is reset in finally, so later tests see unpaid purchases even if a wait fails.
        BillingClient.paid = true;
        try {
            activity.OnSDKStartPay(99, "com.elvebex.warpath.gp.gems1", "USD", "ctx");
            // Completion is seen only through the SDK's exact log line, so the wait matches the
            // whole message.
            waitFor(() -> logged("OnSDKStartPay::onComplete price-99, pid-com.elvebex.warpath.gp.gems1"));
            activity.OnSDKStartPaySub(999, "com.elvebex.warpath.gp.month", "USD", "ctx");
            waitFor(() -> logged("OnSDKStartPaySub::onComplete price-999, pid-com.elvebex.warpath.gp.month"));
        } finally {
            BillingClient.paid = false;
        }
        // The in-app product was consumed, the subscription kept.
        assertEquals(0, owned(BillingClient.ProductType.INAPP).size());
        // The subscription remains owned after its purchase, unlike the consumed gems.
        assertEquals("com.elvebex.warpath.gp.month", owned(BillingClient.ProductType.SUBS).get(0).getProducts().get(0));
        assertEquals(0, matches("PayFailed"));
    }

    @Test
    public void purchasesLeftUnfinishedAreRecoveredAtLoginAndGiftsConsumedByTheGame() throws Exception {
        long uid = logIn(new AbroadAutoLoginParams()).getAppUid();
        // Bought earlier and not finished: one with the player's order, a gift card's and a points one with none.
        BillingClient.own("com.elvebex.warpath.gp.gems2", uid + "-com.elvebex.warpath.gp.gems2-0");
        BillingClient.own("com.elvebex.warpath.gp.giftcard", null);
        BillingClient.own("com.elvebex.warpath.gp.points", null);
        LilithSDK.getInstance().startLogin(activity);
        launchNext(activity, UILessAutoLoginActivity.class);
        // Purchases without an order go to the game to consume, split into goods and points goods.
        // The gems are finished by the SDK itself, leaving two owned in-app purchases.
        assertEquals(1, count("onGetConsumeGoods \\{\"goods\":\\[\"com.elvebex.warpath.gp.giftcard\"\\]", 1));
        assertEquals(1, count("onGetConsumePointsGoods \\{\"goods\":\\[\"com.elvebex.warpath.gp.points\"\\]", 1));
        waitFor(() -> owned(BillingClient.ProductType.INAPP).size() == 2);
        // Ids and contexts are both separated by semicolons and paired by position.
        LilithSDK.getInstance().consumeGoods("com.elvebex.warpath.gp.giftcard;com.elvebex.warpath.gp.points", "ctx1;ctx2");
        waitFor(() -> owned(BillingClient.ProductType.INAPP).isEmpty());
    }

    @Test
    public void unsafePaymentConfirmedIsReportedOnce() {
        List<Integer> fails = new ArrayList<>();
        // Built directly, outside any payment flow, so only its listener's onFail is observed.
        GooglePayStrategy store = new GooglePayStrategy(activity, PayType.TYPE_GOOGLE, new BasePayStrategy.PayListener() {
            @Override
            public void onSuccess(int errCode, Map<String, String> info, BasePayStrategy strategy) {
            }

            @Override
            public void onFail(int errCode, Map<String, String> info, BasePayStrategy strategy) {
                fails.add(errCode);
            }
        });
        // The server judges the payment unsafe; the player confirms its dialog.
        store.billingUpdateListener.onOrderIdFailure(13024, "");
        shadowOf(Looper.getMainLooper()).idle();
        // On this dialog the negative button is the player's confirmation, and it produces exactly
        // one failure report.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(13024), fails);
    }

    private static boolean logged(String message) {
        // Searches every captured log entry for an exact message.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals(message));
    }

    private List<Purchase> owned(String type) {
        List<Purchase> owned = new ArrayList<>();
        // The list is returned right after the call, so it counts only purchases the callback
        // delivered before queryPurchasesAsync returned.
        BillingClient.newBuilder(activity).build().queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(type).build(), (result, purchases) -> owned.addAll(purchases));
        return owned;
    }
}
