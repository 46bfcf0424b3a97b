package app.perks.core.session.tasks;

import android.app.Activity;
import android.util.Log;

import app.perks.config.GlobalController;
import app.perks.core.listeners.HomeActionListener;

import com.mobile.bnperks.commonFunctionalityController.LogOutController;

// Logs out when no member is stored
public class SessionChecker {
    public Activity activity;

    public SessionChecker(Activity activity) {
        this.activity = activity;
    }

    public void check() {
        if (!GlobalController.getCredentialsPreferences(activity).getString("username", "").isEmpty()) return;
        Log.d("SessionChecker", "no stored member, logging out");
        HomeActionListener host = activity instanceof HomeActionListener ? (HomeActionListener) activity : null;
        new LogOutController(activity, false, true, host).logout();
    }
}
