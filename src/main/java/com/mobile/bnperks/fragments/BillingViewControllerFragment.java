/*
 * Shows whatever item setBillingItem last stored; CartController.checkout sets it just before
 * opening this page. The item is static, so it outlives each fragment instance and a later page
 * shows the same item until it is replaced.
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import core.common.app.model.details.BillingItem;

import com.mobile.bnperks.helperManager.template.BaseFragment;

// The billing page: the item handed over by setBillingItem and its total (payment is not part of it)
public class BillingViewControllerFragment extends BaseFragment {
    public static BillingItem billingItem;

    public static void setBillingItem(BillingItem item) {
        // Logs "null" when no item is given.
        Log.d("billing", "item " + (item == null ? null : item.productId));
        billingItem = item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = newPage("Billing");
        // With no item stored, the page holds only what newPage builds.
        if (billingItem != null) {
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            TextView itemText = new TextView(getActivity());
            itemText.setPadding(pad, 0, pad, pad);
            // Shows the item's fields as given, with no formatting or calculation.
            itemText.setText("Product: " + billingItem.productId + "\nQuantity: " + billingItem.quantity
                    + "\nTotal: " + billingItem.total);
            page.addView(itemText);
        }
        return page;
    }
}
