/*
 * Static helpers with no state of their own. onHomeSelected clears IndexMenuController's static
 * pending and saved fragments. saveSavingsData writes to the same preferences file as
 * GlobalController. downloadBitmap does blocking network I/O.
 */
package app.perks.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.perks.config.GlobalController;

import com.mobile.bnperks.IndexMenuController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    public static String getApplicationId(Context context) {
        // The package name at run time, which can differ from the Java package.
        return context.getPackageName();
    }

    // Home drops any screen waiting to be shown
    public static void onHomeSelected() {
        IndexMenuController.pendingFragment = null;
        IndexMenuController.savedFragment = null;
    }

    public static JSONObject buildSavingsRequest() {
        JSONObject json = new JSONObject();
        try {
            // Holds only the action; NetworkClient.post adds the credentials and app codes when it
            // is sent.
            json.put("action", "fetchSavings");
        } catch (JSONException e) {
        }
        return json;
    }

    // null on any failure; call off the main thread
    public static Bitmap downloadBitmap(String url, Context context) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            // decodeStream returns null for data it cannot decode, so null can also mean the URL
            // returned no image.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Log.e("Utils", "bitmap download failed " + e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    // keeps the saved amount for My Savings
    public static void saveSavingsData(JSONObject data, Context context) {
        context.getSharedPreferences(GlobalController.prefsName, Context.MODE_PRIVATE).edit()
                .putString("savedAmount", data.optString("savedAmount")).apply();
    }

    public static float convertPixelsToDp(float px, Context context) {
        // densityDpi over 160 is the scale factor. At 480 dpi it is 3, so 90 px becomes 30 dp. The
        // float divisor avoids integer division.
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }
}
