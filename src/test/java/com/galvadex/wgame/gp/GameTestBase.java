package com.galvadex.wgame.gp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galnotra.sdk.EulaManager;
import com.solvobex.wgame.internationallibrary.InternationalActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.regex.Pattern;

/**
 * Launches the game's activity as Android would and records what reaches Unity.
 */
public abstract class GameTestBase {
    private final ByteArrayOutputStream unity = new ByteArrayOutputStream();
    private PrintStream out;
    protected ActivityController<InternationalActivity> controller;
    protected InternationalActivity activity;

    /** Whether the player agreed to the terms in an earlier session, so the start shows no terms screen. */
    protected boolean agreedBefore() {
        return true;
    }

    @Before
    public void launch() {
        out = System.out;
        System.setOut(new PrintStream(unity, true));
        if (agreedBefore()) {
            EulaManager.saveVersion(EulaManager.getCurrentVersion());
            EulaManager.saveAgreed(RuntimeEnvironment.getApplication(), true);
        }
        controller = Robolectric.buildActivity(InternationalActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void restore() {
        controller.pause().stop().destroy();
        System.setOut(out);
    }

    /** The UnitySendMessage lines so far. */
    protected String unity() {
        shadowOf(Looper.getMainLooper()).idle();
        return unity.toString();
    }

    protected void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits until n lines of the output match the pattern, then a little longer; gives their count. */
    protected int count(String pattern, int n) throws InterruptedException {
        for (int i = 0; i < 100 && matches(pattern) < n; i++) {
            advance(100);
            Thread.sleep(50);
        }
        advance(1500);
        Thread.sleep(300);
        return matches(pattern);
    }

    protected int matches(String pattern) {
        return (int) Pattern.compile(pattern).matcher(unity()).results().count();
    }
}
