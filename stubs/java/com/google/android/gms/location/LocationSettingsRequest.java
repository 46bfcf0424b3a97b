// Stand-in for Google Play services' location settings request (device service not available here).
package com.google.android.gms.location;

public class LocationSettingsRequest {
    public static class a_2 {
        public a_2 a(LocationRequest request) {
            return this;
        }

        public a_2 c(boolean alwaysShow) {
            return this;
        }

        public LocationSettingsRequest b() {
            return new LocationSettingsRequest();
        }
    }
}
