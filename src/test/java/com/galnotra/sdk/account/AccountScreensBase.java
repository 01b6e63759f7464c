package com.galnotra.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnotra.sdk.HashUtil;
import com.galnotra.sdk.R;
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams;
import com.galnotra.sdk.account.abroad.bean.EmailAbroadParams;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.twitter.AuthWebActivity;
import com.galnotra.sdk.core.async.CallResult;
import com.galvadex.wgame.gp.GameTestBase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Drives the account screens as a player would, from the game's activity, with the stand-in server
 * running; what the game hears is read from the UnitySendMessage lines.
 */
public abstract class AccountScreensBase extends GameTestBase {

    protected final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        SdkServer.start();
    }

    /** Closes the screens a test opened, so their listeners hear no later test. */
    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
    }

    /** Waits up to 5 s for the condition, letting the main looper and the server run. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Launches the activity the given one started last, as Android would. */
    protected Activity launchNext(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(expected, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The list's row at this position, tapped. */
    protected void tapRow(Activity screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Twitter's sign-in page, opened from the screen: the user signs in and the page goes on to the
     * app's callback address; the screen gets the page's result.
     */
    protected void signInToTwitter(Activity screen, String user) throws InterruptedException {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent signIn = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity auth = launchNext(screen, AuthWebActivity.class);
        String token = Uri.parse(signIn.getStringExtra("extra_url")).getQueryParameter("oauth_token");
        WebView page = auth.findViewById(R.id.aw_webview_contebnt);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                activity.getString(R.string.lilith_sdk_twitter_callback_url) + "?oauth_token=" + token + "&oauth_verifier=" + user);
        assertTrue(auth.isFinishing());
        shadowOf(screen).receiveResult(signIn, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
    }

    protected void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast (the SDK's toasts are a custom view). */
    protected String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        int id = activity.getResources().getIdentifier("toast_text", "id", activity.getPackageName());
        return ((android.widget.TextView) toast.getView().findViewById(id)).getText().toString();
    }

    /** Each control the screen shows a player, to tap or to type into, shows a word. */
    protected void assertEachControlShowsAWord(Activity screen) {
        assertEachControlShowsAWord(screen.getWindow().getDecorView());
    }

    private static void assertEachControlShowsAWord(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if ((view.hasOnClickListeners() || view instanceof EditText) && word(view).isEmpty()) {
            fail(view + " shows no word");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertEachControlShowsAWord(((ViewGroup) view).getChildAt(i));
        }
    }

    /** A view's word: an image's label, a text, an empty field's hint, or its children's words. */
    private static String word(View view) {
        if (view.getContentDescription() != null) {
            return view.getContentDescription().toString();
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            return text.getText().length() > 0 || text.getHint() == null ? text.getText().toString() : text.getHint().toString();
        }
        StringBuilder words = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            words.append(word(((ViewGroup) view).getChildAt(i)));
        }
        return words.toString();
    }

    protected static String hashed(String password) {
        return HashUtil.hash(password + "PassHandler");
    }

    /** Logs in through the account service, as an earlier session would have. */
    protected User logIn(Object params) throws InterruptedException {
        List<CallResult<? extends User, ?>> results = new ArrayList<>();
        if (params instanceof EmailAbroadParams) {
            AccountServiceFactory.getInstance().loginOrRegister(activity, (EmailAbroadParams) params, results::add);
        } else {
            AccountServiceFactory.getInstance().loginOrRegister(activity, (AbroadAutoLoginParams) params, results::add);
        }
        waitFor(() -> !results.isEmpty());
        return ((CallResult.Success<? extends User, ?>) results.get(0)).getData();
    }

    protected void loginOnScreen(Activity screen, String email, String password) throws InterruptedException {
        type(screen, R.id.et_lilith_park_abroad_common_login_email, email);
        click(screen, R.id.btn_lilith_park_abroad_login_next);
        waitFor(() -> screen.findViewById(R.id.ll_lilith_park_abroad_common_login_pwd).getVisibility() == View.VISIBLE);
        type(screen, R.id.et_lilith_park_abroad_common_login_pwd, password);
        click(screen, R.id.btn_lilith_park_abroad_login_next);
    }
}
