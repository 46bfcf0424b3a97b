/*
 * Checks each way into a screen: tiles, search result rows, start-intent extras, and
 * navigateToModule's module and sub-module pairs. The routes cover replace with and without a
 * back-stack entry, add, mapped fragments, a dialog before a web page, and an unknown module that
 * shows nothing. Between steps the home button empties the content area, so every check starts
 * from the same state. A final test stores a tile list in preferences before launch and checks
 * which tiles end up visible.
 */
package com.mobile.bnperks;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import app.perks.config.GlobalController;

import com.faupowerperks.R;
import com.mobile.bnperks.fragments.*;
import com.mobile.bnperks.fragments.OrderManager.OrderHistoryManager.OrderHistoryInfos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.mobile.bnperks.AppHarness.*;
import static org.junit.Assert.*;

/** Jobs 2, 6, 16: tiles, search and start extras open their screens; navigateToModule's routes; tile visibility. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    @Test
    public void aTileTapOpensItsModule() throws Exception {
        IndexMenuController home = AppHarness.launch(null).get();
        assertEquals(CategorizedLocalRestaurantsFragment.class, tap(home, R.id.cv_1).getClass());
        tap(home, R.id.ll_home_image_bottom);
        assertEquals(MyConciergeIndexController.class, tap(home, R.id.cv_3).getClass());
        tap(home, R.id.ll_home_image_bottom);
        // The combo tile passes its product id to the screen as the "id" argument.
        Fragment combo = tap(home, R.id.cv_7);
        assertEquals(DinnerAndMovieComboFragment.class, combo.getClass());
        assertEquals("100308", combo.getArguments().getString("id"));
    }

    @Test
    public void searchResultsOpenTheirProductOrModule() throws Exception {
        IndexMenuController home = AppHarness.launch(null).get();
        // search runs a query and returns the result list.
        ListView results = search(home, "coffee");
        assertEquals(1, results.getCount());
        assertEquals("Coffee House eGift Card", results.getItemAtPosition(0));
        Fragment product = row(home, results, 0); // attaches only to a FragmentActionListener host
        assertEquals(ProductDetailsFragment.class, product.getClass());
        assertEquals("100851", product.getArguments().getString("id"));
        AppHarness.waitUntil(() -> AppHarness.requests("getProductDetails").size() == 1);
        // A search result can also open a module, or a restaurants screen filtered by categoryType
        // 2.
        assertEquals(DiningController.class, row(home, search(home, "dining"), 0).getClass());
        Fragment vision = row(home, search(home, "vision"), 0);
        assertEquals(CategorizedLocalRestaurantsFragment.class, vision.getClass());
        assertEquals(2, vision.getArguments().getInt("categoryType"));
    }

    /**
     * Launches with the given extras, reads the content screen, then destroys the activity so the
     * next launch starts fresh.
     */
    static Fragment start(Intent extras) throws Exception {
        ActivityController<IndexMenuController> app = AppHarness.launch(extras);
        Fragment screen = shown(app.get(), R.id.frame_container);
        app.pause().stop().destroy();
        return screen;
    }

    @Test
    public void startExtrasOpenTheirScreens() throws Exception {
        // menuRequired 4 opens dining; promotionId with navigation 3 opens that promotion;
        // nextFragment 14 opens order history.
        assertEquals(DiningController.class, start(new Intent().putExtra("menuRequired", 4)).getClass());
        Fragment promotion = start(new Intent().putExtra("promotionId", "502").putExtra("navigation", 3));
        assertEquals(PromotionalOffersViewController.class, promotion.getClass());
        assertEquals("502", promotion.getArguments().getString("promotionId"));
        assertEquals(OrderHistoryInfos.class, start(new Intent().putExtra("nextFragment", 14)).getClass());
    }

    @Test
    public void navigateToModuleRoutesEachBranchKind() throws Exception {
        IndexMenuController home = AppHarness.launch(null).get();
        Object[][] routes = { // module, sub-module, screen, back stack, an argument and its value
                {5, 38, CategorizedLocalRestaurantsFragment.class, 1, "categoryId", 10}, // replace onto the back stack
                {7, 60, GiftCardListControllerFragment.class, 0, "categoryId", "41"}, // add
                {1, 4, TravelServicesController.class, 0, "shouldNavigateToSubModuleType", 2},
                {2, 0, IdentityTheftController.class, 0, null, null}, // mapped fragments
                {11, 152, WebViewControllerFragment.class, 1, "url", "https://www.gengold.com/api/raw/uid-vpn.php"},
                {3, 0, null, 0, null, null}}; // no such module
        // Each route is navigated, checked for screen class (or null), back-stack count and, when
        // one is named, an argument, then reset with the home button.
        for (Object[] route : routes) {
            home.navigateToModule((int) route[0], (int) route[1]);
            Fragment screen = shown(home, R.id.frame_container);
            String name = route[0] + "/" + route[1];
            assertEquals(name, route[2], screen == null ? null : screen.getClass());
            assertEquals(name, route[3], home.getSupportFragmentManager().getBackStackEntryCount());
            if (route[4] != null) assertEquals(name, route[5], screen.getArguments().get((String) route[4]));
            tap(home, R.id.ll_home_image_bottom);
        }
        home.navigateToModule(6, 48); // a dialog first, the page on OK
        // Until OK is pressed, the content area stays empty.
        assertNull(shown(home, R.id.frame_container));
        press(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        Fragment page = shown(home, R.id.frame_container);
        assertEquals("http://ticketxpress.ticketmonster.com/sports-tickets", page.getArguments().getString("url"));
    }

    @Test
    public void theServerDecidesWhichTilesShow() throws Exception {
        // Written before launch so the home screen reads this tile list as it starts.
        GlobalController.getCredentialsPreferences(RuntimeEnvironment.getApplication()).edit().putString("tilesObject",
                "{\"success\":true,\"data\":[{\"tileId\":\"1\",\"moduleId\":\"5\",\"subModuleId\":\"38\",\"isVisible\":false}]}").commit();
        IndexMenuController home = AppHarness.launch(null).get();
        int[] tiles = {R.id.cv_1, R.id.cv_2, R.id.cv_3, R.id.cv_4, R.id.cv_5, R.id.cv_6, R.id.cv_7, R.id.cv_8};
        for (int i = 0; i < tiles.length; i++) {
            // With this stored list, the test expects only the eighth tile to be INVISIBLE and the
            // other seven to stay VISIBLE; INVISIBLE still keeps the tile's space in the layout.
            assertEquals("tile " + (i + 1), i == 7 ? View.INVISIBLE : View.VISIBLE, home.findViewById(tiles[i]).getVisibility());
        }
    }
}
