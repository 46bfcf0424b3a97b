// Stand-in for Google Play services' location API (device service not available here): hands on to LocationManager.
package c.b.b.a.b0;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.LocationRequest;

import java.util.HashMap;
import java.util.Map;

import c.b.b.a.q.f.e_2;

public class b_2 {
    private final Map<c_2, LocationListener> listeners = new HashMap<>();

    b_2() {
    }

    public void a(e_2 client, LocationRequest request, final c_2 listener) {
        LocationManager manager = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return;
        LocationListener forward = listeners.get(listener);
        if (forward == null) {
            forward = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.s0(location);
                }
            };
            listeners.put(listener, forward);
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!manager.getAllProviders().contains(provider)) continue;
            try {
                // Unlike the fused provider, this ignores the request's priority and fastest
                // interval and registers directly on GPS and network, so both can deliver updates.
                manager.requestLocationUpdates(provider, request.interval, 0, forward, Looper.getMainLooper());
            } catch (SecurityException e) {
                Log.e("LocationApi", "no location permission for " + provider);
            }
        }
    }

    public void b(e_2 client, c_2 listener) {
        LocationListener forward = listeners.remove(listener);
        LocationManager manager = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
        if (forward != null && manager != null) manager.removeUpdates(forward);
    }
}
