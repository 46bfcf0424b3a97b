/*
 * Lists a category's gift cards. withCategory stores the id and name, and the view sends
 * fetchGiftCards with that id. Each row shows the card's name and price, and a tapped card opens
 * as a product of type 1.
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mobile.bnperks.helperManager.template.PersistentFragment;

import org.json.JSONObject;

/** The gift cards of a category; a tap opens the product. */
public class GiftCardListControllerFragment extends PersistentFragment {

    public GiftCardListControllerFragment withCategory(String categoryId, String categoryName) {
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("categoryName", categoryName);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments an empty bundle is read instead, so the title falls back to "Gift
        // Cards" and the request carries an empty categoryId.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        LinearLayout page = newPage(args.getString("categoryName", "Gift Cards"));
        new JsonListLoader() {
            @Override
            public String label(JSONObject item) {
                // Two spaces separate the fields, e.g. name "Movie Card" and price "25" give
                // "Movie Card  25".
                return item.optString("name") + "  " + item.optString("price");
            }

            @Override
            public void onItemClick(JSONObject item) {
                open(GiftCardListControllerFragment.this, new ProductDetailsFragment().withProduct(item.optString("productId"), 1));
            }
        }.addTo(this, page).load("action", "fetchGiftCards", "categoryId", args.getString("categoryId", ""));
        return page;
    }
}
