package com.galnotra.sdk.logalihelper;

import static org.junit.Assert.assertEquals;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.log.LogReporterFactory;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.common.util.LLog;
import com.galvadex.wgame.gp.GameTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.regex.Pattern;

import sdkserver.SdkServer;

/** The SLS logger started with the game's values after the SDK's start. */
@RunWith(RobolectricTestRunner.class)
public class SlsTest extends GameTestBase {

    private void init(String channel) {
        ConfigParmsInfo config = SDKConfig.INSTANCE.getConfigParams();
        AliLogApplication.getInstance().loggerSDKInit(activity.getApplication(), config.getSdkHostList(), "",
                LilithSDK.getInstance().getAppId(), config.getChannelId(), config.getGameId(), "en", "1.0", channel,
                activity.getPackageName(), "install-1", false);
    }

    /** Waits until n lines of the output match the pattern, then a little longer; gives their count. */
    private int count(String pattern, int n) throws InterruptedException {
        for (int i = 0; i < 100 && matches(pattern) < n; i++) {
            advance(100);
            Thread.sleep(50);
        }
        advance(1500);
        Thread.sleep(300);
        return matches(pattern);
    }

    private int matches(String pattern) {
        return (int) Pattern.compile(pattern).matcher(unity()).results().count();
    }

    @Test
    public void tokenFromServerConfiguresProducersInstallPerChannelLaunchOnceSdkLogsReachThem() throws Exception {
        SdkServer.start();
        init("google");
        // The token's log store names the producers; the install and app_launch wait for it.
        assertEquals(1, count("SLS sdk-log \\{.*event_name=lilith_install", 1));
        assertEquals(1, count("event_name=app_launch", 1));

        AliLogTrackInteriorManager.getInstance().reportInstall(activity.getApplication());
        AliLogTrackInteriorManager.getInstance().reportAppLaunch(activity.getApplication(), null);
        assertEquals(1, count("event_name=lilith_install", 1));
        assertEquals(1, count("event_name=app_launch", 1));

        // Another channel is installed again.
        init("other");
        AliLogTrackInteriorManager.getInstance().reportInstall(activity.getApplication());
        assertEquals(2, count("event_name=lilith_install", 2));

        // The SDK's own logs reach the producers.
        LLog.reportTraceLog("shop_open", "Store", "{}");
        LogReporterFactory.getInstance().uploadLogSDKInternal("client_payment_process", new HashMap<>());
        assertEquals(1, count("SLS sdk-log \\{.*event_name=shop_open", 1));
        assertEquals(1, count("SLS sdk-log \\{.*log_type=client_payment_process", 1));
    }
}
