/*
 * Shows the first promotional offer from the "promo" arguments as a title, image and description
 * with a Close button. It reports to the static HomeActionListener, which must be set before
 * either tap. Close removes this fragment and calls onAdvertisementClosed. A tap on the page hides
 * the ad through the listener, sets IndexMenuController.isPopupShowing and opens the promotion's
 * details.
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.perks.core.listeners.HomeActionListener;
import core.common.base.AppSession;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.bnperks.models.parcelableModel.Promotional_offers;

import java.util.ArrayList;

/** The advertisement over the home screen: the first "promo" offer with a close button. */
public class PromotionalAdvertisementFragment extends BaseFragment {
    public static HomeActionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must hold a non-empty "promo" list; any offers after the first are
        // ignored.
        ArrayList<Promotional_offers> offers = getArguments().getParcelableArrayList("promo");
        final Promotional_offers offer = offers.get(0);
        LinearLayout page = newPage(offer.title);
        Button closeButton = new Button(getActivity());
        closeButton.setText("Close");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction().remove(PromotionalAdvertisementFragment.this).commit();
                listener.onAdvertisementClosed();
            }
        });
        // Index 0 puts the button before every view already on the page.
        page.addView(closeButton, 0);
        ImageView image = new ImageView(getActivity());
        image.setAdjustViewBounds(true);
        page.addView(image);
        AppSession.getImageLoader(getActivity()).load(offer.imageUrl, image);
        TextView description = new TextView(getActivity());
        description.setText(offer.description);
        page.addView(description);
        // a tap on the offer hides the ad and opens the promotion; back brings the ad back
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setAdvertisementHidden(true);
                IndexMenuController.isPopupShowing = Boolean.TRUE;
                // The promotion id narrows PromotionalOffersViewController to that one promotion;
                // -1 is only logged there.
                JsonListLoader.open(PromotionalAdvertisementFragment.this, PromotionalOffersViewController.newInstance(offer.promotionId, -1));
            }
        });
        return page;
    }
}
