/*
 * check looks only at the stored username. When it is empty, a logout runs without progress and
 * finishes the activity.
 */
package app.perks.core.session.tasks;

import android.app.Activity;
import android.util.Log;

import app.perks.config.GlobalController;

import com.mobile.bnperks.commonFunctionalityController.LogOutController;

// Logs out when no member is stored
public class SessionChecker {
    public Activity activity;

    public SessionChecker(Activity activity) {
        this.activity = activity;
    }

    public void check() {
        // Any non-empty username counts as signed in, and nothing further happens.
        if (!GlobalController.getCredentialsPreferences(activity).getString("username", "").isEmpty()) return;
        Log.d("SessionChecker", "no stored member, logging out");
        // Progress off, finish the activity, no host.
        new LogOutController(activity, false, true, null).logout();
    }
}
