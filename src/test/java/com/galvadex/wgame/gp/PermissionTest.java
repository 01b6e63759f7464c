/*
 * Drives the game activity's permission handling and checks what reaches Unity through the
 * recorded output: the permission dialog's two buttons, the result of a granted or denied request
 * made under PermissionsUtils.REQUEST_CODE, and a result that carries another code. Each test
 * starts from the activity that GameTestBase has launched with the terms already agreed. unity()
 * idles the main looper before it reads the output, so posted work has run before each check.
 */
package com.galvadex.wgame.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import gp.wgame.galvadex.com.mylibrary.R;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest extends GameTestBase {
    /**
     * One array serves two uses: the request passed to setPermissions, and the permission list of
     * each faked result.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    @Test
    @Config(qualifiers = "land")
    public void permissionDialogButtonsRunTheirCallbacks() {
        activity.ShowPermissionDialog();
        // Idles the main looper, so that a dialog shown by posted work exists before
        // getLatestDialog reads it.
        unity();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.title), ((TextView) dialog.findViewById(R.id.titleTxt)).getText().toString());
        assertEquals(activity.getString(R.string.message), ((TextView) dialog.findViewById(R.id.textView2)).getText().toString());
        // Confirming both sends the confirm message to Unity and dismisses the dialog.
        dialog.findViewById(R.id.agree).performClick();
        assertTrue(unity().contains("OnPermissionDialogClickConfirm"));
        assertFalse(dialog.isShowing());

        // A fresh dialog is opened because the first one was dismissed; the cancel button is
        // checked on this new one.
        activity.ShowPermissionDialog();
        unity();
        ShadowDialog.getLatestDialog().findViewById(R.id.disagree).performClick();
        assertTrue(unity().contains("OnPermissionDialogClickCancel"));
    }

    @Test
    public void grantedRequestClosesThePermissionsUiOnce() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // CAMERA was granted just above, so setPermissions reports true without asking the system.
        assertTrue(PermissionsUtils.from(activity).setPermissions(CAMERA));
        String[] cameraAndAudio = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        int granted = PackageManager.PERMISSION_GRANTED;
        // Every entry granted: Unity gets exactly one "ClosePermissionsUI true" line, and the
        // count below checks that.
        activity.onRequestPermissionsResult(PermissionsUtils.REQUEST_CODE, cameraAndAudio, new int[]{granted, granted});
        assertEquals(1, matches("ClosePermissionsUI true"));
        // Granted, then denied: Unity hears no success.
        activity.onRequestPermissionsResult(PermissionsUtils.REQUEST_CODE, cameraAndAudio, new int[]{granted, PackageManager.PERMISSION_DENIED});
        assertEquals(1, matches("ClosePermissionsUI true"));
    }

    @Test
    public void deniedRequestTellsUnityThenOpensSettingsWhenRefusedForGood() {
        // With nothing granted, setPermissions returns false and asks the system under
        // REQUEST_CODE, as the next line checks.
        assertFalse(PermissionsUtils.from(activity).setPermissions(CAMERA));
        assertEquals(PermissionsUtils.REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // While a rationale may still be shown, a denial only tells Unity "false".
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.onRequestPermissionsResult(PermissionsUtils.REQUEST_CODE, CAMERA, denied);
        assertTrue(unity().contains("ClosePermissionsUI false"));

        // Clears earlier starts, so that getNextStartedActivity sees only what the next result
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        // No rationale after a denial means the player refused for good, and the activity then
        // opens the app's details settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        activity.onRequestPermissionsResult(PermissionsUtils.REQUEST_CODE, CAMERA, denied);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void resultOfAnotherRequestIsIgnored() {
        // Code 7 is not REQUEST_CODE, so Unity hears nothing and no activity is started.
        activity.onRequestPermissionsResult(7, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(unity().contains("ClosePermissionsUI"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
