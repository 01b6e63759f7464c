/*
 * Robolectric tests that drive the SDK singleton through the activity GameTestBase sets up, and
 * check what the game side sees. Most checks send a result broadcast on the action the constants
 * derive from the activity, then idle the main looper so the receiver runs before the assertions.
 * The assertions then read the Unity message log, shared preferences, started activities or
 * callbacks. One test hooks a lifecycle interceptor to record state changes, and one calls an
 * observer's update hook directly with a type code and an argument array.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.lifecycle.SDKLifecycle;
import com.galnotra.sdk.lifecycle.SDKLifecycleInterceptor;
import com.galvadex.wgame.gp.GameTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

import sh.lilith.lilithpsp.PSPMainActivity;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest extends GameTestBase {

    /**
     * The int extra "type" selects which handler runs, and callers chain on the extras that type
     * reads.
     */
    private Intent result(int type) {
        return new Intent(Constants.BroadcastConstants.getRequiredAction(activity)).putExtra("type", type);
    }

    private void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling the main looper runs the receiver now, so
        // assertions right after send see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sdkStartsWithConfigLifecycleAndCurrentActivity() {
        LilithSDK sdk = LilithSDK.getInstance();
        assertEquals("2001", sdk.getAppId());
        assertEquals("warpath", sdk.getConfigParmsInfo().getGameId());
        assertEquals(activity.getPackageName(), SDKConfig.INSTANCE.getConfigParams().getPackName());
        assertTrue(sdk.isForeign());
        assertSame(activity, sdk.getActivity());
        assertSame(activity, sdk.getActivityReference().get());

        // The interceptor observes every state. The assertion expects Initialized and Configured
        // ahead of AgreementConfirmed, so the listener hears earlier states too, not only the one
        // passed to moveTo.
        List<SDKLifecycle.State> heard = new ArrayList<>();
        sdk.getSDKContext().getLifecycle().addInterceptor(new SDKLifecycleInterceptor() {
            @Override
            public SDKLifecycle.State[] getObserveStates() {
                return SDKLifecycle.State.values();
            }

            @Override
            public void onStateChanged(StateChangeData data, SDKLifecycle sdkLifecycle) {
                heard.add(data.getNewState());
            }
        });
        sdk.getSDKContext().getLifecycle().moveTo(SDKLifecycle.State.AgreementConfirmed);
        assertEquals(List.of(SDKLifecycle.State.Initialized, SDKLifecycle.State.Configured, SDKLifecycle.State.AgreementConfirmed), heard);
    }

    @Test
    public void resultBroadcastsReachTheGameObserverAndUnity() {
        // Each send uses a different type code, and the expected Unity lines below pair them up: 3
        // is a failed login, 6 an account switch, 15 an account update, 19 consumable goods and 8
        // identification.
        send(result(3).putExtra("success", false).putExtra("login_type", LoginType.TYPE_GOOGLE_LOGIN));
        send(result(6).putExtra("uid", 7L).putExtra("token", "t").putExtra("login_type", LoginType.TYPE_EMAIL_LOGIN));
        send(result(15).putExtra("name", "Shown").putExtra("account", "a@b.c"));
        send(result(19).putExtra("goods_skus", new String[]{"gem"}));
        send(result(8));
        String unity = unity();
        // A failed login sent with no error extra shows errCode -1 in the message.
        assertTrue(unity.contains("onLoginFailed {\"loginType\":\"TYPE_GOOGLE_LOGIN\",\"errCode\":-1}"));
        assertTrue(unity.contains("onSwitchAccountFinish {\"guid\":7,\"accessToken\":\"t\",\"loginType\":\"TYPE_EMAIL_LOGIN\"}"));
        assertTrue(unity.contains("onAliAccountUpdated {\"account\":\"a@b.c\",\"displayName\":\"Shown\"}"));
        assertTrue(unity.contains("onGetConsumeGoods {\"goods\":[\"gem\"]}"));
        assertTrue(unity.contains("onIdentified {}"));

        // Same type but a different action: the log must stay unchanged, so the receiver only
        // handles the required action.
        send(new Intent("another.action").putExtra("type", 8));
        assertEquals(unity, unity());
    }

    @Test
    public void receiverSideWork() {
        // Type 45 stores bind info; reading with a default of true proves isGuest was written as
        // false.
        send(result(45).putExtra("isGuest", false).putExtra("isBindMobile", true));
        assertFalse(activity.getSharedPreferences(Constants.BroadcastConstants.USER_BIND_INFO, Context.MODE_PRIVATE).getBoolean("isGuest", true));

        // Type 10000002 starts a web page activity, built here from the started intent; its
        // WebView's loaded URL carries the close-account action and the app id as query
        // parameters.
        send(result(10000002));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<PSPMainActivity> psp = Robolectric.buildActivity(PSPMainActivity.class, page).setup();
        ViewGroup content = psp.get().findViewById(android.R.id.content);
        Uri url = Uri.parse(shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        assertEquals("{\"action\":\"close_account\"}", url.getQueryParameter("ext_info"));
        assertEquals("2001", url.getQueryParameter("app_id"));
        psp.pause().stop().destroy();
        controller.pause().resume();

        List<String> park = new ArrayList<>();
        ParkInitCallback callback = new ParkInitCallback() {
            @Override
            public void initSuccess() {
                park.add("ok");
            }

            @Override
            public void initFail(String errorCode) {
                park.add(errorCode);
            }
        };
        LilithSDK.getInstance().setParkInitCallback(callback);
        // This first park result lacks park_way_info, so the callback hears error code 10001000;
        // the callback is set again before the next send, since the null check below shows it is
        // cleared after delivery.
        send(result(10000001).putExtra("success", true));
        LilithSDK.getInstance().setParkInitCallback(callback);
        ConfigParmsInfo parkWay = new ConfigParmsInfo();
        // With park_way_info present, the callback hears initSuccess and the SDK takes that
        // object's app id and gains a report center.
        send(result(10000001).putExtra("success", true).putExtra("park_way_info", parkWay));
        assertEquals(List.of("10001000", "ok"), park);
        assertEquals(parkWay.getAppId(), LilithSDK.getInstance().getConfigParmsInfo().getAppId());
        assertTrue(LilithSDK.getInstance().getReportCenter() != null);
        assertNull(LilithSDK.getInstance().getParkInitCallback());

        // Type 2 finishes the activity and kills the process, which ShadowProcess records rather
        // than ending the test run.
        send(result(2));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void observerPassesEachArgumentToItsHook() {
        List<Object> seen = new ArrayList<>();
        // Update code 10 calls onEarningHalfed with the second and third array entries, so the
        // leading 1 is never passed to it.
        new SDKObserver() {
            @Override
            public void onEarningHalfed(long elapse, long remain) {
                seen.add(elapse);
                seen.add(remain);
            }
        }.onUpdate(10, new Object[]{1, 5L, 7L});
        assertEquals(List.of(5L, 7L), seen);
    }
}
