/*
 * Ties a favorite icon to one ProductDetail. setFavorite only swaps the icon image, while
 * toggleFavorite asks the server to flip the state and, once a reply reports success, writes the
 * returned state into both the product and the icon. Nothing changes locally before a successful
 * reply or without one.
 */
package core.common.app.favorites;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import app.perks.core.network.NetworkClient;

import com.faupowerperks.R;

import core.common.app.model.details.ProductDetail;

import org.json.JSONException;
import org.json.JSONObject;

// Shows and toggles the favorite state of one offer or product
public class FavoriteHandler {
    public ImageView icon;
    public Context context;
    public Activity activity;
    public ProductDetail product;
    /**
     * Sent as favoriteType with every toggle.
     */
    public int requestType;

    public FavoriteHandler(ImageView icon, Context context, Activity activity, ProductDetail product, int requestType) {
        this.icon = icon;
        this.context = context;
        this.activity = activity;
        this.product = product;
        this.requestType = requestType;
    }

    public void setFavorite(boolean isFavorite) {
        icon.setImageResource(isFavorite ? R.drawable.favorite_on : R.drawable.favorite_off);
    }

    // the server flips it and answers with the new state
    public void toggleFavorite(final ProductDetail product) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "toggleFavorite");
            // ProductDetail getters return "" for absent ids, so both keys are always present in
            // the request.
            json.put("productId", product.getProductId());
            json.put("offerId", product.getOfferId());
            json.put("favoriteType", requestType);
        } catch (JSONException e) {
        }
        new NetworkClient(null, context, activity).sendRequestWithOptions(json, Boolean.TRUE, Boolean.FALSE, new NetworkClient.Callback() {
            @Override
            public void onResult(boolean success, JSONObject response) throws JSONException {
                Log.d("FavoriteHandler", "toggleFavorite " + success);
                if (!success) return;
                // getJSONObject and getBoolean throw JSONException when data or isFavorite is
                // missing, and the lines below are then skipped, leaving the model and icon
                // unchanged.
                boolean isFavorite = response.getJSONObject("data").getBoolean("isFavorite");
                // Updates the product passed in, which need not be the one held in the field.
                product.setFavorite(isFavorite);
                setFavorite(isFavorite);
            }
        });
    }
}
