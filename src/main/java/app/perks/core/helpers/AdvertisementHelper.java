package app.perks.core.helpers;

import app.perks.core.listeners.HomeActionListener;

// Host of the advertisement currently shown
public class AdvertisementHelper {
    public static HomeActionListener listener;
}
