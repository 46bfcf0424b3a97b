/*
 * Runs as a started service that listens for location fixes and turns each fix into a
 * nearby-partners request. onStartCommand sets up the channel and the foreground notice, then
 * registers the one listener with the GPS and network providers. Each fix goes through
 * fetchNearbyPartners to the server, and a successful non-empty reply reaches
 * showPartnersNotification. locationManager is shared with the reply callback: onDestroy clears
 * it, and a reply that arrives after that is dropped.
 */
package com.mobile.bnperks.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import app.perks.core.network.NetworkClient;

import com.mobile.bnperks.IndexMenuController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Watches the location and tells the member about partners nearby
public class LocationMoniteringService extends Service {
    /**
     * Both notifications use this channel, and on Android 8 and above it must exist before they
     * are posted.
     */
    public static final String CHANNEL_ID = "nearby_partners";
    public LocationManager locationManager;
    public final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            fetchNearbyPartners(location);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Below Android 8 no channel is created and the service is not moved to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Nearby partners", NotificationManager.IMPORTANCE_DEFAULT));
            // Id 1 belongs to the foreground notice, while partner notices use id 2, so they never
            // replace it.
            startForeground(1, buildNotification("Finding partners near you", null, null));
        }
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                // Asks each provider for at most one fix per 10 seconds (10 * 1000 ms), with no
                // minimum distance, delivered on the main thread.
                locationManager.requestLocationUpdates(provider, 10 * 1000, 0, locationListener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // A missing permission or an absent provider skips only that provider, and the
                // other one is still tried.
                Log.e("locationservice", "no updates from " + provider + ": " + e);
            }
        }
        // START_STICKY asks the system to restart the service after it is killed.
        return START_STICKY;
    }

    public final Notification buildNotification(String title, String text, PendingIntent tap) {
        // Auto-cancel removes the notice when it is tapped, and with a null tap the notice has no
        // action.
        return new NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(android.R.drawable.ic_dialog_map)
                .setContentTitle(title).setContentText(text).setContentIntent(tap).setAutoCancel(true).build();
    }

    public final void fetchNearbyPartners(Location location) {
        try {
            JSONObject json = new JSONObject().put("action", "fetchNearbyPartners")
                    .put("latitude", location.getLatitude()).put("longitude", location.getLongitude());
            new NetworkClient(this).sendRequest(json, Boolean.FALSE, new NetworkClient.Callback() {
                @Override
                public void onResult(boolean success, JSONObject response) {
                    JSONArray data = response.optJSONArray("data");
                    Log.e("locationservice", "nearby partners " + success + " " + data);
                    // nothing found, or the service stopped meanwhile
                    if (!success || data == null || data.length() == 0 || locationManager == null) return;
                    showPartnersNotification(data);
                }
            });
        } catch (JSONException e) {
            Log.e("locationservice", "nearby request not built " + e);
        }
    }

    // A notification whose tap opens the partners in IndexMenuController (extra "Type")
    public final void showPartnersNotification(JSONArray partners) {
        // Joins the partner names with commas, so partners A and B give "A, B".
        String names = "";
        for (int i = 0; i < partners.length(); i++) {
            names += (i > 0 ? ", " : "") + partners.optJSONObject(i).optString("partnerName");
        }
        Intent intent = new Intent(this, IndexMenuController.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("Type", partners.toString());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras, so a tap carries the latest list; reusing id 2 also replaces the previous
        // partner notice.
        PendingIntent tap = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(2,
                buildNotification("Partners near you", names, tap));
    }

    @Override
    public void onDestroy() {
        // Updates are stopped before the field is cleared, and the reply callback checks that null
        // field.
        if (locationManager != null) locationManager.removeUpdates(locationListener);
        locationManager = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can be started but not bound.
        return null;
    }
}
