/*
 * Lists one partner location's offers from fetchLocationOffers. The location and request type come
 * from withLocation, and partnerLabel formats the rows of the other partner lists.
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mobile.bnperks.helperManager.template.PersistentFragment;

import org.json.JSONObject;

// The offers of one partner location; a tap opens the offer
public class PartnerOffersFragment extends PersistentFragment {

    public PartnerOffersFragment withLocation(String locationId, String requestType, String partnerType) {
        Bundle args = new Bundle();
        args.putString("locationId", locationId);
        args.putString("requestType", requestType);
        args.putString("partnerType", partnerType);
        setArguments(args);
        return this;
    }

    // A partner's row in the partner lists
    public static String partnerLabel(String name, String distance, String offerTitle) {
        // The distance gets a " mi" suffix, and the offer title gets a line of its own only when
        // it is non-empty. E.g. ("Cafe", "1.2", "10% off") gives "Cafe - 1.2 mi" with "10% off" on
        // the next line, and an empty title gives just "Cafe - 1.2 mi".
        return name + " - " + distance + " mi" + (offerTitle.isEmpty() ? "" : "\n" + offerTitle);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = newPage("Partner Offers");
        new JsonListLoader() {
            @Override
            public String label(JSONObject item) {
                return item.optString("title");
            }

            @Override
            public void onItemClick(JSONObject item) {
                open(fragment, new ProductDetailsFragment().withProduct(item.optString("offerId"),
                        Integer.parseInt(getArguments().getString("requestType"))));
            }
        }.addTo(this, page).load("action", "fetchLocationOffers", "locationId", getArguments().getString("locationId"));
        return page;
    }
}
