/*
 * Drives ProductDetailsFragment through the real home activity and checks what it shows and sends.
 * Each test launches IndexMenuController through AppHarness and reaches a details screen with the
 * helpers: offer, giftCard or search opens a list, tap clicks a row, and details waits until the
 * fragment's product has loaded. The test then clicks views and checks their visibility and text,
 * the latest toast or dialog, and the request bodies AppHarness recorded under each request name.
 * The home field is the state the helpers share, so a test that calls several helpers stays on one
 * activity.
 */
package com.mobile.bnperks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.faupowerperks.R;
import com.mobile.bnperks.fragments.CartController;
import com.mobile.bnperks.fragments.ProductDetailsFragment;
import com.mobile.bnperks.fragments.WebViewControllerFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 18-25: ProductDetailsFragment, reached from partner offers, gift cards, search and the combo tile. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {
    /**
     * The activity under test. offer always relaunches, while giftCard and search launch only when
     * this is still null. JUnit makes a new instance for each test, so it starts null every time.
     */
    IndexMenuController home;

    @Test
    public void showsAnOfferFromTheServer() throws Exception {
        // Launches with a Type extra that names partner location 6011 (partnerType 1) and opens
        // row 0 of the list it shows.
        ProductDetailsFragment f = offer("6011", 0);
        assertEquals("Two entrees for $25", f.titleText.getText().toString());
        assertEquals("Harbor Grill", f.productNameText.getText().toString());
        assertEquals(View.VISIBLE, f.ribbonLayout.getVisibility());
        assertEquals("Save 30%", f.ribbonText.getText().toString());
        assertTrue(page(f.descriptionWeb).contains("Dinner for two, any weeknight."));
        assertEquals("25.00", f.priceText.getText().toString());
        // Row 0 of this partner is a cart offer, so the web-offer and link layouts are gone and
        // the cart layout shows; buttonFollowsTheOfferAndProductType checks the reverse for row 1.
        assertEquals(View.GONE, f.webOfferLayout.getVisibility());
        assertEquals(View.VISIBLE, f.cartLayout.getVisibility());
        assertEquals("Add To Cart", f.cartButton.getText().toString());
        assertEquals(View.GONE, f.linkLayout.getVisibility());
        // Images arrive asynchronously, so this polls until both views hold a drawable that is no
        // longer the placeholder.
        AppHarness.waitUntil(() -> loaded(f.productImage) && loaded(f.posterImage));
    }

    @Test
    public void quantityStaysWithinOneAndTheStock() throws Exception {
        ProductDetailsFragment f = offer("6011", 0);
        f.plusButton.performClick();
        assertEquals("2", f.quantityText.getText().toString());
        f.minusButton.performClick();
        // From 2, two minus clicks would give 0, but the quantity stops at 1.
        f.minusButton.performClick();
        assertEquals("1", f.quantityText.getText().toString());
        // Four clicks from 1 aim at 5, but the stock of 4 stops the count at 4, shows the limit
        // toast and hides plus (INVISIBLE, so the layout keeps its space).
        for (int i = 0; i < 4; i++) f.plusButton.performClick();
        assertEquals("4", f.quantityText.getText().toString());
        assertEquals("Only 4 of Harbor Grill available.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, f.plusButton.getVisibility());
        // Once the quantity is below the stock, plus comes back.
        f.minusButton.performClick();
        assertEquals(View.VISIBLE, f.plusButton.getVisibility());
    }

    @Test
    public void addToCartSendsTheQuantityOpensTheCartAndShowsARefusal() throws Exception {
        ProductDetailsFragment f = offer("6011", 0);
        // Three clicks from 1 give 4, the whole stock.
        for (int i = 0; i < 3; i++) f.plusButton.performClick();
        f.cartButton.performClick();
        AppHarness.waitUntil(() -> current() instanceof CartController && list().getAdapter() != null);
        // The first addToCart body this test recorded; the quantity goes out as a string.
        JSONObject sent = AppHarness.requests("addToCart").get(0);
        assertEquals("4", sent.getString("productQuantity"));
        assertEquals("300101", sent.getString("offerId"));
        // The cart row shows the name, the quantity and the unit price, not a total.
        assertEquals("Harbor Grill x 4  25.00", list().getAdapter().getItem(0));
        home.onBackPressed();
        // Back rebuilds the details screen, so f is fetched again; the old reference would point
        // at a detached fragment.
        f = details();
        // The second add asks for 4 more while the cart already holds all 4, so the reply is a
        // refusal that shows as a toast and the cart never opens.
        f.cartButton.performClick();
        AppHarness.waitUntil(() -> AppHarness.requests("addToCart").size() == 2);
        // Gives the reply's toast, and any navigation it might cause, time to happen before the
        // checks.
        AppHarness.idle(200);
        assertEquals("Only 4 of Harbor Grill available; you already have 4 in your cart.", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof ProductDetailsFragment);
    }

    @Test
    public void proceedOnALinkOfferSavesItOpensTheLinkAndBackReturns() throws Exception {
        ProductDetailsFragment f = offer("6021", 0);
        f.linkButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.merchant_msg), shadowOf(dialog).getMessage().toString());
        // Confirming both records the saving and opens the web view; the wait covers both because
        // their order is not fixed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.waitUntil(() -> !AppHarness.requests("linkSavingHandler").isEmpty() && current() instanceof WebViewControllerFragment);
        JSONObject saving = AppHarness.requests("linkSavingHandler").get(0);
        assertEquals("200102", saving.getString("productId"));
        assertEquals(0, saving.getInt("savingsType"));
        assertEquals("https://example.com/bella-pizza", shadowOf(((WebViewControllerFragment) current()).webView).getLastLoadedUrl());
        // Back from the web view restores the same offer's details, which the title check
        // confirms.
        home.onBackPressed();
        AppHarness.idle(100);
        assertEquals("20% off online orders", details().titleText.getText().toString());
    }

    @Test
    public void favoriteDialogTogglesItOnTheServerAndTheIconFollows() throws Exception {
        // Row 1 of the gift cards is already a favourite, so the dialog offers removal.
        ProductDetailsFragment f = giftCard(1);
        assertEquals(R.drawable.favorite_on, icon(f));
        f.favoriteIcon.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove as Favorite?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The icon changes only after the server answers, hence the wait rather than a direct
        // check.
        AppHarness.waitUntil(() -> icon(f) == R.drawable.favorite_off);
        JSONObject toggle = AppHarness.requests("toggleFavorite").get(0);
        assertEquals("100852", toggle.getString("productId"));
        assertEquals(1, toggle.getInt("favoriteType"));
        f.favoriteIcon.performClick();
        // The next dialog offers marking it again, which shows the state flipped and not just the
        // icon.
        assertEquals("Mark as Favorite?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void termsAndDisclaimerOpenAndClose() throws Exception {
        ProductDetailsFragment f = offer("6011", 0);
        // Each click on the label flips the terms web view between VISIBLE and GONE.
        f.termsText.performClick();
        assertEquals(View.VISIBLE, f.termsWebView.getVisibility());
        assertTrue(page(f.termsWebView).contains("One voucher per table."));
        f.termsText.performClick();
        assertEquals(View.GONE, f.termsWebView.getVisibility());
        assertEquals(View.VISIBLE, f.disclaimerText.getVisibility());
        f.disclaimerText.performClick();
        assertEquals(View.VISIBLE, f.disclaimerWeb.getVisibility());
        assertTrue(page(f.disclaimerWeb).contains("Not valid on holidays."));
        f.disclaimerText.performClick();
        assertEquals(View.GONE, f.disclaimerWeb.getVisibility());
    }

    @Test
    public void backGoesBackThroughTheHost() throws Exception {
        home = AppHarness.launch(null).get();
        closeAdvertisement();
        home.findViewById(R.id.cv_7).performClick();
        assertEquals("Dinner and Movie Combo", details().productNameText.getText().toString());
        // The combo tile adds the fragment with no back-stack entry, so the host activity's back
        // handling must be what empties the container.
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
        home.onBackPressed();
        AppHarness.idle(100);
        assertNull(current());
    }

    @Test
    public void aFailedReplyShowsItsMessageAndNoConnectionSaysSo() throws Exception {
        home = AppHarness.launch(null).get();
        // Opens an unknown product id by hand; the server's failure message becomes the toast the
        // wait looks for.
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, new ProductDetailsFragment().withProduct("999999", 1)).addToBackStack(null).commit();
        AppHarness.waitUntil(() -> "Product not found.".equals(ShadowToast.getTextOfLatestToast()));
        ProductDetailsFragment f = (ProductDetailsFragment) current();
        // After a failed load, the quantity and favourite controls stay INVISIBLE, so nothing can
        // be ordered.
        assertEquals(View.INVISIBLE, f.quantityLayout.getVisibility());
        assertEquals(View.INVISIBLE, f.favoriteIcon.getVisibility());
        // Reuses the activity launched above, because home is already set.
        f = giftCard(0);
        // Stops the server and waits for it to end, so the next request cannot connect.
        AppHarness.server.destroy();
        AppHarness.server.waitFor();
        f.cartButton.performClick();
        AppHarness.waitUntil(() -> "Please check your internet connection".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(current() instanceof ProductDetailsFragment);
    }

    // ---- rules ----

    @Test
    public void buttonFollowsTheOfferAndProductType() throws Exception {
        ProductDetailsFragment f = offer("6011", 1);
        assertEquals(View.VISIBLE, f.linkLayout.getVisibility());
        assertEquals("Proceed", f.linkButton.getText().toString());
        assertEquals(View.GONE, f.cartLayout.getVisibility());
        assertEquals(View.VISIBLE, f.webOfferLayout.getVisibility());
        assertEquals(View.GONE, f.quantityLayout.getVisibility());
        // Each search runs on the same activity and opens the first result.
        f = search("theme");
        assertEquals(View.VISIBLE, f.linkLayout.getVisibility());
        assertEquals(View.GONE, f.cartLayout.getVisibility());
        f = search("streaming");
        assertEquals(View.VISIBLE, f.linkLayout.getVisibility());
        assertEquals(View.VISIBLE, f.webOfferLayout.getVisibility());
        assertEquals(View.GONE, f.productPriceLayout.getVisibility());
        f = search("coffee");
        assertEquals(View.VISIBLE, f.cartLayout.getVisibility());
        assertEquals(View.GONE, f.linkLayout.getVisibility());
        assertEquals("10.00", f.priceText.getText().toString());
        assertEquals(R.drawable.white_poster_background, shadowOf(f.posterImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void outOfStockShowsItsLabelAndSendsNothing() throws Exception {
        // An out-of-stock item starts at quantity 0 and the cart button carries the label.
        ProductDetailsFragment f = search("department");
        assertEquals("Out of Stock", f.cartButton.getText().toString());
        assertEquals("0", f.quantityText.getText().toString());
        f.plusButton.performClick();
        assertEquals("Department Store Gift Card is out of stock.", ShadowToast.getTextOfLatestToast());
        f.cartButton.performClick();
        // Leaves time for a request to appear, so an empty list really means nothing was sent.
        AppHarness.idle(300);
        assertTrue(AppHarness.requests("addToCart").isEmpty());
    }

    @Test
    public void product100851StopsAtSixAndSendsFive() throws Exception {
        ProductDetailsFragment f = giftCard(0);
        // Five clicks from 1 give 6, over the per-account limit of 5; the refusal is local, so no
        // request goes out.
        for (int i = 0; i < 5; i++) f.plusButton.performClick();
        f.cartButton.performClick();
        assertEquals("Order Can't be proceed. Because Limit is 5 Per Membership Account.", ShadowToast.getTextOfLatestToast());
        AppHarness.idle(300);
        assertTrue(AppHarness.requests("addToCart").isEmpty());
        // One step back to 5 passes the limit check, and 5 is what is sent.
        f.minusButton.performClick();
        f.cartButton.performClick();
        AppHarness.waitUntil(() -> current() instanceof CartController);
        assertEquals("5", AppHarness.requests("addToCart").get(0).getString("productQuantity"));
    }

    @Test
    public void favoriteWithoutConnectionSaysSoAndKeepsTheIcon() throws Exception {
        ProductDetailsFragment f = offer("6011", 0);
        AppHarness.server.destroy();
        AppHarness.server.waitFor();
        f.favoriteIcon.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.waitUntil(() -> "Please check your internet connection".equals(ShadowToast.getTextOfLatestToast()));
        // A failed toggle changes neither the icon nor the model's favourite flag.
        assertEquals(R.drawable.favorite_off, icon(f));
        assertFalse(f.product.isFavorite());
    }

    // ---- helpers ----

    ProductDetailsFragment offer(String locationId, int row) throws Exception {
        // The location id is spliced into JSON text, so it must not contain a quote or a
        // backslash.
        home = AppHarness.launch(new Intent().putExtra("Type", "[{\"locationId\":\"" + locationId + "\",\"partnerType\":\"1\"}]")).get();
        // The advertisement covers the list after a fresh launch here, so it is closed before
        // tapping.
        closeAdvertisement();
        return tap(row);
    }

    ProductDetailsFragment giftCard(int row) throws Exception {
        if (home == null) home = AppHarness.launch(null).get();
        // Opens the gift card tile on the home screen.
        home.findViewById(R.id.cv_2).performClick();
        return tap(row);
    }

    ProductDetailsFragment search(String keyword) throws Exception {
        if (home == null) home = AppHarness.launch(null).get();
        AppHarness.search(home, keyword);
        return tap(0);
    }

    ProductDetailsFragment tap(int row) throws Exception {
        // Waits until the current fragment's list has more than row items, so the click lands on a
        // loaded row; the position and the id both get row.
        AppHarness.waitUntil(() -> list() != null && list().getAdapter() != null && list().getAdapter().getCount() > row);
        list().performItemClick(null, row, row);
        return details();
    }

    ProductDetailsFragment details() throws Exception {
        // Waits until the fragment's product is set. A fragment that has just been swapped in has
        // a null product until its reply arrives.
        AppHarness.waitUntil(() -> current() instanceof ProductDetailsFragment && ((ProductDetailsFragment) current()).product != null);
        return (ProductDetailsFragment) current();
    }

    Fragment current() {
        // The fragment in the main container, or null when it is empty.
        return AppHarness.in(home, R.id.frame_container);
    }

    ListView list() {
        // The first ListView in the current fragment's views, or null when there is no fragment.
        return current() == null ? null : AppHarness.first(current().getView(), ListView.class);
    }

    void closeAdvertisement() throws Exception {
        // Waits for the advertisement fragment, then dismisses it with back.
        AppHarness.waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_container_advertisement) != null);
        home.onBackPressed();
        AppHarness.idle(100);
    }

    static String page(WebView web) {
        // The HTML passed in the last loadDataWithBaseURL call on that WebView.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    static boolean loaded(ImageView image) {
        // A drawable that was not built from a resource reports -1 in Robolectric, so a downloaded
        // bitmap also counts as loaded.
        return image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.placeholdernew;
    }

    static int icon(ProductDetailsFragment f) {
        // The resource id the favourite icon's current drawable was built from.
        return shadowOf(f.favoriteIcon.getDrawable()).getCreatedFromResId();
    }
}
