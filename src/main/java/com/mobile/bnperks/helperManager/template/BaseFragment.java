package com.mobile.bnperks.helperManager.template;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.perks.core.listeners.HomeActionListener;

// Base of the home screens: back handling, a host-resume hook and a blank opaque page
public class BaseFragment extends Fragment {

    // the screen's own back first, else the host goes back
    public void handleBackPress() {
        if (!onBackPressed()) {
            Log.d("BaseFragment", "back to host from " + getClass().getSimpleName());
            ((HomeActionListener) getActivity()).navigateBack();
        }
    }

    // true when the screen handled back itself
    public boolean onBackPressed() {
        return false;
    }

    // called when the host activity resumes with this screen shown
    public void onHostResumed(Activity host) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return newPage(null);
    }

    // white, clickable (taps stay off the home tiles), vertical; a bold title first when given
    public final LinearLayout newPage(String title) {
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        page.setClickable(true);
        if (title != null) {
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            TextView titleText = new TextView(getActivity());
            titleText.setText(title);
            titleText.setTextSize(20);
            titleText.setTypeface(null, Typeface.BOLD);
            titleText.setPadding(pad, pad, pad, pad);
            page.addView(titleText);
        }
        return page;
    }
}
