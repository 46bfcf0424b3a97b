/*
 * Checks the start-up. Launching sends the login with the member's name and the fixed program and
 * platform codes, fills the tiles from the server's package, turns on the location feature and
 * saves the package in preferences. With a wrong password the activity finishes, the saved
 * username is cleared and a logout is sent. When the server is gone on resume, the saved package
 * replaces the one loaded online.
 */
package com.mobile.bnperks;

import android.view.View;
import android.widget.TextView;

import app.perks.config.GlobalController;
import app.perks.core.models.data.PackageModel;

import com.faupowerperks.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 1: the home screen at start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startVerifiesTheMemberAndShowsTheServersTiles() throws Exception {
        IndexMenuController home = AppHarness.launch(null).get();
        JSONObject login = AppHarness.requests("login").get(0);
        assertEquals(AppHarness.USERNAME, login.getString("username"));
        assertEquals("26", login.getString("programCode"));
        assertEquals("04", login.getString("platformCode"));
        assertEquals("Local Restaurants", ((TextView) home.findViewById(R.id.text_cv_1)).getText().toString());
        assertEquals("Dinner & Movie", ((TextView) home.findViewById(R.id.text_cv_7)).getText().toString());
        // With this package the eighth tile stays INVISIBLE and keeps its place in the grid.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.cv_8).getVisibility());
        assertTrue(GlobalController.isLocationFeatureEnabled);
        // This saved copy is what offlineTheSavedPackageIsUsed falls back on.
        assertTrue(home.getSharedPreferences(GlobalController.prefsName, 0).contains("packageObject"));
    }

    @Test
    public void aWrongPasswordLogsOutAndClosesTheScreen() throws Exception {
        AppHarness.startServer();
        AppHarness.signIn("not-the-password");
        // Built directly with Robolectric after signIn stores the wrong password, so the start-up
        // runs with those credentials.
        IndexMenuController home = Robolectric.buildActivity(IndexMenuController.class).setup().get();
        AppHarness.waitUntil(() -> home.isFinishing());
        // After logout the saved username reads as the empty default.
        assertEquals("", GlobalController.getCredentialsPreferences(home).getString("username", ""));
        assertFalse(AppHarness.requests("logout").isEmpty());
    }

    @Test
    public void offlineTheSavedPackageIsUsed() throws Exception {
        ActivityController<IndexMenuController> start = AppHarness.launch(null);
        // packageModel is static, so this reference survives the pause and resume.
        PackageModel online = IndexMenuController.packageModel;
        AppHarness.server.destroy();
        AppHarness.server.waitFor();
        start.pause().resume();
        // A new object proves the resume reloaded a package without the server, from the saved
        // copy.
        AppHarness.waitUntil(() -> IndexMenuController.packageModel != online);
        assertTrue(GlobalController.isLocationFeatureEnabled);
    }
}
