/*
 * Presses back on the home activity again and again and checks which layer each press removes: the
 * advertisement, a back-stack entry, a screen that sends its own back through the host, an open
 * bottom panel, and finally a quit dialog. Each test starts from withAdvertisement, so the first
 * press always has an advertisement to take. Dialog checks read ShadowAlertDialog's latest dialog,
 * so a null there means no dialog has appeared yet in that test.
 */
package com.mobile.bnperks;

import android.app.AlertDialog;
import android.support.v4.app.FragmentManager;

import com.faupowerperks.R;
import com.mobile.bnperks.fragments.CartController;
import com.mobile.bnperks.fragments.DinnerAndMovieComboFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.mobile.bnperks.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: back takes the advertisement, the back stack, a screen's own back, the panels, then asks to quit. */
@RunWith(RobolectricTestRunner.class)
public class BackTest {
    /**
     * Launches with no start intent and waits until the advertisement container holds a fragment,
     * so no test races the advertisement's late arrival.
     */
    static IndexMenuController withAdvertisement() throws Exception {
        IndexMenuController home = AppHarness.launch(null).get();
        AppHarness.waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_container_advertisement) != null);
        return home;
    }

    /**
     * The 100 ms idle lets fragment transactions and posted work finish before the caller asserts
     * on the result.
     */
    static void back(IndexMenuController home) throws Exception {
        home.onBackPressed();
        AppHarness.idle(100);
    }

    @Test
    public void backGoesAdvertisementStackScreenPanelsThenQuit() throws Exception {
        IndexMenuController home = withAdvertisement();
        FragmentManager fragments = home.getSupportFragmentManager();
        back(home);
        assertNull(fragments.findFragmentById(R.id.frame_container_advertisement));
        tap(home, R.id.cv_7); // the combo, off the back stack
        tap(home, R.id.cv_1); // on the back stack
        // Only cv_1's screen went onto the back stack, so this press pops it and shows the combo,
        // which was added without a back-stack entry.
        back(home);
        assertEquals(DinnerAndMovieComboFragment.class, shown(home, R.id.frame_container).getClass());
        back(home); // the combo's own back (ProductDetailsFragment) goes back through the host
        assertNull(shown(home, R.id.frame_container));
        tap(home, R.id.ll_membership_image_bottom);
        tap(home, R.id.ll_menu_image_bottom);
        // With membership open and the menu above it, one press hides only the menu, and no quit
        // dialog appears yet.
        back(home);
        assertTrue(fragments.findFragmentById(R.id.frame_container_menu).isHidden());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Nothing is left to close, so this press asks to quit; OK then finishes the activity.
        back(home);
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit?", shadowOf(quit).getTitle().toString());
        press(quit, BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backTakesTheTopmostFirst() throws Exception {
        IndexMenuController home = withAdvertisement();
        FragmentManager fragments = home.getSupportFragmentManager();
        tap(home, R.id.ll_cart_image_bottom); // the cart opens under the advertisement
        tap(home, R.id.ll_membership_image_bottom);
        tap(home, R.id.ll_menu_image_bottom); // a panel over the cart
        // The advertisement sits above everything, so it goes first even with a panel open, and
        // the menu stays visible.
        back(home);
        assertNull(fragments.findFragmentById(R.id.frame_container_advertisement));
        assertTrue(fragments.findFragmentById(R.id.frame_container_menu).isVisible());
        back(home);
        assertTrue(fragments.findFragmentById(R.id.frame_container_menu).isHidden());
        assertEquals(CartController.class, shown(home, R.id.frame_container).getClass());
        // The third press removes the cart; since no fourth press comes, no quit dialog has
        // appeared.
        back(home);
        assertNull(shown(home, R.id.frame_container));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backClosesTheMenuWhenTheMembershipPanelWasNeverOpened() throws Exception {
        IndexMenuController home = withAdvertisement();
        back(home);
        tap(home, R.id.ll_menu_image_bottom);
        back(home);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_container_menu).isHidden());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
