package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.galvadex.wgame.gp.GameTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends GameTestBase {
    private final List<Object> seen = new ArrayList<>();
    private final SDKRemoteCallback callback = new SDKRemoteCallback() {
        @Override
        public void onCallback(boolean result, int api, Bundle resultData) {
            seen.add(Looper.myLooper() == Looper.getMainLooper());
            seen.add(result);
            seen.add(api);
        }
    };

    private String shot() {
        return new File(activity.getFilesDir(), "shot.png").getPath();
    }

    @Test
    public void twitterShareResultReachesOnCallbackOnTheMainThread() throws InterruptedException {
        // Unity calls from its own thread; the device has no Twitter app.
        Thread unity = new Thread(() -> LilithSDK.getInstance().twitterSharePhoto(activity, shot(), "LIMManager", callback));
        unity.start();
        unity.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true, false, -1), seen);
    }

    @Test
    public void twitterShareSucceedsOnceTheGameIsBackFromTwitter() {
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = ShareManager.TWITTER_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(twitter);
        LilithSDK.getInstance().twitterSharePhoto(activity, shot(), "LIMManager", callback);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareManager.TWITTER_PACKAGE, share.getPackage());
        assertEquals("content", share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seen.isEmpty());

        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true, true, 0), seen);
    }
}
