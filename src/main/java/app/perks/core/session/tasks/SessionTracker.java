package app.perks.core.session.tasks;

import android.content.Context;

import app.perks.config.GlobalController;

// Marks that a session has run (read by the login request)
public class SessionTracker {
    public static SessionTracker instance;

    public static synchronized SessionTracker getInstance(Context context) {
        if (instance == null) instance = new SessionTracker();
        return instance;
    }

    public void start(Context context) {
        GlobalController.getCredentialsPreferences(context).edit().putString("isInstalledFirstTime", "1").apply();
    }
}
