/*
 * Checks the update screen that the settings screen opens, first for the password and then for the
 * mobile number, against the fake server on the SignedInDevice. The helper open builds the
 * settings screen, clicks one of its buttons and builds the update screen from the intent that was
 * started, so one activity class serves both forms. The password form is submitted three times: a
 * mismatch, a wrong old password, then a valid change. The mobile number is saved and then
 * reopened three times; last, an empty bank payout form is submitted.
 */
package com.seltevex.bbc.bigbigchannel.Service.Menu;

import static com.seltevex.bbc.bigbigchannel.Service.SignedInDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.seltevex.bbc.bigbigchannel.Service.SignedInDevice;

import hk.com.cydara.bigbigchannel.ProgramStart;
import hk.com.cydara.bigbigchannel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** From the settings, change the password and the mobile number; the payout form checks its fields. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SignedInDevice device;

    @Before
    public void signIn() throws Exception {
        device = new SignedInDevice("me@example.com");
    }

    @After
    public void stop() {
        device.stop();
    }

    /**
     * The update screen gets all it needs from the started intent, so which button was clicked
     * decides which form it shows.
     */
    private BBC_setting_Update_Activity open(int settingButton) {
        BBC_Setting_Activity settings = Robolectric.buildActivity(BBC_Setting_Activity.class).setup().get();
        settings.findViewById(settingButton).performClick();
        Intent update = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(BBC_setting_Update_Activity.class, update).setup().get();
    }

    /**
     * The new password is always "secret2", so a repeat other than "secret2" gives the mismatch
     * case.
     */
    private static void submitPassword(BBC_setting_Update_Activity screen, String old, String repeat) {
        ((EditText) screen.findViewById(R.id.input_old_pwd)).setText(old);
        ((EditText) screen.findViewById(R.id.input_new_pwd)).setText("secret2");
        ((EditText) screen.findViewById(R.id.re_input_new_pwd)).setText(repeat);
        screen.findViewById(R.id.finish_btn).performClick();
    }

    @Test
    public void passwordAndMobileAreChangedAndThePayoutFormChecked() {
        BBC_setting_Update_Activity password = open(R.id.setting_change_pwd_btn);
        submitPassword(password, SignedInDevice.PASSWORD, "secret3");
        ArrayList<View> alert = new ArrayList<>();
        // Finding any view with the mismatch text in the latest dialog's window proves the alert
        // is the one shown.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(alert,
                password.getString(R.string.bbcl_register_error_password_notmatch), View.FIND_VIEWS_WITH_TEXT);
        assertFalse("the alert says the new passwords differ", alert.isEmpty());
        assertFalse("differing new passwords keep the form open", password.isFinishing());
        submitPassword(password, "wrong-password", "secret2");
        // A refused old password changes nothing that can be awaited, so a fixed 500 ms idle lets
        // the server answer come back first.
        ProgramStart.idle(500);
        assertFalse("a wrong old password keeps the form open", password.isFinishing());
        submitPassword(password, SignedInDevice.PASSWORD, "secret2");
        await(password::isFinishing);

        final BBC_setting_Update_Activity mobile = open(R.id.setting_change_mobile_btn);
        // dialogBuilder is set only after the screen loads; clicking the country field before then
        // would show no list.
        await(() -> mobile.dialogBuilder != null);
        mobile.findViewById(R.id.country_text).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("Macau(+853)", ((TextView) mobile.findViewById(R.id.country_text)).getText().toString());
        ((EditText) mobile.findViewById(R.id.re_input_new_pwd)).setText("61234567");
        mobile.findViewById(R.id.finish_btn).performClick();
        await(mobile::isFinishing);

        // Reopened, the screen shows the stored number with its country, every time.
        for (int i = 0; i < 3; i++) {
            final BBC_setting_Update_Activity again = open(R.id.setting_change_mobile_btn);
            final EditText number = again.findViewById(R.id.re_input_new_pwd);
            await(() -> number.getText().toString().equals("61234567"));
            assertEquals("Macau(+853)", ((TextView) again.findViewById(R.id.country_text)).getText().toString());
        }

        // The payout form, which sends nothing, shows what is missing.
        Intent bank = new Intent(device.app, BBC_add_payment_Activity.class).putExtra("isBank", true);
        BBC_add_payment_Activity screen = Robolectric.buildActivity(BBC_add_payment_Activity.class, bank).setup().get();
        screen.findViewById(R.id.finish_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
    }
}
