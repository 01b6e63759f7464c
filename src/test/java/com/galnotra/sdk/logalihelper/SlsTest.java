package com.galnotra.sdk.logalihelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.log.LogReporterFactory;
import com.galnotra.sdk.base.manager.ThreadManager;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.base.report.GameTrackService;
import com.galnotra.sdk.base.spi.ServiceManager;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.util.ReportUtil;
import com.galnotra.sdk.logalihelper.contant.RefreshType;
import com.galnotra.sdk.logalihelper.helper.LoggerSdkHttpHelper;
import com.galnotra.sdk.logalihelper.helper.ThreadPoolExecutorHelper;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;
import com.galvadex.wgame.gp.GameTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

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

    /**
     * The server is up before the start, whose agreed terms start the SLS logger, with a token
     * helper that no earlier start in this process has used.
     */
    @Before
    @Override
    public void launch() {
        try {
            SdkServer.start();
            Field instance = LoggerSdkHttpHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.launch();
    }

    @Test
    public void tokenFromServerConfiguresProducersInstallPerChannelLaunchOnceSdkLogsReachThem() throws Exception {
        // The token's log store names the producers; the install and app_launch wait for it.
        assertEquals(1, count("SLS sdk-log \\{.*event_name=lilith_install", 1));
        assertEquals(1, count("event_name=app_launch", 1));

        AliLogTrackInteriorManager.getInstance().reportInstall(activity.getApplication());
        AliLogTrackInteriorManager.getInstance().reportAppLaunch(activity.getApplication(), null);
        assertEquals(1, count("event_name=lilith_install", 1));
        assertEquals(1, count("event_name=app_launch", 1));

        // Another channel is installed again.
        init("other");
        long tokenAsked = System.currentTimeMillis();
        AliLogTrackInteriorManager.getInstance().reportInstall(activity.getApplication());
        assertEquals(2, count("event_name=lilith_install", 2));

        // The SDK's own logs reach the producers.
        LLog.reportTraceLog("shop_open", "Store", "{}");
        LogReporterFactory.getInstance().uploadLogSDKInternal("client_payment_process", new HashMap<>());
        assertEquals(1, count("SLS sdk-log \\{.*event_name=shop_open", 1));
        assertEquals(1, count("SLS sdk-log \\{.*log_type=client_payment_process", 1));

        // The game's log API: a client log, debug logs by level with the game log on, an event.
        GameTrackService game = ServiceManager.getInstance().require(GameTrackService.class);
        HashMap<String, String> content = new HashMap<>();
        content.put("stage", "3");
        game.sendClientLog("battle_end", content);
        game.enableLogReport(1, true);
        game.sendGameDebugLog("fight", "hit", 3);
        game.sendGameDebugLog("local", "x", 1);
        game.report("boss_kill", "", ReportUtil.createParameterMapFromArray("7"));
        assertEquals(1, count("SLS \\S+ \\{.*log_type=battle_end", 1));
        // Levels 2 to 5 go to the game log channel (its producer waits for the remote switch), others stay local.
        assertEquals(1, count("gameCpReportLog eventName ===fight", 1));
        assertEquals(0, matches("gameCpReportLog eventName ===local"));
        assertEquals(1, count("SLS \\S+ \\{.*event_name=boss_kill", 1));

        // Past the token requests' spacing (20 s), SLS refuses the run-out token; the refusal
        // fetches a new one and logs go through again.
        Thread.sleep(Math.max(0, 21_000 - (System.currentTimeMillis() - tokenAsked)));
        SdkServer.expireSlsTokens();
        LLog.reportTraceLog("refused", "Store", "{}");
        for (int i = 0; i < 50 && matches("event_name=renewed") == 0; i++) {
            advance(100);
            Thread.sleep(200);
            LLog.reportTraceLog("renewed", "Store", "{}");
        }
        assertTrue(matches("SLS sdk-log \\{.*event_name=renewed") > 0);
        assertEquals(0, matches("event_name=refused"));
    }

    @Test
    public void aRefreshThatFailsAfterTheFirstTokenIsTriedAgain() throws Exception {
        assertEquals(1, count("SLS sdk-log \\{.*event_name=lilith_install", 1));
        long tokenAsked = System.currentTimeMillis();
        ScheduledThreadPoolExecutor schedule = (ScheduledThreadPoolExecutor) ThreadManager.getInstance().getScheduleService();
        // A player's credentials the server does not know: the next refresh is refused.
        AliLogerLocalParmsCenter.getInstance().setAppUid("999999");
        AliLogerLocalParmsCenter.getInstance().setAppToken("unknown");
        List<Runnable> before = new ArrayList<>();
        try {
            Thread.sleep(Math.max(0, 21_000 - (System.currentTimeMillis() - tokenAsked)));
            before.addAll(schedule.getQueue());
            // The refresh that the schedule runs, refused: another one is scheduled.
            LoggerSdkHttpHelper.getInstance().loggerSDKRefreshToken(activity.getApplication(), RefreshType.ACTIVE_REFRESH, null);
            for (int i = 0; i < 50 && before.containsAll(schedule.getQueue()); i++) {
                Thread.sleep(100);
            }
            assertFalse(before.containsAll(schedule.getQueue()));
        } finally {
            AliLogerLocalParmsCenter.getInstance().setAppUid("");
            AliLogerLocalParmsCenter.getInstance().setAppToken("");
            // The refreshes this start scheduled, the retry among them, would fire into a later test.
            schedule.getQueue().clear();
        }
    }

    @Test
    public void executorsAreLiveAgainAfterDestroyAndCreate() {
        ThreadPoolExecutorHelper helper = ThreadPoolExecutorHelper.getInstance();
        helper.getShortTaskExecutor();
        helper.getLongTaskExecutor();
        helper.onDestroy();
        helper.onCreate();
        assertFalse(helper.getShortTaskExecutor().isShutdown());
        assertFalse(helper.getLongTaskExecutor().isShutdown());
    }
}
