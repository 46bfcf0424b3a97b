// Stand-in for Google Play services' location settings API (device service not available here): 0 when GPS and network are on, else 6.
package c.b.b.a.b0;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import c.b.b.a.q.f.e_2;
import c.b.b.a.q.f.g_2;

public class f_2 {
    f_2() {
    }

    public g_2<LocationSettingsResult> a(e_2 client, LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
        boolean on = manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return new g_2<>(new LocationSettingsResult(new Status(on ? 0 : 6)));
    }
}
