// Stand-in for Google Play services' location listener (device service not available here).
package c.b.b.a.b0;

import android.location.Location;

public interface c_2 {
    void s0(Location location);
}
