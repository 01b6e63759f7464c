/*
 * Opens the profile screens directly with Robolectric for a player logged in against the local
 * SdkServer, and checks what they show and what their controls do. Screens go into the shared
 * screens list in order, so index 0 is the first screen built in a test. Dialogs are answered
 * through ShadowDialog, and the main looper is idled after steps that post work. Configuration
 * changed by a test is put back in a finally block, so the tests that follow start from the
 * default.
 */
package com.galnotra.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams;
import com.galnotra.sdk.account.abroad.bean.EmailAbroadParams;
import com.galnotra.sdk.account.ui.ProfileActivity;
import com.galnotra.sdk.account.ui.UpdateIdentifyActivity;
import com.galnotra.sdk.account.ui.profile.DeleteAccountConfirmModal;
import com.galnotra.sdk.account.ui.view.StatusChevronView;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.model.LLHConfiguration;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.special.uiless.UILessLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import sdkserver.SdkServer;

/** The profile's screens, opened by the host for a logged-in player. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountScreensBase {
    @Test
    public void realNameUpdate() throws Exception {
        SdkServer.addAccount("named@example.com", hashed("secret1"));
        logIn(new EmailAbroadParams("named@example.com", hashed("secret1")));
        // The id_label extra is shown masked: a five-letter label shows as its first letter and
        // four stars.
        Intent intent = new Intent(activity, UpdateIdentifyActivity.class).putExtra("id_label", "Zhang");
        screens.add(Robolectric.buildActivity(UpdateIdentifyActivity.class, intent).setup());
        Activity screen = screens.get(0).get();
        assertEquals("Z****", ((TextView) screen.findViewById(R.id.idLabel)).getText().toString());

        // An empty name or an ID part other than four characters is refused before anything is sent.
        type(screen, R.id.digitsInput, "12x4");
        click(screen, R.id.submitButton);
        assertEquals("请输入真实姓名", toastText());
        type(screen, R.id.nameLabel, "Li Lei");
        type(screen, R.id.digitsInput, "12x");
        // Now the name is set but the ID part has three characters, so the ID message comes
        // instead.
        click(screen, R.id.submitButton);
        assertEquals("请输入身份证号码", toastText());

        // Sent: the server's answer is toasted, the player's name is the new one and the screen closes.
        type(screen, R.id.digitsInput, "12x4");
        click(screen, R.id.submitButton);
        waitFor(screen::isFinishing);
        assertEquals("实名更新成功", toastText());
        // The current user's stored name takes the new value.
        assertEquals("Li Lei", UserManager.getInstance().getCurrentUser().userInfo.getIdentifyName());

        // The same name again: the server's refusal is toasted.
        screens.add(Robolectric.buildActivity(UpdateIdentifyActivity.class, intent).setup());
        Activity again = screens.get(1).get();
        type(again, R.id.nameLabel, "Li Lei");
        type(again, R.id.digitsInput, "12x4");
        click(again, R.id.submitButton);
        // A refused update still closes the screen.
        waitFor(again::isFinishing);
        assertEquals("新姓名与当前实名姓名一致，无需更新。", toastText());
    }

    @Test
    public void deleteAccountConfirm() {
        List<String> heard = new ArrayList<>();
        // ArrayList.add always returns true, so each lambda returns Unit.INSTANCE, which the
        // Kotlin function types need; the null branch is never taken.
        DeleteAccountConfirmModal modal = new DeleteAccountConfirmModal(activity,
                () -> heard.add("cancel") ? Unit.INSTANCE : null,
                (name, id) -> heard.add(name + " " + id) ? Unit.INSTANCE : null);
        modal.show();
        ((EditText) modal.findViewById(R.id.nameEditText)).setText("Li Lei");
        ((EditText) modal.findViewById(R.id.idEditText)).setText("110101");
        // Confirm hands over the name and id and leaves the modal to its caller; cancel closes it.
        modal.findViewById(R.id.confirmButton).performClick();
        // Confirm leaves the modal showing.
        assertTrue(modal.isShowing());
        modal.findViewById(R.id.cancelButton).performClick();
        assertFalse(modal.isShowing());
        // The confirm callback got the typed name and id joined by a space, then cancel was heard
        // once.
        assertEquals(Arrays.asList("Li Lei 110101", "cancel"), heard);
    }

    /** The profile centre, as the host opens it (start ... dest=profile). */
    private Activity profile() {
        // dest picks the page the profile opens on.
        Intent intent = new Intent(activity, ProfileActivity.class).putExtra("dest", "profile");
        screens.add(Robolectric.buildActivity(ProfileActivity.class, intent).setup());
        // Idled so that work the screen posted during setup has run before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The newest screen is the last one in the list.
        return screens.get(screens.size() - 1).get();
    }

    /**
     * Presses the positive button of the latest dialog, then lets the main looper run what that
     * press posted.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileShowsTheAccountAndCopiesItsId() throws Exception {
        SdkServer.addAccount("shown@example.com", hashed("secret1"));
        long uid = logIn(new EmailAbroadParams("shown@example.com", hashed("secret1"))).getAppUid();
        LLHConfiguration vietnam = new LLHConfiguration();
        vietnam.setAreaCodeType(AreaCodeType.TYPE_VIETNAM);
        // Set before the screen is built, so the screen sees the TYPE_VIETNAM area configuration.
        SDKConfig.INSTANCE.initConfiguration(vietnam);
        try {
            Activity screen = profile();
            assertEquals("ID:" + uid, ((TextView) screen.findViewById(R.id.userIdTextView)).getText().toString());
            assertEquals("shown@example.com", ((TextView) screen.findViewById(R.id.accountTextView)).getText().toString());
            // The date is checked only to begin with 20, after the label and two spaces.
            assertTrue(((TextView) screen.findViewById(R.id.lastLoginTextView)).getText().toString().startsWith("Last login:  20"));
            assertEquals("Not verified", ((StatusChevronView) screen.findViewById(R.id.identifiedTag)).getText().toString());
            // The logins the account can link (Twitter and Steam in this build), none linked yet.
            assertEquals(2, ((ViewGroup) screen.findViewById(R.id.bindingsContainer)).getChildCount());

            click(screen, R.id.copy);
            ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copy puts the bare uid on the clipboard, without the ID: prefix the screen shows.
            assertEquals(String.valueOf(uid), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("ID copied.", toastText());
        } finally {
            // Put back even if an assertion fails.
            SDKConfig.INSTANCE.initConfiguration(new LLHConfiguration());
        }
    }

    @Test
    public void logoutAndSwitchFromTheProfile() throws Exception {
        // A guest only gets the hint, and is asked before switching.
        logIn(new AbroadAutoLoginParams());
        Activity guest = profile();
        // For a guest, logout shows the tips toast and the user stays logged in.
        click(guest, R.id.logoutButton);
        assertEquals(activity.getString(R.string.lilith_sdk_account_profile_logout_guest_tips), toastText());
        assertNotNull(UserManager.getInstance().getCurrentUser());
        click(guest, R.id.switchAccountButton);
        // For a guest, switch only raises a dialog: nothing starts until it is confirmed.
        assertNull(shadowOf(guest).peekNextStartedActivity());
        confirm();
        // After confirming, the login screen is the next screen the profile starts.
        launchNext(guest, UILessLoginActivity.class);

        // Another account switches at once, and logs out after confirming: the game ends.
        SdkServer.addAccount("leaving@example.com", hashed("secret1"));
        logIn(new EmailAbroadParams("leaving@example.com", hashed("secret1")));
        Activity screen = profile();
        click(screen, R.id.switchAccountButton);
        // For an email account, switch starts the login screen with no dialog.
        launchNext(screen, UILessLoginActivity.class);
        click(screen, R.id.logoutButton);
        // Logout waits for confirmation.
        assertNotNull(UserManager.getInstance().getCurrentUser());
        confirm();
        assertNull(UserManager.getInstance().getCurrentUser());
        // The clock is moved 500 ms before the process is checked as killed.
        advance(500);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void localAccountsFromTheProfile() throws Exception {
        // Guest first, then the email account, so two accounts are on the device.
        logIn(new AbroadAutoLoginParams());
        SdkServer.addAccount("local@example.com", hashed("secret1"));
        logIn(new EmailAbroadParams("local@example.com", hashed("secret1")));
        Activity screen = profile();
        click(screen, R.id.localAccountsRow);
        // The row opens the profile at local_accounts, which the running profile takes (singleTop).
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("local_accounts", next.getStringExtra("dest"));
        // Delivered by hand to the first profile screen, as singleTop would deliver it.
        screens.get(0).newIntent(next);
        shadowOf(Looper.getMainLooper()).idle();

        // The accounts on this device (LocalAccountsFragment, whose marking and removing
        // AccountCentreTest checks), over the profile.
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // One row for each of the two accounts logged in above.
        assertEquals(2, list.getAdapter().getItemCount());
        // The profile's own views are gone while the list shows.
        assertNull(screen.findViewById(R.id.userIdTextView));

        // Back returns to the profile.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After back, the profile's views return.
        assertNotNull(screen.findViewById(R.id.userIdTextView));
    }
}
