/*
 * Keeps the latest location the host passes to updateLocation. Once its view exists, it tells the
 * host, which must implement LocationStateListener. A granted permission is only logged.
 */
package com.mobile.bnperks.fragments;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.perks.core.listeners.LocationStateListener;

import com.mobile.bnperks.helperManager.template.BaseFragment;

// Plain screen that keeps the location the host hands it
public class LocalParticipants extends BaseFragment {
    public Location location;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((LocationStateListener) getActivity()).onLocalParticipantsAttached();
    }

    public void updateLocation(Location location) {
        Log.e("#local", "local participants location " + location);
        // The location is only stored; nothing here redraws the screen when it changes.
        this.location = location;
    }

    public void onPermissionGranted() {
        Log.e("#local", "local participants permission granted");
    }
}
