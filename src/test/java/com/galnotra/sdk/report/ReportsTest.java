package com.galnotra.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.abroad.activity.ProtocolV2Activity;
import com.galnotra.sdk.account.AccountScreensBase;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.report.BaseReportStrategy;
import com.galnotra.sdk.base.report.ReportWhiteList;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.core.bean.ReportAdChannel;
import com.galnotra.sdk.lifecycle.SDKLifecycle;
import com.galnotra.sdk.lifecycle.SDKLifecycleInterceptor;
import com.galnotra.sdk.special.uiless.UILessAutoLoginActivity;
import com.galnotra.sdk.special.uiless.UILessSwitchActivity;
import com.solvobex.wgame.internationallibrary.InternationalActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/** Reporting from the start, after a login and with a deep link, as the game and the player drive it. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends AccountScreensBase {

    @Override
    protected boolean agreedBefore() {
        return false;
    }

    @After
    public void dropReportConfig() {
        SDKConfig.INSTANCE.getConfigParams().setReportJsonInfo(null);
    }

    private ReportContextImpl reportContext() {
        return (ReportContextImpl) LilithSDK.getInstance().getReportCenter().getReportContext();
    }

    private void agree() {
        click(launchNext(activity, ProtocolV2Activity.class), R.id.btn_abroad_protocol_g2_confirm);
    }

    private long diagnosisInits() {
        return ShadowLog.getLogsForTag("SLSDiagnosisUtils").size();
    }

    @Test
    public void reportsWaitForTheTermsThenTheStartDiagnosisStartsOnce() throws Exception {
        // A register report and a block of the test's, made before the terms are agreed, wait.
        User user = new User(4242L, "token", LoginType.TYPE_QUICK_LOGIN);
        LilithSDK.getInstance().getReportCenter().reportRegister(user);
        List<Object> paramsWhenReleased = new ArrayList<>();
        reportContext().invokeOnReady(() -> {
            paramsWhenReleased.add(String.valueOf(reportContext().getInitParamsFlow().getValue()));
            return Unit.INSTANCE;
        });
        advance(3000);
        assertTrue(paramsWhenReleased.isEmpty());
        assertFalse(unity().contains("event_name=NewReg"));
        assertEquals(0, diagnosisInits());

        // Agreed: diagnosis and the trackers start, then the reporters and base parameters; the
        // queued reports go out after them (the game tracker's NewReg through the started SLS logger).
        agree();
        waitFor(() -> unity().contains("event_name=NewReg"));
        assertTrue(unity().contains("\"info1\":\"4242\""));
        waitFor(() -> !paramsWhenReleased.isEmpty());
        assertTrue(paramsWhenReleased.get(0).toString().startsWith("ReportInitParams("));
        assertEquals(1, diagnosisInits());

        // A later resume starts nothing again.
        controller.pause().resume();
        advance(1000);
        assertEquals(1, diagnosisInits());
    }

    @Test
    public void registerAndLoginReachTheSlsMirrorAndTheGameTracker() throws Exception {
        agree();
        SDKConfig.INSTANCE.getConfigParams().setAdjustAppToken("test-app-token");
        // A new player registers with Twitter on the login screen.
        LilithSDK.getInstance().startLogin(activity);
        Activity login = launchNext(launchNext(activity, UILessAutoLoginActivity.class), UILessSwitchActivity.class);
        tapRow(login, R.id.list_lilith_park_abroad_login_third, 0);
        signInToTwitter(login, "reports_new_player");
        assertMirrored("activation");
        waitFor(() -> unity().contains("event_name=NewReg"));

        // The saved account logs in again.
        LilithSDK.getInstance().startLogin(activity);
        launchNext(activity, UILessAutoLoginActivity.class);
        assertMirrored("sdklogin");
    }

    /** The event's SLS mirror line, for Adjust. */
    private void assertMirrored(String event) throws InterruptedException {
        waitFor(() -> unity().contains("event_name=" + event + ","));
        String line = Arrays.stream(unity().split("\n")).filter(l -> l.contains("event_name=" + event + ",")).findFirst().get();
        // (The log store comes from the SLS token; an earlier test's start in this process may leave none.)
        assertTrue(line, line.matches("SLS \\S* \\{log_type=client_third_sdk_report, .*media=adjust.*"));
    }

    @Test
    public void deepLinkAtCreateAndNewIntentIsKeptAndReachesUnityAndAdjust() throws Exception {
        agree();
        // The game activity created by a link.
        controller.pause().stop().destroy();
        Uri first = Uri.parse("warpath://open/event?id=1");
        controller = Robolectric.buildActivity(InternationalActivity.class, new Intent(Intent.ACTION_VIEW, first)).setup();
        activity = controller.get();
        assertEquals(first, reportContext().getLaunchUri());
        assertTrue(unity().contains("onLaunchUrlUpdated {\"url\":\"warpath:\\/\\/open\\/event?id=1\"}"));
        assertEquals(first, lastAdjustDeeplink());

        // Another link to the running game.
        Uri second = Uri.parse("warpath://open/shop?id=2");
        controller.newIntent(new Intent(Intent.ACTION_VIEW, second));
        assertEquals(second, reportContext().getLaunchUri());
        assertTrue(unity().contains("onLaunchUrlUpdated {\"url\":\"warpath:\\/\\/open\\/shop?id=2\"}"));
        assertEquals(second, lastAdjustDeeplink());
    }

    private Uri lastAdjustDeeplink() throws InterruptedException {
        List<Uri> read = new ArrayList<>();
        Adjust.getLastDeeplink(activity, read::add);
        waitFor(() -> !read.isEmpty());
        return read.get(0);
    }

    @Test
    public void whitelistClosedChannelAndAppTokenGateTheReporters() {
        agree();
        ReportContextImpl context = reportContext();
        BaseReportStrategy adjust = ReportPluginManager.INSTANCE.getValidReporters().get(0);
        ConfigParmsInfo config = SDKConfig.INSTANCE.getConfigParams();

        // The SLS mirror needs Adjust's app token.
        assertFalse(context.checkValid("sdklogin", adjust));
        config.setAdjustAppToken("test-app-token");
        assertTrue(context.checkValid("sdklogin", adjust));

        // A channel with its whitelist on passes only the events on it; with it off, all.
        ConfigParmsInfo.ReportJsonInfo info = new ConfigParmsInfo.ReportJsonInfo();
        info.setAdChannelMap(Collections.singletonMap("adjust", new ReportAdChannel(true, true, Collections.singletonList("sdklogin"))));
        config.setReportJsonInfo(info);
        assertSame(adjust, ReportWhiteList.nullIfNotInWhite(adjust, "sdklogin"));
        assertNull(ReportWhiteList.nullIfNotInWhite(adjust, "activation"));
        info.setAdChannelMap(Collections.singletonMap("adjust", new ReportAdChannel(true, false, null)));
        assertSame(adjust, ReportWhiteList.nullIfNotInWhite(adjust, "activation"));

        // enable_report=false closes the channel at Configured: Adjust (not switching itself) stops
        // running and its mirror is not valid.
        info.setAdChannelMap(Collections.singletonMap("adjust", new ReportAdChannel(false, false, null)));
        new ReportLifecycleInterceptor(context).onStateChanged(new SDKLifecycleInterceptor.StateChangeData(
                SDKLifecycle.State.Initialized, SDKLifecycle.State.Configured), LilithSDK.getInstance().getSDKContext().getLifecycle());
        List<BaseReportStrategy> running = new ArrayList<>();
        context.invokeOnReporters(reporter -> {
            running.add(reporter);
            return Unit.INSTANCE;
        });
        assertTrue(running.isEmpty());
        assertTrue(context.isReporterClosed("adjust"));
        assertFalse(context.checkValid("sdklogin", adjust));
    }
}
