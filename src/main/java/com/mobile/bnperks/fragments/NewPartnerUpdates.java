/*
 * Lists partner locations handed over as parcelables. newInstance stores the list in the
 * arguments, the view labels each entry with partnerLabel, and a tap opens that partner's offers
 * on the back stack. The list must be given through newInstance, since the view reads it from the
 * arguments.
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.perks.core.models.PartnerLocationModel;

import com.mobile.bnperks.helperManager.template.BaseFragment;

import java.util.ArrayList;

// Partners found near the member (from a location notification); a tap opens that location's offers
public class NewPartnerUpdates extends BaseFragment {

    public static NewPartnerUpdates newInstance(ArrayList<PartnerLocationModel> partners) {
        NewPartnerUpdates fragment = new NewPartnerUpdates();
        Bundle args = new Bundle();
        args.putParcelableArrayList("partners", partners);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = newPage("Partners near you");
        ListView listView = new ListView(getActivity());
        page.addView(listView);
        // partners is final so that the click listener can read it.
        final ArrayList<PartnerLocationModel> partners = getArguments().getParcelableArrayList("partners");
        ArrayList<String> labels = new ArrayList<String>();
        // Labels are added in list order, so the row position picked below indexes the same
        // partner in partners.
        for (PartnerLocationModel p : partners) labels.add(PartnerOffersFragment.partnerLabel(p.partnerName, p.distance, p.offerTitle));
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PartnerLocationModel p = partners.get(position);
                // Request type "0" is the value PartnerOffersFragment later parses for each offer
                // opened from that screen.
                JsonListLoader.open(NewPartnerUpdates.this, new PartnerOffersFragment().withLocation(p.locationId, "0", p.partnerType));
            }
        });
        return page;
    }
}
