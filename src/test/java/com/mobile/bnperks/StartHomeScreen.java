/*
 * Launches the app, lets start-up settle, dismisses the advertisement if one is showing, then
 * prints the header, the eight tiles (with their visibility) and the notification badge. Finally
 * it draws the window into a bitmap and writes a PNG. Native graphics and the fixed 400x800dp
 * qualifiers make the drawing produce real pixels at a known size.
 */
package com.mobile.bnperks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.faupowerperks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not one of the tests): launches the app against the stand-in server,
 * prints what the home screen shows and saves it as target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class StartHomeScreen {
    @Test
    public void start() throws Exception {
        IndexMenuController home = AppHarness.launch(null).get();
        // Gives the start-up requests time to fill the tiles before anything is read.
        AppHarness.idle(1500);
        if (home.getSupportFragmentManager().findFragmentById(R.id.frame_container_advertisement) != null) {
            System.out.println("Advertisement shown over the home screen; back dismisses it");
            home.onBackPressed();
            AppHarness.idle(300);
        }
        System.out.println("Header: " + ((TextView) home.findViewById(R.id.home_header)).getText()
                + (home.findViewById(R.id.bankHeaderView).getHeight() > 0 ? ", with the bank logo" : ""));
        // Parallel arrays: index i of cards and index i of titles belong to the same tile.
        int[] cards = {R.id.cv_1, R.id.cv_2, R.id.cv_3, R.id.cv_4, R.id.cv_5, R.id.cv_6, R.id.cv_7, R.id.cv_8};
        int[] titles = {R.id.text_cv_1, R.id.text_cv_2, R.id.text_cv_3, R.id.text_cv_4, R.id.text_cv_5, R.id.text_cv_6, R.id.text_cv_7, R.id.text_cv_8};
        for (int i = 0; i < cards.length; i++) {
            System.out.println("Tile " + (i + 1) + ": " + ((TextView) home.findViewById(titles[i])).getText()
                    + (home.findViewById(cards[i]).getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        }
        View badge = home.findViewById(R.id.rl_notification_count);
        System.out.println("Notifications badge: " + (badge.getVisibility() == View.VISIBLE
                ? ((TextView) home.findViewById(R.id.tv_notification_count)).getText() : "none"));
        View window = home.getWindow().getDecorView();
        // The size comes from the laid-out decor view; createBitmap throws if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target folder must already exist; try-with-resources closes the file even if
        // compress fails.
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen saved as target/home-screen.png");
    }
}
