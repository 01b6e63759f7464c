/*
 * Checks two base screen classes under Robolectric. BaseActivity's test registers one recording
 * observer, drives a plain and an annotated screen, and compares the recorded events in order,
 * showing which screens report, which events reach the observer, and that unregistering stops
 * them. BaseDialogActivity's test covers toast throttling, a loading dialog that closes itself
 * after five seconds, and the title bar's left button finishing the screen.
 */
package com.galnotra.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.base.activity.BaseDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Carries NotifyLifeCycle, unlike PlainActivity, so the two differ only in that annotation.
     */
    @NotifyLifeCycle
    public static class MarkedActivity extends BaseActivity {
    }

    public static class PlainActivity extends BaseActivity {
    }

    public static class PanelActivity extends BaseDialogActivity {
    }

    @Test
    public void markedScreensTellRegisteredObserversOfTheirLifecycle() {
        List<String> heard = new ArrayList<>();
        // Each event becomes one string, so the final list checks both which events arrived and
        // their order.
        ActivityLifeCycleObserver observer = new ActivityLifeCycleObserver() {
            @Override
            protected void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                heard.add("create " + activity.getClass().getSimpleName());
            }

            @Override
            protected void onActivityResult(Activity activity, int requestCode, int resultCode, android.content.Intent data) {
                heard.add("result " + requestCode + " " + resultCode);
            }

            @Override
            protected void onActivityDestroyed(Activity activity) {
                heard.add("destroy " + activity.getClass().getSimpleName());
            }
        };
        PlainActivity plain = Robolectric.buildActivity(PlainActivity.class).setup().get();
        // Registered through the plain screen after its own creation, yet the expected list holds
        // the marked screen's events, so registration reaches screens other than the one it was
        // made on.
        plain.registerCallback(observer, 1);
        MarkedActivity marked = Robolectric.buildActivity(MarkedActivity.class).setup().get();
        // RESULT_OK is -1, so this call is recorded as "result 7 -1".
        marked.onActivityResult(7, Activity.RESULT_OK, null);

        // finishAll marks both screens finishing without destroying them here, which is why no
        // "destroy" entry is expected.
        BaseActivity.finishAll();
        assertTrue(plain.isFinishing());
        assertTrue(marked.isFinishing());
        plain.unregisterCallback(observer);
        // Created after unregistering, so its create must not appear; the list stays at two
        // entries.
        Robolectric.buildActivity(MarkedActivity.class).setup();

        assertEquals(List.of("create MarkedActivity", "result 7 -1"), heard);
    }

    @Test
    public void dialogScreenDropsRepeatedToastsAndClosesItsLoadingAfterFiveSeconds() {
        PanelActivity panel = Robolectric.buildActivity(PanelActivity.class).setup().get();
        panel.showThrottledToast("first");
        // Shown right after the first, this toast is dropped, leaving one shown toast.
        panel.showThrottledToast("second");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());

        panel.showLoadingDialog("Please wait");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("Please wait", ((TextView) loading.findViewById(R.id.message)).getText().toString());
        // Five seconds of main-looper time is enough for the loading dialog to close by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(loading.isShowing());

        panel.findViewById(R.id.lilith_sdk_common_title_left).performClick();
        assertTrue(panel.isFinishing());
    }
}
