/*
 * Checks the SystemUtil and CommandLineHelper helpers against the launched game activity, and
 * checks that a change in power-save mode reaches Unity.
 */
package com.galvadex.wgame.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.PowerManager;

import com.galnotra.sdk.base.model.LLHConfiguration;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.PublisherType;
import com.solvobex.wgame.internationallibrary.InternationalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends GameTestBase {

    @Test
    public void buildSettingsGiveTheConfigurationAndLockScreenSetsOrientation() {
        LLHConfiguration configuration = SystemUtil.GetLLHConfiguration(activity);
        assertEquals("production", configuration.getEnvId());
        assertEquals(AreaCodeType.TYPE_ABROAD, configuration.getAreaCodeType());
        assertEquals(PublisherType.TYPE_LILITH, configuration.getPublisherType());
        // A key with no build setting gives an empty string, not the fallback passed in.
        assertEquals("", SystemUtil.GetWGameBuildSetting(activity, "missing", "fallback"));

        // Orientation codes map as follows: 1 gives portrait and 4 gives reverse landscape.
        SystemUtil.LockScreen(activity, 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        SystemUtil.LockScreen(activity, 4);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void launchArgumentsComeBackJoinedAndByKey() {
        Intent intent = new Intent(activity, InternationalActivity.class).putExtra("server", "s1").putExtra("level", 3);
        // A second activity is built with two extras, and CommandLineHelper then reads this latest
        // launch.
        Robolectric.buildActivity(InternationalActivity.class, intent).setup();
        String args = CommandLineHelper.getCommandLineArgs();
        // The pairs are joined as key=value with ';'. Their order is not fixed, so both orders are
        // accepted.
        assertTrue(args.equals("server=s1;level=3") || args.equals("level=3;server=s1"));
        assertEquals("3", CommandLineHelper.getCommandLineArgValue("level"));
        // Lookup is by exact key: "serv" is a prefix of "server" yet gives "", so no prefix
        // matching takes place.
        assertEquals("", CommandLineHelper.getCommandLineArgValue("serv"));
    }

    @Test
    public void powerSaveChangeReachesUnity() {
        // Power-save mode on gives "1" and off gives "0". unity() idles the looper, so the
        // broadcast is delivered before the check.
        shadowOf(activity.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        activity.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        assertTrue(unity().contains("OnLowPowerModeChange 1"));
        shadowOf(activity.getSystemService(PowerManager.class)).setIsPowerSaveMode(false);
        activity.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        assertTrue(unity().contains("OnLowPowerModeChange 0"));
    }
}
