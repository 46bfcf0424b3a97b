// Stand-in for Google Play services' location request (device service not available here).
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public int priority;
    public long interval;
    public long fastestInterval;

    /**
     * Fields start at zero here, while the real create() sets balanced-power priority and an
     * hourly interval.
     */
    public static LocationRequest j2() {
        return new LocationRequest();
    }

    public LocationRequest n2(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest m2(long interval) {
        this.interval = interval;
        return this;
    }

    public LocationRequest l2(long fastestInterval) {
        this.fastestInterval = fastestInterval;
        return this;
    }
}
