package com.galnotra.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustTestOptions;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.report.dap.DAPEvent;
import com.galnotra.sdk.report.dap.DAPPurchaseEvent;
import com.galvadex.wgame.gp.GameTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import sdkserver.SdkServer;

/** DAP events reaching Adjust (its server stand-in) and their SLS mirror. */
@RunWith(RobolectricTestRunner.class)
public class AttributionTest extends GameTestBase {
    @Rule
    public final TestName test = new TestName();

    /**
     * Before the start: Adjust pointed at the stand-in server, the app allowed the network (as
     * installed), and the park config's Adjust app token and event tokens.
     */
    @Before
    @Override
    public void launch() {
        try {
            SdkServer.start();
            SdkServer.pointAdjust(RuntimeEnvironment.getApplication());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        ConfigParmsInfo config = SDKConfig.INSTANCE.getConfigParams();
        config.setAdjustAppToken("w4rp4th0k3n1");
        config.setReportJson("{\"adjust\": {\"activation\": \"act1qq\", \"level_up\": \"lvup5a\", \"Purchase\": \"pay9xz\"}}");
        if (test.getMethodName().equals("adjustWithoutAnActivationTokenStillReadsTheDeviceIds")) {
            config.setReportJson("{\"adjust\": {\"level_up\": \"lvup5a\"}}");
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1d2e3f4a5b6c7d8");
        }
        super.launch();
    }

    /** Adjust ends with the start, as with its process, and the event tokens with the test. */
    @After
    @Override
    public void restore() {
        super.restore();
        SDKConfig.INSTANCE.getConfigParams().setReportJson("");
        AdjustTestOptions end = new AdjustTestOptions();
        end.teardown = true;
        end.context = RuntimeEnvironment.getApplication();
        Adjust.setTestOptions(end);
    }

    @Test
    public void eventAndPurchaseReachAdjustAndLeaveTheirMirror() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("level", "5");
        LLHReport.INSTANCE.sendDAPEvent(new DAPEvent("level_up", params));
        LLHReport.INSTANCE.sendDAPEvent(new DAPPurchaseEvent("", "USD", 1.99, "order-1", null));

        // Adjust's server gets the event and the purchase by their tokens, with the event's name
        // and parameters, and the purchase's revenue.
        assertEquals(1, count("ADJUST /event event_token=lvup5a callback_params=(?=.*\"level\":\"5\")(?=.*\"new_event_name\":\"level_up\")", 1));
        assertEquals(1, count("ADJUST /event event_token=pay9xz revenue=1.99000 currency=USD callback_params=.*\"new_event_name\":\"Purchase\"", 1));
        // Their SLS mirror: the event under its name, the purchase under "purchase".
        assertEquals(1, matches("SLS \\S* \\{log_type=client_third_sdk_report, event_name=level_up, .*media=adjust.*level=5"));
        assertEquals(1, matches("SLS \\S* \\{log_type=client_third_sdk_report, event_name=purchase, .*media=adjust.*(?=.*revenue=1.99)(?=.*currency=USD)"));
    }

    @Test
    public void adjustWithoutAnActivationTokenStillReadsTheDeviceIds() throws Exception {
        LLHReport.INSTANCE.sendDAPEvent(new DAPEvent("level_up"));
        // Adjust's setup went on to read the device ids: the event carries the Android ID.
        assertEquals(1, count("ADJUST /event event_token=lvup5a callback_params=.*\"android_id\":\"a1d2e3f4a5b6c7d8\"", 1));
    }

    @Test
    public void unmappedEventsPurchasesLeftToDapAndBlankOrdersGoAsRuled() throws Exception {
        ConfigParmsInfo config = SDKConfig.INSTANCE.getConfigParams();
        // An event with no Adjust token is not sent to Adjust and leaves no mirror.
        LLHReport.INSTANCE.sendDAPEvent(new DAPEvent("boss_kill"));
        // With purchases left to the DAP channel, a purchase goes nowhere.
        config.setReportPurchaseFromDap(true);
        LLHReport.INSTANCE.sendDAPEvent(new DAPPurchaseEvent("Purchase", "EUR", 4.5, "order-2"));
        config.setReportPurchaseFromDap(false);
        // A purchase without an order id is still reported.
        LLHReport.INSTANCE.sendDAPEvent(new DAPPurchaseEvent("Purchase", "JPY", 300, ""));

        assertEquals(1, count("ADJUST /event event_token=pay9xz revenue=300.00000 currency=JPY", 1));
        assertEquals(1, matches("ADJUST /event"));
        assertEquals(1, matches("event_name=purchase, .*currency=JPY"));
        assertEquals(0, matches("event_name=(boss_kill|purchase, .*currency=EUR)"));
    }
}
