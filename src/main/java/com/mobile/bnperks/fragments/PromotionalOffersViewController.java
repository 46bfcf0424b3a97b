/*
 * Lists promotions from a promotionInfos request, read from the reply's data object rather than a
 * plain data array. Only the ones matching the promotion id given to newInstance are kept.
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mobile.bnperks.helperManager.template.BaseFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The promotions from promotionInfos; only the given one when an id is given. */
public class PromotionalOffersViewController extends BaseFragment {

    public static PromotionalOffersViewController newInstance(String promotionId, int navigationCode) {
        Log.d("PromotionalOffers", "promotion " + promotionId + " navigation " + navigationCode);
        PromotionalOffersViewController fragment = new PromotionalOffersViewController();
        Bundle args = new Bundle();
        // Only the id is stored; navigationCode goes to the log alone.
        args.putString("promotionId", promotionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments or a missing id give "", which lists every promotion.
        final String promotionId = getArguments() == null ? "" : getArguments().getString("promotionId", "");
        LinearLayout page = newPage("Promotions");
        new JsonListLoader() {
            @Override
            public JSONArray rows(JSONObject response) throws JSONException {
                JSONArray all = response.getJSONObject("data").getJSONArray("promotionInfos");
                if (promotionId.isEmpty()) return all;
                JSONArray chosen = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    // Matching is by string equality, so id "7" over promotions "3", "7" and "7"
                    // keeps two rows, and an id with no match leaves the list empty.
                    if (promotionId.equals(all.getJSONObject(i).optString("promotionId"))) chosen.put(all.getJSONObject(i));
                }
                return chosen;
            }

            @Override
            public String label(JSONObject item) {
                // The title and description share one row on separate lines.
                return item.optString("title") + "\n" + item.optString("description");
            }
        }.addTo(this, page).load("action", "promotionInfos");
        return page;
    }
}
