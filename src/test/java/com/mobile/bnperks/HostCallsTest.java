/*
 * Checks calls that screens make on the host. Adding two units of a product to the cart first
 * means opening the cart starts a request, so the progress bar shows and then goes away. Opening
 * another screen and then navigating back moves the cart label's highlight away and back again.
 * The cart's checkout button then opens billing without a back-stack entry, showing the quantity
 * and total.
 */
package com.mobile.bnperks;

import android.view.View;

import com.faupowerperks.R;
import com.mobile.bnperks.fragments.BillingViewControllerFragment;
import com.mobile.bnperks.fragments.CartController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.mobile.bnperks.AppHarness.*;
import static org.junit.Assert.*;

/** Job 17: what screens ask of the host (progress bar, cart highlight, billing); hiding the ad is in PromotionsTest. */
@RunWith(RobolectricTestRunner.class)
public class HostCallsTest {
    @Test
    public void screensShowProgressHighlightTheCartAndOpenBilling() throws Exception {
        IndexMenuController home = launch(null).get();
        // Goes straight to the server so the cart already has content when it opens.
        post("{\"action\":\"addToCart\",\"productId\":\"100851\",\"productQuantity\":\"2\"}");
        View progress = home.findViewById(R.id.frame_pro_bar);
        // Clicks and runs pending transactions directly instead of using tap, so the progress bar
        // can be seen while the cart request is still running.
        home.findViewById(R.id.ll_cart_image_bottom).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        assertEquals(View.VISIBLE, progress.getVisibility()); // the cart's request is pending
        waitUntil(() -> progress.getVisibility() == View.GONE);
        int highlighted = home.getResources().getColor(R.color.theme_color);
        entry(home, R.id.ll_menu_image_bottom, R.id.frame_container_menu, 0);
        // Menu entry 0 opens another screen, so the cart label loses its highlight colour.
        assertNotEquals(highlighted, home.cartLabel.getCurrentTextColor());
        home.navigateBack(); // that screen's back
        // The checkout button only becomes visible once the cart has loaded.
        waitUntil(() -> ((CartController) in(home, R.id.frame_container)).checkoutButton.getVisibility() == View.VISIBLE);
        assertEquals(highlighted, home.cartLabel.getCurrentTextColor());
        ((CartController) in(home, R.id.frame_container)).checkoutButton.performClick();
        idle(100);
        assertTrue(in(home, R.id.frame_container) instanceof BillingViewControllerFragment);
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(text(in(home, R.id.frame_container).getView()).contains("Quantity: 2\nTotal: 20.00"));
    }
}
