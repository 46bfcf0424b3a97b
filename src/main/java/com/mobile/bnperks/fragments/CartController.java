/*
 * onCreateView builds the page with a list loader that pulls rows from "data.items", a total line
 * and a hidden checkout button, then requests fetchCart. When the reply arrives, onLoaded fills
 * the total and shows checkout only for a non-empty cart. The cart reloads when the host resumes.
 * checkout folds the cart into one BillingItem, stores it statically on the billing page and asks
 * the host to show that page.
 */
package com.mobile.bnperks.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.perks.core.listeners.HomeActionListener;
import core.common.app.model.details.BillingItem;

import com.mobile.bnperks.helperManager.template.BaseFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The cart from fetchCart with its total and a checkout into the billing screen. */
public class CartController extends BaseFragment {
    public JsonListLoader cart;
    public TextView totalText;
    public Button checkoutButton;
    /**
     * Starts empty and is replaced by the last loaded total, which checkout sends to billing.
     */
    public String total = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = newPage("My Cart");
        cart = new JsonListLoader() {
            @Override
            public JSONArray rows(JSONObject response) throws JSONException {
                // getJSONObject and getJSONArray throw if "data" or "items" is missing, rather
                // than yielding an empty list.
                return response.getJSONObject("data").getJSONArray("items");
            }

            @Override
            public String label(JSONObject item) {
                // For {"name":"Mug","quantity":"2","price":"9.99"} this gives "Mug x 2  9.99";
                // missing fields become empty.
                return item.optString("name") + " x " + item.optString("quantity") + "  " + item.optString("price");
            }

            @Override
            public void onLoaded(JSONObject response) throws JSONException {
                // optString leaves the total empty when the reply lacks it.
                total = response.getJSONObject("data").optString("total");
                totalText.setText("Total: " + total);
                // Checkout appears only when the loaded cart has at least one item.
                checkoutButton.setVisibility(items.length() > 0 ? View.VISIBLE : View.GONE);
            }
        }.addTo(this, page);
        totalText = new TextView(getActivity());
        page.addView(totalText);
        checkoutButton = new Button(getActivity());
        checkoutButton.setText("Checkout");
        // Hidden until a load finds items.
        checkoutButton.setVisibility(View.GONE);
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkout();
            }
        });
        page.addView(checkoutButton);
        // Loading starts only after totalText and checkoutButton exist, because onLoaded writes to
        // both.
        cart.load("action", "fetchCart");
        return page;
    }

    @Override
    public void onResume() {
        // The host activity must implement HomeActionListener, or the cast below fails.
        super.onResume();
        ((HomeActionListener) getActivity()).setCartHighlighted(true);
    }

    @Override
    public void onHostResumed(Activity host) {
        // cart is null before the view is built, and isAdded stops a reload while the fragment is
        // detached.
        if (cart != null && isAdded()) cart.load("action", "fetchCart");
    }

    // the whole cart goes to billing as one item: first product, all quantities, the total
    public final void checkout() {
        // Quantities are summed across all items; optInt counts a missing or non-numeric quantity
        // as 0. Two items of 2 and 3 give 5.
        int quantity = 0;
        for (int i = 0; i < cart.items.length(); i++) quantity += cart.items.optJSONObject(i).optInt("quantity");
        // Only the first item's product id is sent; an empty cart gives "".
        String productId = cart.items.length() > 0 ? cart.items.optJSONObject(0).optString("productId") : "";
        // The item is stored statically before the page is created, since the billing page reads
        // it in onCreateView.
        BillingViewControllerFragment.setBillingItem(new BillingItem(0, productId, String.valueOf(quantity), total));
        ((HomeActionListener) getActivity()).showBillingFragment(new BillingViewControllerFragment());
    }
}
