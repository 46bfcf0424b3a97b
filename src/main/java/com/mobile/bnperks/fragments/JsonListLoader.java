/*
 * Shared by the list screens. addTo binds the loader to a fragment and adds a weighted ListView to
 * its page; load then posts key/value pairs through NetworkClient and fills the list from the
 * reply. Subclasses supply label and may override rows, onLoaded and onItemClick. addTo must run
 * before load, because load uses the fragment that addTo stores. items holds the rows last listed,
 * so a tapped position maps to its JSON object, and open swaps screens in frame_container with a
 * back stack entry.
 */
package com.mobile.bnperks.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import app.perks.core.network.NetworkClient;

import com.faupowerperks.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Lists a JSON array from a server reply in a ListView; shared by the list screens. */
public abstract class JsonListLoader {
    public Fragment fragment;
    public ListView list;
    public JSONArray items = new JSONArray();

    // one row's text
    public abstract String label(JSONObject item) throws JSONException;

    // the rows of a successful reply: its "data" array unless overridden
    public JSONArray rows(JSONObject response) throws JSONException {
        return response.getJSONArray("data");
    }

    public void onLoaded(JSONObject response) throws JSONException {
    }

    public void onItemClick(JSONObject item) throws JSONException {
    }

    // adds the list to the page; returns this
    public final JsonListLoader addTo(Fragment owner, LinearLayout page) {
        fragment = owner;
        list = new ListView(owner.getActivity());
        // Zero height with weight 1 lets the list fill whatever height the page's other views
        // leave.
        list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JsonListLoader.this.onItemClick(items.getJSONObject(position));
                } catch (JSONException e) {
                    Log.e("JsonListLoader", "item " + position, e);
                }
            }
        });
        page.addView(list);
        return this;
    }

    // sends a request built from key/value pairs and lists the reply
    public final void load(String... pairs) {
        JSONObject json = new JSONObject();
        try {
            // Pairs are read two at a time, and an odd trailing key has no value and is dropped;
            // e.g. five strings give two fields. If a put fails, the fields added so far are still
            // sent.
            for (int i = 0; i + 1 < pairs.length; i += 2) json.put(pairs[i], pairs[i + 1]);
        } catch (JSONException e) {
            Log.e("JsonListLoader", "request", e);
        }
        new NetworkClient(fragment.getActivity()).sendRequest(json, Boolean.TRUE, new NetworkClient.Callback() {
            @Override
            public void onResult(boolean success, JSONObject response) throws JSONException {
                Log.d("JsonListLoader", "reply " + success + " " + response);
                // A reply that arrives after the fragment has left its activity is dropped before
                // the activity is used.
                if (!fragment.isAdded()) return;
                if (!success) {
                    Toast.makeText(fragment.getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // items is replaced before the labels are built from it in the same order, so
                // adapter positions and items stay aligned for taps.
                items = rows(response);
                ArrayList<String> labels = new ArrayList<String>();
                for (int i = 0; i < items.length(); i++) labels.add(label(items.getJSONObject(i)));
                list.setAdapter(new ArrayAdapter<String>(fragment.getActivity(), android.R.layout.simple_list_item_1, labels));
                onLoaded(response);
            }
        });
    }

    // opens a screen on the back stack
    public static void open(Fragment from, Fragment next) {
        from.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, next)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
    }
}
