/*
 * Checks the state after a default launch: the custom application is the one the SDK holds, the
 * current activity is recorded, and the splash dialog is showing. Time alone does not end the
 * splash; it closes, and Unity is told, once the scene reports it has finished loading.
 */
package com.galvadex.wgame.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.base.pupauth.PupAuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameTestBase {
    private static final String DISMISS = "UnitySendMessage LIMManager OnSplashDialogDismiss";

    @Test
    public void appStartsAndSplashEndsWhenSceneLoads() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CustomApplication);
        assertEquals(RuntimeEnvironment.getApplication(), LilithSDK.getInstance().getApplication());
        assertNotNull(PupAuthManager.INSTANCE.getCallback());
        assertEquals(activity, CustomPlayerActivity.currentActivity);
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof NSSplashDialog && splash.isShowing());

        // Nine seconds of main-looper time pass with no dismissal, so the splash waits on
        // OnSceneLoadFinish rather than on a timer up to that length.
        advance(9000);
        assertFalse(unity().contains(DISMISS));
        activity.OnSceneLoadFinish();
        assertFalse(splash.isShowing());
        assertTrue(unity().contains(DISMISS));
    }

    @Test
    public void fixedAnswerHooks() {
        // These hooks give fixed answers here: adult is true, the package is not TapTap, and the
        // DAP info is empty.
        assertTrue(activity.CheckUserAdult());
        assertFalse(activity.IsTapTapPackage());
        assertEquals("", activity.GetDapInfo());
    }
}
