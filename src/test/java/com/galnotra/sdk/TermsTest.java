/*
 * Tests the terms screen that the game's activity has already started when each test begins. Each
 * test picks up that screen with launchNext, presses its links and buttons, and then checks three
 * results: the SDK lifecycle state, the eula preferences file, and the doInProtocolView message
 * the game received through unity(). The last test saves an agreement with EulaManager and pauses
 * and resumes the activity. It shows that an agreement counts only when it was saved for the
 * current terms version.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnotra.sdk.abroad.activity.ProtocolV2Activity;
import com.galnotra.sdk.account.AccountScreensBase;
import com.galnotra.sdk.lifecycle.SDKLifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class TermsTest extends AccountScreensBase {

    /**
     * Returning false is what the tests rely on: each test expects a terms screen to be queued
     * from the game's activity, ready for launchNext.
     */
    @Override
    protected boolean agreedBefore() {
        return false;
    }

    /**
     * This is the private preferences file the assertions read for "eula_version" and "agreed".
     * Its name is built from the package name, so it follows whatever package the test runs under.
     */
    private SharedPreferences eula() {
        return activity.getSharedPreferences(activity.getPackageName() + ".lilith.sdk.eula", Context.MODE_PRIVATE);
    }

    /**
     * Configured means the terms are still pending and AgreementConfirmed means they were
     * accepted, as the assertions below show.
     */
    private SDKLifecycle.State state() {
        return LilithSDK.getInstance().getSDKContext().getLifecycle().getCurrentState();
    }

    @Test
    public void termsAtStartOpenLinksAndAgreeing() {
        Activity terms = launchNext(activity, ProtocolV2Activity.class);
        TextView content = terms.findViewById(R.id.tv_abroad_protocol_content);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[1].onClick(content);
        assertEquals(View.VISIBLE, terms.findViewById(R.id.ll_web_view).getVisibility());
        assertEquals(ProtocolV2Activity.DEFAULT_PRIVACY_URL, shadowOf((WebView) terms.findViewById(R.id.wv_common_web)).getLastLoadedUrl());
        // Closing the web view with back must not count as agreeing, so the state is still
        // Configured.
        click(terms, R.id.ib_back);
        assertEquals(SDKLifecycle.State.Configured, state());

        click(terms, R.id.btn_abroad_protocol_g2_confirm);
        assertTrue(terms.isFinishing());
        assertEquals(SDKLifecycle.State.AgreementConfirmed, state());
        // The -1 default could only be read if confirming had saved no version.
        assertEquals(EulaManager.getCurrentVersion(), eula().getLong("eula_version", -1));
        assertTrue(unity().contains("userDoInProtocolView {\"doInProtocolView\":true}"));
    }

    @Test
    public void declineAsksAgainThenLeaves() {
        Activity terms = launchNext(activity, ProtocolV2Activity.class);
        click(terms, R.id.btn_abroad_protocol_g2_cancel);
        // The first cancel only shows a second confirmation panel and disables the main confirm
        // button until back is pressed.
        assertEquals(View.VISIBLE, terms.findViewById(R.id.ll_abroad_protocol_content_confirm).getVisibility());
        assertFalse(terms.findViewById(R.id.btn_abroad_protocol_g2_confirm).isEnabled());
        click(terms, R.id.btn_protocol_confrim_back);
        assertTrue(terms.findViewById(R.id.btn_abroad_protocol_g2_confirm).isEnabled());

        click(terms, R.id.btn_abroad_protocol_g2_cancel);
        click(terms, R.id.btn_protocol_confirm_noagree);
        assertTrue(terms.isFinishing());
        // Robolectric's ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Declining stores -2, which differs from the -1 default, and sets agreed to false even
        // though the read default is true.
        assertEquals(-2, eula().getLong("eula_version", -1));
        assertFalse(eula().getBoolean("agreed", true));
        assertEquals(SDKLifecycle.State.Configured, state());
        assertTrue(unity().contains("userDoInProtocolView {\"doInProtocolView\":false}"));
    }

    @Test
    public void onlyTheCurrentVersionAgreedSkipsTheTerms() {
        // Drains the terms start queued at setup, so the launchNext and assertNull below see only
        // starts caused by the resumes.
        shadowOf(activity).getNextStartedActivity();
        // The saved version is one below current, for example current 5 saved as 4, so the resume
        // must show the terms again.
        EulaManager.saveVersion(EulaManager.getCurrentVersion() - 1);
        EulaManager.saveAgreed(activity, true);
        controller.pause().resume();
        launchNext(activity, ProtocolV2Activity.class);

        EulaManager.saveVersion(EulaManager.getCurrentVersion());
        // With the current version saved, a resume starts nothing and confirms the agreement
        // directly.
        controller.pause().resume();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(SDKLifecycle.State.AgreementConfirmed, state());
        assertTrue(unity().contains("userDoInProtocolView {\"doInProtocolView\":true}"));
    }
}
