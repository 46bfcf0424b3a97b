/*
 * Builds the whole screen in code, with no layout resource. It nests a padded FrameLayout, a
 * CardView and a vertical LinearLayout holding the app title and the stored username. All sizes
 * derive from one 16 dp padding value.
 */
package com.mobile.bnperks;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.perks.config.GlobalController;

// My Card: the signed-in member's username on a card; back closes it
public class ShowMyCard extends AppCompatActivity {
    public TextView usernameText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 dp converted to pixels and truncated; at density 2.0 this is 32.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        TextView titleText = new TextView(this);
        titleText.setText(GlobalController.appTitle);
        // setTextSize without a unit uses sp.
        titleText.setTextSize(20);
        titleText.setTypeface(null, Typeface.BOLD);
        usernameText = new TextView(this);
        // With no member stored this is an empty string and the card shows only the title.
        usernameText.setText(GlobalController.getCredentialsPreferences(this).getString("username", ""));
        usernameText.setTextSize(16);
        usernameText.setPadding(0, pad, 0, 0);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        content.addView(titleText);
        content.addView(usernameText);
        CardView card = new CardView(this);
        // Radius is half the padding (8 dp) and elevation a quarter (4 dp).
        card.setRadius(pad / 2f);
        card.setCardElevation(pad / 4f);
        card.addView(content);
        FrameLayout root = new FrameLayout(this);
        root.setPadding(pad, pad, pad, pad);
        // The card spans the full width and wraps its content's height.
        root.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        Log.d("showMyCard", "card for " + usernameText.getText());
    }
}
