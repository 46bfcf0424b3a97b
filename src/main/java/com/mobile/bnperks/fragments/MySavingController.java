/*
 * Shows the saved amount as a dollar figure, read once from the app's private shared preferences
 * when the view is built.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.perks.config.GlobalController;

import com.mobile.bnperks.helperManager.template.BaseFragment;

/** The saved amount kept by Utils.saveSavingsData. */
public class MySavingController extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = newPage("My Savings");
        TextView amountText = new TextView(getActivity());
        amountText.setTextSize(24);
        // The value is stored as a string under "savedAmount". If it is absent, the default "0"
        // shows "$0", and a later change appears only when the view is rebuilt.
        amountText.setText("$" + getActivity().getSharedPreferences(GlobalController.prefsName, Context.MODE_PRIVATE)
                .getString("savedAmount", "0"));
        page.addView(amountText);
        return page;
    }
}
