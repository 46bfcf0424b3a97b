/*
 * Drives location through Robolectric's shadow LocationManager. With providers off, a resume asks
 * for both location permissions; granting them opens location settings; coming back with providers
 * on starts LocationMoniteringService, and simulated fixes feed the local restaurants request. The
 * service alone notifies about nearby partners, and the notification's tap intent carries them as
 * a JSON array. Launching with such an array opens one partner's offers, or a list when several
 * come. locations, providersOn and moveTo are shared helpers.
 */
package com.mobile.bnperks;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.faupowerperks.R;
import com.mobile.bnperks.fragments.NewPartnerUpdates;
import com.mobile.bnperks.fragments.PartnerOffersFragment;
import com.mobile.bnperks.services.LocationMoniteringService;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import static com.mobile.bnperks.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12, 13: location permissions, settings, service, updates, nearby notification; the partner intent. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    /**
     * Order matters: assertArrayEquals compares against the permissions exactly as requested.
     */
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    static ShadowLocationManager locations() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * GPS and network are switched together, so every provider the app might check reads as off or
     * as on.
     */
    static void providersOn(boolean on) {
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    static void moveTo(double latitude, double longitude) {
        // simulateLocation hands this fix to the listeners registered with the shadow manager.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        locations().simulateLocation(location);
    }

    @Test
    public void asksPermissionsAndSettingsStartsTheServiceAndUpdatesReloadRestaurants() throws Exception {
        ActivityController<IndexMenuController> app = launch(null);
        IndexMenuController home = app.get();
        providersOn(false);
        app.pause().resume(); // back from another screen: the login reply now knows the package enables location
        waitUntil(() -> shadowOf(home).getLastRequestedPermission() != null);
        assertArrayEquals(PERMISSIONS, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        shadowOf(home.getApplication()).grantPermissions(PERMISSIONS);
        // Delivers the permission result by hand, with request code 34 and both grants as 0, which
        // is PackageManager.PERMISSION_GRANTED.
        home.onRequestPermissionsResult(34, PERMISSIONS, new int[]{0, 0});
        idle(100);
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        providersOn(true);
        // The settings result arrives between pause and resume, as it does when returning from the
        // settings screen.
        app.pause();
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_OK, null);
        app.resume();
        waitUntil(() -> shadowOf(home.getApplication()).peekNextStartedService() != null);
        assertEquals(LocationMoniteringService.class.getName(), shadowOf(home.getApplication()).getNextStartedService().getComponent().getClassName());
        // Opening Local Restaurants gives the location updates a screen that reloads them.
        home.findViewById(R.id.cv_1).performClick(); // Local Restaurants
        idle(200);
        moveTo(40.75, -73.99);
        waitUntil(() -> !requests("fetchLocalPartners").isEmpty());
        // The fix's latitude arrives in the request as the string "40.75".
        assertEquals("40.75", requests("fetchLocalPartners").get(0).getString("latitude"));
    }

    @Test
    public void serviceNotifiesNearbyPartnersWithATapThatOpensThem() throws Exception {
        // No activity is launched here; the signed-in service works on its own.
        startServer();
        signIn(PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Flags 0 and start id 1 simulate one plain start of the service.
        Robolectric.buildService(LocationMoniteringService.class).create().startCommand(0, 1);
        moveTo(40.7128, -74.0060);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The nearby-partner notification is posted under id 2.
        waitUntil(() -> shadowOf(notifications).getNotification(2) != null);
        Intent tap = shadowOf(shadowOf(notifications).getNotification(2).contentIntent).getSavedIntent();
        assertEquals(IndexMenuController.class.getName(), tap.getComponent().getClassName());
        // The tap intent's Type extra holds the five nearby partners as a JSON array.
        assertEquals(5, new JSONArray(tap.getStringExtra("Type")).length());
        assertEquals(40.7128, requests("fetchNearbyPartners").get(0).getDouble("latitude"), 1e-9);
    }

    @Test
    public void partnerIntentOpensOneLocationsOffersOrTheListOfSeveral() throws Exception {
        startServer();
        // Asks the server directly for nearby partners, so the extras match what a notification
        // would carry.
        JSONArray near = post("{\"action\":\"fetchNearbyPartners\",\"latitude\":40.7128,\"longitude\":-74.006}")
                .getJSONArray("data");
        // A one-element array opens that location's offers and logs the notification display with
        // its location id.
        ActivityController<IndexMenuController> app = launch(new Intent().putExtra("Type", new JSONArray().put(near.get(0)).toString()));
        Fragment offers = in(app.get(), R.id.frame_container);
        assertTrue(offers instanceof PartnerOffersFragment);
        assertEquals("6011", offers.getArguments().getString("locationId"));
        assertEquals("6011", requests("log_notification_display").get(0).getString("locationId"));
        // The full array of five, delivered via onNewIntent, opens the list screen instead.
        app.newIntent(new Intent().putExtra("Type", near.toString())); // tapped while the app runs
        idle(100);
        Fragment list = in(app.get(), R.id.frame_container);
        assertTrue(list instanceof NewPartnerUpdates);
        assertEquals(5, first(list.getView(), ListView.class).getCount());
    }
}
