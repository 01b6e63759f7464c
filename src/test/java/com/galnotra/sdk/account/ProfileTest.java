package com.galnotra.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.account.abroad.bean.EmailAbroadParams;
import com.galnotra.sdk.account.ui.UpdateIdentifyActivity;
import com.galnotra.sdk.account.ui.profile.DeleteAccountConfirmModal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        click(screen, R.id.submitButton);
        assertEquals("请输入身份证号码", toastText());

        // Sent: the server's answer is toasted, the player's name is the new one and the screen closes.
        type(screen, R.id.digitsInput, "12x4");
        click(screen, R.id.submitButton);
        waitFor(screen::isFinishing);
        assertEquals("实名更新成功", toastText());
        assertEquals("Li Lei", UserManager.getInstance().getCurrentUser().userInfo.getIdentifyName());

        // The same name again: the server's refusal is toasted.
        screens.add(Robolectric.buildActivity(UpdateIdentifyActivity.class, intent).setup());
        Activity again = screens.get(1).get();
        type(again, R.id.nameLabel, "Li Lei");
        type(again, R.id.digitsInput, "12x4");
        click(again, R.id.submitButton);
        waitFor(again::isFinishing);
        assertEquals("新姓名与当前实名姓名一致，无需更新。", toastText());
    }

    @Test
    public void deleteAccountConfirm() {
        List<String> heard = new ArrayList<>();
        DeleteAccountConfirmModal modal = new DeleteAccountConfirmModal(activity,
                () -> heard.add("cancel") ? Unit.INSTANCE : null,
                (name, id) -> heard.add(name + " " + id) ? Unit.INSTANCE : null);
        modal.show();
        ((EditText) modal.findViewById(R.id.nameEditText)).setText("Li Lei");
        ((EditText) modal.findViewById(R.id.idEditText)).setText("110101");
        // Confirm hands over the name and id and leaves the modal to its caller; cancel closes it.
        modal.findViewById(R.id.confirmButton).performClick();
        assertTrue(modal.isShowing());
        modal.findViewById(R.id.cancelButton).performClick();
        assertFalse(modal.isShowing());
        assertEquals(Arrays.asList("Li Lei 110101", "cancel"), heard);
    }
}
