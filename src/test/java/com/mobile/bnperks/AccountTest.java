/*
 * Drives account features through the real home activity under Robolectric. Each test launches
 * IndexMenuController through AppHarness against a freshly started server, acts on views and
 * dialogs, then checks the server's logged requests and the stored credentials. The helpers here
 * open the reset-password dialog, fill its two fields and read their errors.
 */
package com.mobile.bnperks;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.perks.config.GlobalController;
import app.perks.core.validation.PasswordValidator;

import com.faupowerperks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.mobile.bnperks.AppHarness.*;
import static org.junit.Assert.*;

/** Jobs 9, 10, 11, 15: savings, push, reset password (and its rules), logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Missing keys read as "", so a cleared value and an absent one look the same.
     */
    static String stored(String key) {
        return GlobalController.getCredentialsPreferences(RuntimeEnvironment.getApplication()).getString(key, "");
    }

    /**
     * Relies on the launch leaving the reset dialog as the newest dialog.
     */
    static Dialog resetDialog() throws Exception {
        launch(new Intent().putExtra("messageFromlogin", "resetPassword"));
        return ShadowDialog.getLatestDialog();
    }

    static void type(Dialog dialog, String password, String confirmation) { // edits as a keyboard does
        EditText first = dialog.findViewById(R.id.et_reset_new_password), second = dialog.findViewById(R.id.et_reset_confirm_password);
        // Replacing the whole range drops whatever the field held before.
        first.getText().replace(0, first.length(), password);
        second.getText().replace(0, second.length(), confirmation);
    }

    static String error(Dialog dialog, int field) {
        // A field with no error gives the text "null" through String.valueOf.
        return String.valueOf(dialog.<EditText>findViewById(field).getError());
    }

    @Test
    public void bankLogoGrowsTheHeaderAndMySavingsShowsTheAmount() throws Exception {
        IndexMenuController home = launch(null).get();
        int logoHeight = (int) home.getResources().getDimension(R.dimen.home_screen_bank_header_logo);
        // Polls the header height until it equals the logo dimension, since it may change after
        // setup returns.
        waitUntil(() -> home.findViewById(R.id.bankHeaderView).getLayoutParams().height == logoHeight);
        assertNotNull(((BitmapDrawable) ((ImageView) home.findViewById(R.id.bank_logo_image)).getDrawable()).getBitmap());
        // Opens the membership panel and taps its row 3, which the test expects to be My Savings,
        // whose screen must show the amount from the server's data.
        entry(home, R.id.ll_membership_image_bottom, R.id.frame_container_membership, 3);
        assertTrue(text(in(home, R.id.frame_container).getView()).contains("$125.50"));
    }

    @Test
    public void pushTokenIsObtainedStoredAndSent() throws Exception {
        launch(null);
        waitUntil(() -> !requests("registerApplicationForPush").isEmpty());
        // The extra time lets the stored token settle before the two values are compared.
        idle(500);
        String sent = requests("registerApplicationForPush").toString();
        // The token sent as tokenId must be the same one stored under registrationId.
        assertTrue(stored("registrationId").startsWith("push-"));
        assertTrue(sent.contains("\"tokenId\":\"" + stored("registrationId") + "\""));
    }

    @Test
    public void resetPasswordShowsARefusalInRedThenChangesItAndLogsOut() throws Exception {
        Dialog dialog = resetDialog();
        // PASSWORD is the one signIn stored, so this first attempt keeps the password unchanged
        // and must be refused.
        type(dialog, PASSWORD, PASSWORD);
        dialog.findViewById(R.id.bt_submit).performClick();
        waitUntil(() -> !requests("changePasswordResponder").isEmpty());
        // Lets the refusal reply reach the dialog before its message is read.
        idle(200);
        TextView message = dialog.findViewById(R.id.message);
        assertEquals("The new password must be different from the current password.", message.getText().toString());
        assertEquals(dialog.getContext().getResources().getColor(R.color.red), message.getCurrentTextColor());
        type(dialog, "Northwind2025", "Northwind2025");
        dialog.findViewById(R.id.bt_submit).performClick();
        waitUntil(() -> requests("logout").size() == 1);
        assertFalse(dialog.isShowing());
        assertEquals("", stored("username"));
        // Logs in directly with the new password to prove that the server changed it.
        assertTrue(post("{\"action\":\"login\",\"password\":\"Northwind2025\"}").getBoolean("success"));
    }

    @Test
    public void passwordRulesAndTheMatchAreCheckedAsYouType() throws Exception {
        Dialog dialog = resetDialog();
        // The bad candidates have seven characters, no digit, and no letter, and each must show
        // the rule message.
        for (String bad : new String[]{"Abc1234", "Abcdefgh", "12345678"}) {
            type(dialog, "Northwind2025", "Northwind2025");
            // A valid pair first clears the errors, so each rule message below comes from the bad
            // value itself; two absent errors read "nullnull".
            assertEquals("nullnull", error(dialog, R.id.et_reset_new_password) + error(dialog, R.id.et_reset_confirm_password));
            type(dialog, bad, bad);
            assertEquals(bad, PasswordValidator.RULE_MESSAGE, error(dialog, R.id.et_reset_new_password));
        }
        type(dialog, "Northwind2025", "Northwind2026");
        assertEquals("PassWords Do Not Match!", error(dialog, R.id.et_reset_confirm_password));
        dialog.findViewById(R.id.bt_submit).performClick();
        idle(200);
        // With the mismatch, no change request is sent at all.
        assertTrue(requests("changePasswordResponder").isEmpty());
    }

    @Test
    public void logoutDialogLogsOutClearsCredentialsAndCloses() throws Exception {
        IndexMenuController home = launch(null).get();
        // Row 6 of the membership panel opens the logout alert.
        entry(home, R.id.ll_membership_image_bottom, R.id.frame_container_membership, 6);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> requests("logout").size() == 1);
        assertEquals(PASSWORD, requests("logout").get(0).getString("password"));
        // Concatenating the two values reads "" only when username and password are both empty.
        assertEquals("", stored("username") + stored("password"));
        assertTrue(home.isFinishing());
    }
}
