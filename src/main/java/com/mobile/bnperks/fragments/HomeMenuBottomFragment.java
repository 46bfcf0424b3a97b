/*
 * Shows the menu entries from a string array resource in a plain ListView and reports taps to the
 * host activity, which must implement BottomMenuListener. A subclass can override menuItems and
 * onItemTapped to show other entries or react differently. menuItems is read whenever the view is
 * built, and onItemTapped runs on each tap.
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.perks.core.listeners.BottomMenuListener;

import com.faupowerperks.R;
import com.mobile.bnperks.helperManager.template.BaseFragment;

// The menu panel: a list of the menu entries; a tap hands its position to the host
public class HomeMenuBottomFragment extends BaseFragment {
    public ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = newPage(null);
        // The adapter is kept in a public field. Its rows are the array's strings in order, so a
        // row's position is its index in that array.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(menuItems()));
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("menuPanel", "item " + position + " tapped");
                onItemTapped((BottomMenuListener) getActivity(), position);
            }
        });
        page.addView(list);
        return page;
    }

    // the entries shown
    public int menuItems() {
        return R.array.home_menu_items;
    }

    // what a tap tells the host
    public void onItemTapped(BottomMenuListener host, int position) {
        // The position is zero-based, e.g. the third entry sends 2.
        host.onMenuItemClick(position);
    }
}
