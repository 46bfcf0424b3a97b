package com.mobile.bnperks.GPSHandler;

// Whether the detailed GPS screen is active
public class GPSControllerDetailed {
    public static boolean isActive;
}
