/*
 * Opens SDKBrowserActivity with a URL, title and landscape orientation as extras, then checks the
 * loaded page, the title text and the requested orientation. It then checks in-page link handling,
 * that back first walks the web history before closing, that a cancelled file chooser answers the
 * page's callback with null, and that destroying the screen sends Unity the close message.
 */
package com.galnotra.sdk.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galvadex.wgame.gp.GameTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest extends GameTestBase {

    @Test
    public void browserShowsThePageGoesBackInItThenClosesAndUnityHears() {
        Intent intent = new Intent(activity, SDKBrowserActivity.class)
                .putExtra(SDKBrowserActivity.EXTRA_URL, "http://127.0.0.1:8641/news")
                .putExtra(SDKBrowserActivity.EXTRA_TITLE, "News")
                .putExtra(SDKBrowserActivity.EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ActivityController<SDKBrowserActivity> browser = Robolectric.buildActivity(SDKBrowserActivity.class, intent).setup();
        SDKBrowserActivity page = browser.get();
        WebView web = page.findViewById(R.id.wv_common_web);
        assertEquals("http://127.0.0.1:8641/news", shadowOf(web).getLastLoadedUrl());
        assertEquals("News", ((TextView) page.findViewById(R.id.tv_common_web_title)).getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());

        // A link stays in the page, and back first goes back in the page.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:8641/news/2"));
        // Two history entries let the web view go back, so the first back press goes back in the
        // page instead of finishing.
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:8641/news");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:8641/news/2");
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // A file chooser the player cancels is answered with nothing, so the page can ask again.
        List<Uri[]> files = new ArrayList<>();
        // Replaces the page's pending chooser callback with one that records what it is given.
        page.filePathCallback = files::add;
        page.onActivityResult(SDKBrowserActivity.FILE_CHOOSER_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        // A list holding a single null shows the callback ran exactly once, with null for the
        // cancel.
        assertEquals(Collections.singletonList(null), files);

        // The web view has already gone back once, so this press closes the screen.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // The close message is checked only after the screen is driven through pause, stop and
        // destroy.
        browser.pause().stop().destroy();
        assertTrue(unity().contains("UnitySendMessage LIMManager onBrowserActvitiyClosed {}"));
    }
}
