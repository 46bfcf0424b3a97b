/*
 * Shows the partners of one category near a location. keepCategory stores the category in the
 * arguments, and onCreateContentView builds a status line and a JsonListLoader. loadPartners then
 * sends fetchLocalPartners with the category and the coordinates. Locations arrive from the host
 * through updateLocation, or are read back by refreshLocation, which onViewCreated runs once.
 * While the fragment is attached, listen passes the host's client, request and the host itself to
 * d_2.c_4.a, and on detach passes them to d_2.c_4.b. The host must implement both
 * LocationStateListener and c_2, since both casts are made on getActivity().
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.perks.core.listeners.LocationStateListener;
import c.b.b.a.b0.c_2;
import c.b.b.a.b0.d_2;

import com.mobile.bnperks.helperManager.template.PersistentFragment;

import org.json.JSONObject;

// Partners of one category near the member's last location; the host feeds it new locations
public class CategorizedPartnerFragment extends PersistentFragment {
    public TextView statusText;
    public JsonListLoader partnerList;

    /**
     * Replaces any earlier arguments with a fresh bundle. It must run before the view is built,
     * because onCreateContentView reads categoryName and loadPartners reads categoryId from it.
     */
    public final void keepCategory(int categoryId, String categoryName, int categoryType) {
        Bundle args = new Bundle();
        args.putInt("categoryId", categoryId);
        args.putString("categoryName", categoryName);
        args.putInt("categoryType", categoryType);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listen(true);
    }

    @Override
    public void onDetach() {
        listen(false);
        super.onDetach();
    }

    // Registers (or removes) the host as the location listener with its client and request
    public final void listen(boolean on) {
        LocationStateListener host = (LocationStateListener) getActivity();
        // Nothing is called while the host has no client or no request yet, so an early attach
        // does nothing; refreshLocation calls listen(true) again later.
        if (host.getGoogleApiClient() == null || host.getLocationRequest() == null) return;
        if (on) d_2.c_4.a(host.getGoogleApiClient(), host.getLocationRequest(), (c_2) host);
        else d_2.c_4.b(host.getGoogleApiClient(), (c_2) host);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = newPage(getArguments().getString("categoryName"));
        page.addView(statusText = new TextView(getActivity()));
        partnerList = new JsonListLoader() {
            @Override
            public String label(JSONObject item) {
                return PartnerOffersFragment.partnerLabel(item.optString("partnerName"), item.optString("distance"),
                        item.optString("offerTitle"));
            }

            @Override
            public void onItemClick(JSONObject item) {
                // The "0" request type is later parsed by PartnerOffersFragment and passed to
                // withProduct for each offer opened from that screen.
                open(fragment, new PartnerOffersFragment().withLocation(item.optString("locationId"), "0",
                        item.optString("partnerType")));
            }
        }.addTo(this, page);
        return page;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLocation();
    }

    public void updateLocation(Location location) {
        loadPartners(location);
    }

    // Location state changed (permission, settings): listen again and reload
    public void refreshLocation() {
        if (getView() == null) return;
        listen(true);
        loadPartners(((LocationStateListener) getActivity()).getLastLocation());
    }

    public final void loadPartners(Location location) {
        if (getView() == null) return; // not on screen
        Log.e("#local", "loading partners near " + location);
        // With a null location the waiting message stays and no request goes out. Any real
        // location clears the message, and its coordinates are sent as text, e.g. 40.5 becomes
        // "40.5".
        statusText.setText(location == null ? "Waiting for your location" : "");
        if (location == null) return;
        partnerList.load("action", "fetchLocalPartners", "categoryId", String.valueOf(getArguments().getInt("categoryId")),
                "latitude", String.valueOf(location.getLatitude()), "longitude", String.valueOf(location.getLongitude()));
    }
}
