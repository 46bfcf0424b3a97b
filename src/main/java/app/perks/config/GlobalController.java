/*
 * Holds process-wide static settings and opens the private preferences file where other classes
 * keep the stored username, password, install id and push token. getGenId writes to that file on
 * its first call and returns the stored value afterwards.
 */
package app.perks.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

// App-wide state and the preferences file that keeps the member's credentials
public class GlobalController {
    public static final String prefsName = "perks_preferences";
    public static boolean isElite;
    public static String appTitle = "Northwind Savings\u2122";
    public static String appName = "Northwind Savings\u2122";
    public static boolean isLocationFeatureEnabled;
    public static boolean isPartnerNotificationEnabled;
    public static String searchRadius;

    public static SharedPreferences getCredentialsPreferences(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    // per-install id, created on first use
    public static String getGenId(Context context) {
        SharedPreferences prefs = getCredentialsPreferences(context);
        String genId = prefs.getString("genId", "");
        // An empty default means no id is stored yet, so one random UUID is made and saved. apply
        // writes to disk asynchronously, but the in-memory preferences see the new value at once.
        if (genId.isEmpty()) {
            genId = UUID.randomUUID().toString();
            prefs.edit().putString("genId", genId).apply();
            Log.d("GlobalController", "new genId " + genId);
        }
        return genId;
    }

    public static String getSearchRadius() {
        return searchRadius;
    }
}
