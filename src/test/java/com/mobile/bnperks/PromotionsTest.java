/*
 * Checks the promotion advertisement. On a first launch an ad fragment appears in its own
 * container. Tapping it opens the promotion in the main container and hides the ad, back restores
 * it, and its close button removes it and leaves the token stored. A relaunch sends the stored
 * token, and when the token has not changed no offers are fetched.
 */
package com.mobile.bnperks;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.faupowerperks.R;
import com.mobile.bnperks.fragments.PromotionalOffersViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.mobile.bnperks.AppHarness.*;
import static org.junit.Assert.*;

/** Job 8: the promotion advertisement and the promotion token. */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {
    @Test
    public void newTokenShowsTheAdWhoseTapOpensThePromotionBackRestoresAndCloseDismisses() throws Exception {
        IndexMenuController home = launch(null).get();
        waitUntil(() -> in(home, R.id.frame_container_advertisement) != null);
        View ad = home.findViewById(R.id.frame_container_advertisement);
        in(home, R.id.frame_container_advertisement).getView().performClick();
        idle(100);
        // The ad container is INVISIBLE rather than removed while the promotion is open, which is
        // why back can bring it back.
        assertEquals(View.INVISIBLE, ad.getVisibility());
        Fragment promotion = in(home, R.id.frame_container);
        assertTrue(promotion instanceof PromotionalOffersViewController);
        assertEquals("501", promotion.getArguments().getString("promotionId"));
        home.onBackPressed();
        idle(100);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertNull(in(home, R.id.frame_container));
        first(in(home, R.id.frame_container_advertisement).getView(), Button.class).performClick();
        idle(100);
        assertNull(in(home, R.id.frame_container_advertisement));
        // The token is kept in the check_promo preferences under promo_token; the empty default
        // stands for a missing value.
        assertEquals("promo-2406", home.getSharedPreferences("check_promo", 0).getString("promo_token", ""));
    }

    @Test
    public void theStoredTokenIsCheckedAndTheSameTokenBringsNoOffers() throws Exception {
        ActivityController<IndexMenuController> first = launch(null);
        // With no token stored, the first check sends "0".
        assertEquals("0", requests("checkNewPromotionAvaiable").get(0).getString("promotionToken"));
        waitUntil(() -> in(first.get(), R.id.frame_container_advertisement) != null);
        first.pause().stop().destroy();
        IndexMenuController home = launch(null).get(); // restarted
        idle(500);
        // The stored token is sent although the first ad was never closed. Because get(0) now
        // holds it, the recorded requests start over with the relaunch.
        assertEquals("promo-2406", requests("checkNewPromotionAvaiable").get(0).getString("promotionToken"));
        assertTrue(requests("promotionInfos").isEmpty());
        assertNull(in(home, R.id.frame_container_advertisement));
    }
}
