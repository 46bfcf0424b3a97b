/*
 * Narrows the category partner list to local restaurants. The builder methods store the category
 * with type 1 by default. Once the view exists, the host activity, which must implement
 * LocationStateListener, is told this screen is attached.
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.view.View;

import app.perks.core.listeners.LocationStateListener;

// Local partners of a category; the host sends it each new location
public class CategorizedLocalRestaurantsFragment extends CategorizedPartnerFragment {

    public CategorizedLocalRestaurantsFragment withCategory(int categoryId, String name) {
        return withCategoryAndType(categoryId, name, 1);
    }

    public CategorizedLocalRestaurantsFragment withCategoryAndType(int categoryId, String name, int type) {
        keepCategory(categoryId, name, type);
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((LocationStateListener) getActivity()).onLocalRestaurantsAttached();
    }
}
