/*
 * Robolectric tests for photo and text sharing to Twitter, Facebook, Discord and Instagram,
 * started from the SDK, from a login strategy's doAction, or from the activity's Unity-facing
 * methods. Apps are faked through install with ShadowPackageManager, and the started intents are
 * read back to check the package, the stream URI scheme and the text. The shared callback records
 * one triple per result, so an expected list of true, true, 0 is one successful delivery on the
 * main thread. Twitter successes arrive only after the host activity comes back through restart
 * and resume, while failures and Facebook results arrive once the main looper idles.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.special.uiless.UILessLoginActivity;
import com.galvadex.wgame.gp.GameTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends GameTestBase {
    /**
     * Grows by three entries per callback: whether it ran on the main looper, the success flag,
     * and the api code.
     */
    private final List<Object> seen = new ArrayList<>();
    private final SDKRemoteCallback callback = new SDKRemoteCallback() {
        @Override
        public void onCallback(boolean result, int api, Bundle resultData) {
            seen.add(Looper.myLooper() == Looper.getMainLooper());
            seen.add(result);
            seen.add(api);
        }
    };

    @Before
    public void forgetEarlierFileFolders() {
        // FileProvider keeps an authority's folders for good, and each test has its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private String shot() {
        // The file is never created here; the tests only pass its path around.
        return new File(activity.getFilesDir(), "shot.png").getPath();
    }

    /** The device has the app, which takes shares of any type. */
    private void install(String app) throws IntentFilter.MalformedMimeTypeException {
        PackageInfo info = new PackageInfo();
        info.packageName = app;
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.installPackage(info);
        ComponentName share = new ComponentName(app, app + ".Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("*/*");
        packages.addActivityIfNotPresent(share);
        packages.addIntentFilterForActivity(share, filter);
    }

    @Test
    public void twitterShareResultReachesOnCallbackOnTheMainThread() throws InterruptedException {
        // Unity calls from its own thread; the device has no Twitter app.
        Thread unity = new Thread(() -> LilithSDK.getInstance().twitterSharePhoto(activity, shot(), "LIMManager", callback));
        // Joining before idling makes sure the call has posted its work before the looper is
        // drained. The leading true expected below shows the callback ran on the main thread, not
        // on the caller's.
        unity.start();
        unity.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true, false, -1), seen);
    }

    @Test
    public void twitterShareSucceedsOnceTheGameIsBackFromTwitter() throws Exception {
        install(ShareManager.TWITTER_PACKAGE);
        LilithSDK.getInstance().twitterSharePhoto(activity, shot(), "LIMManager", callback);
        // The intent targets the Twitter package and carries the picture as a content URI, not a
        // plain file path.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareManager.TWITTER_PACKAGE, share.getPackage());
        assertEquals("content", share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());
        shadowOf(Looper.getMainLooper()).idle();
        // Launching Twitter alone reports nothing; the result waits for the activity to return.
        assertTrue(seen.isEmpty());

        // A full stop and restart, as when the user comes back from Twitter, delivers success with
        // api 0.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true, true, 0), seen);
    }

    @Test
    public void gameHearsWhetherItsScreenshotShareWorked() throws Exception {
        // With no app to take it, the screenshot share tells Unity fail. Once Twitter is installed
        // and the activity has come back, it tells Unity success.
        activity.ShareScreenShot("LIMManager", shot(), 2);
        assertTrue(unity().contains("ShareScreenShotSuccess fail"));
        assertFalse(unity().contains("ShareScreenShotSuccess success"));
        install(ShareManager.TWITTER_PACKAGE);
        activity.ShareScreenShot("LIMManager", shot(), 2);
        controller.pause().stop().restart().start().resume();
        assertTrue(unity().contains("ShareScreenShotSuccess success"));
    }

    @Test
    public void twitterTextShareIsHeardOnceTheGameIsBackFromTwitter() throws Exception {
        // Action 11 shares the string stored under share_text.
        BaseLoginStrategy twitter = LoginStrategyFactory.getInstance().createStrategy(activity, LoginType.TYPE_TWITTER_LOGIN, (BaseLoginStrategy.PreLoginListener) null);
        Bundle text = new Bundle();
        text.putString("share_text", "Join me");
        // No Twitter app: the share fails, with or without a listener, and coming back adds nothing.
        twitter.doAction(11, text, null);
        // The method reference adapts the remote callback to doAction's listener, so its results
        // land in seen the same way the SDK calls do.
        twitter.doAction(11, text, callback::onResult);
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true, false, -1), seen);

        install(ShareManager.TWITTER_PACKAGE);
        twitter.doAction(11, text, callback::onResult);
        assertEquals("Join me", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        // Two return cycles still add only one success, so a text share is reported once per
        // launch, not on every resume.
        for (int i = 0; i < 2; i++) {
            controller.pause().stop().restart().start().resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true, false, -1, true, true, 0), seen);
    }

    @Test
    public void twitterShareOfAPickedPictureIsHeardBackFromTwitterNotFromThePicker() throws Exception {
        install(ShareManager.TWITTER_PACKAGE);
        // From an SDK screen, which hands its results and resumes to the SDK.
        ActivityController<UILessLoginActivity> screen = Robolectric.buildActivity(UILessLoginActivity.class).setup();
        Activity host = screen.get();
        BaseLoginStrategy twitter = LoginStrategyFactory.getInstance().createStrategy(host, LoginType.TYPE_TWITTER_LOGIN, (BaseLoginStrategy.PreLoginListener) null);
        // Action 10 opens a picture picker first; the Twitter share starts only after the picker
        // returns a file URI.
        twitter.doAction(10, new Bundle(), callback::onResult);
        Intent pick = shadowOf(host).getNextStartedActivity();
        // The screen is stopped before the result is delivered, as when the picker covers it. The
        // resume that follows is the picker closing, and it must not count as coming back from
        // Twitter.
        screen.pause().stop();
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(shot()))));
        screen.restart().start().resume();
        assertEquals(ShareManager.TWITTER_PACKAGE, shadowOf(host).getNextStartedActivity().getPackage());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seen.isEmpty());
        // Only this second return, after Twitter was launched, reports success.
        screen.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true, true, 0), seen);
        screen.pause().stop().destroy();
    }

    @Test
    public void facebookShareFailsWithoutFacebookAndHandsItThePicture() throws Exception {
        // Without Facebook nothing is started, yet the failure is still reported, giving the first
        // triple below.
        LilithSDK.getInstance().facebookSharePhoto(activity, shot(), "LIMManager", callback);
        assertNull(shadowOf(activity).getNextStartedActivity());
        install(ShareManager.FACEBOOK_PACKAGE);
        LilithSDK.getInstance().facebookSharePhoto(activity, shot(), "LIMManager", callback);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareManager.FACEBOOK_PACKAGE, share.getPackage());
        assertEquals("content", share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike Twitter, the Facebook success arrives on idling, without the activity leaving and
        // returning.
        assertEquals(List.of(true, false, -1, true, true, 0), seen);
    }

    @Test
    public void textShareGoesToTheAppTheTypeNames() throws Exception {
        install(ShareManager.TWITTER_PACKAGE);
        install(ShareManager.FACEBOOK_PACKAGE);
        for (String[] typeAndApp : new String[][]{{"twitter", ShareManager.TWITTER_PACKAGE}, {"facebook", ShareManager.FACEBOOK_PACKAGE}}) {
            // OnSDKShare picks the app from the type string and sends the text straight to that
            // package.
            activity.OnSDKShare(typeAndApp[0], "Join me");
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals(typeAndApp[1], share.getPackage());
            assertEquals("Join me", share.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void discordAndInstagramSayWhenMissingAndOtherwiseGetTheText() throws Exception {
        // Each missing app yields one toast and no started activity.
        activity.OnSDKShare("discord", "Join me");
        activity.OnSDKShare("instagram", "Join me");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
        for (String[] typeAndApp : new String[][]{{"discord", "com.discord"}, {"instagram", "com.instagram.android"}}) {
            install(typeAndApp[1]);
            activity.OnSDKShare(typeAndApp[0], "Join me");
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(typeAndApp[1], share.getPackage());
            assertEquals("Join me", share.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals("image/*", share.getType());
        }
    }
}
