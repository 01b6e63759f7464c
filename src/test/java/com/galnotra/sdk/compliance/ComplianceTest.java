package com.galnotra.sdk.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnotra.sdk.BindResultCallback;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.spi.ServiceManager;
import com.galnotra.sdk.account.AccountScreensBase;
import com.galnotra.sdk.special.uiless.UILessAutoLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The compliance jobs, from the service the game looks up: the heartbeat. */
@RunWith(RobolectricTestRunner.class)
public class ComplianceTest extends AccountScreensBase {

    private final ComplianceService service = ServiceManager.getInstance().get(ComplianceService.class);

    @Test
    public void heartBeatGoesAfterLoginOnItsScheduleUntilCancelled() throws Exception {
        List<String> beats = new ArrayList<>();
        List<Integer> binds = new ArrayList<>();
        BindResultCallback bind = new BindResultCallback() {
            @Override
            public void onSuccess(int code, Map<String, String> attrs, JSONObject data) {
                binds.add(code);
            }
        };
        SDKRuntime.getInstance().addObserver(bind);
        service.setHeartBeatCallback((success, code, data) -> beats.add(success + " " + code + " " + data));
        User user = logIn(new AbroadAutoLoginParams());
        assertTrue(beats.isEmpty());
        LilithSDK.getInstance().startLogin(activity);
        launchNext(activity, UILessAutoLoginActivity.class);
        waitFor(() -> beats.size() == 1 && UserManager.getInstance().getVipInfo() != null);
        assertEquals("true 0 {\"app_uid\":" + user.getAppUid() + "}", beats.get(0));
        assertEquals(user.getAppUid(), UserManager.getInstance().getVipInfo().getVipId());
        advance(60_000);
        waitFor(() -> beats.size() == 2);
        service.cancelHeartBeat();
        advance(120_000);
        Thread.sleep(300);
        assertEquals(2, beats.size());
        assertTrue(binds.isEmpty());
        SDKRuntime.getInstance().deleteObserver(bind);
    }
}
