/*
 * Lists the member's favorites from a fetchFavorites request, which is sent as soon as the view is
 * built; each row shows the item's name.
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mobile.bnperks.helperManager.template.BaseFragment;

import org.json.JSONObject;

/** The member's favorites; a tap opens the offer (type 0) or product (type 1). */
public class FavoriteListController extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = newPage("My Favorites");
        new JsonListLoader() {
            @Override
            public String label(JSONObject item) {
                return item.optString("name");
            }

            @Override
            public void onItemClick(JSONObject item) {
                int type = item.optInt("favoriteType");
                // favoriteType 0, which is also the value when the field is missing, opens the
                // offerId with type 0. Any other type, such as 1, opens the productId with that
                // same type.
                open(FavoriteListController.this,
                        new ProductDetailsFragment().withProduct(item.optString(type == 0 ? "offerId" : "productId"), type));
            }
        }.addTo(this, page).load("action", "fetchFavorites");
        return page;
    }
}
