/*
 * Lets location screens read the host's last location, request settings and client, and signal zip
 * range, radius and participant or restaurant attachment.
 */
package app.perks.core.listeners;

import android.location.Location;

import com.google.android.gms.location.LocationRequest;

// Location state the home activity shares with location screens
public interface LocationStateListener {
    boolean isLocationAvailable();

    void onZipRangeAttached();

    void onZipRangeLocationRequested();

    void onRadiusSet();

    void onLocalParticipantsAttached();

    c.b.b.a.q.f.e_2 getGoogleApiClient();

    LocationRequest getLocationRequest();

    void onLocalRestaurantsAttached();

    Location getLastLocation();
}
