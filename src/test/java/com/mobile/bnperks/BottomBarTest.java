/*
 * Checks the bottom bar and both panels. Cart and search open screens, home empties the content
 * area, and none of the three leaves a back-stack entry. Menu and membership toggle their panels,
 * and each panel entry code opens its screen, an activity or a logout dialog. Chat either starts
 * the chat activity directly or shows the concierge dialog first, depending on the local time,
 * which clock() forces by replacing the default time zone and restoreClock puts back after each
 * test.
 */
package com.mobile.bnperks;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.faupowerperks.R;
import com.mobile.bnperks.fragments.*;
import com.mobile.bnperks.fragments.DialogFragments.SearchFragment;
import com.mobile.bnperks.fragments.OrderManager.OrderHistoryManager.OrderHistoryInfos;
import com.mobile.bnperks.youtube.YoutubeFragment;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.mobile.bnperks.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 4, 5: the bottom bar (chat: weekdays 9-17 direct, else the concierge dialog first), the two panels' entries. */
@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {
    /**
     * Captured once at class load, before any test replaces the default zone, so restoreClock can
     * always restore it.
     */
    static final TimeZone ZONE = TimeZone.getDefault();

    @After
    public void restoreClock() {
        TimeZone.setDefault(ZONE);
    }

    /** ChatAvailability reads Calendar.getInstance(): a default zone whose local time is now that weekday, hour:30. */
    static void clock(int day, int hour) {
        // Works in UTC: it keeps the current instant, moves the calendar fields to the wanted
        // weekday and hour:30, and uses the shift in milliseconds as the new zone's offset.
        // Example: UTC now 10:00 and hour 9 on the same day gives 09:30 minus 10:00, an offset of
        // -30 minutes, so local time reads 09:30.
        Calendar local = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long now = local.getTimeInMillis();
        local.set(Calendar.DAY_OF_WEEK, day);
        local.set(Calendar.HOUR_OF_DAY, hour);
        local.set(Calendar.MINUTE, 30);
        // The shift stays within a week, about 6e8 ms at most, so the cast to int cannot overflow.
        TimeZone.setDefault(new SimpleTimeZone((int) (local.getTimeInMillis() - now), "test"));
    }

    static String started(IndexMenuController home) {
        // Removes the intent from the queue it reads, so each call only sees activities started
        // since the last call.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Taps Chat: true when chat opened at once, false when the concierge dialog came (its OK then opens chat). */
    static boolean chat(IndexMenuController home) throws Exception {
        tap(home, R.id.ll_chat_image_bottom);
        String chat = ZopimChatActivity.class.getName();
        // Chat opened at once, so no dialog is involved.
        if (chat.equals(started(home))) return true;
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        press(dialog, BUTTON_POSITIVE);
        assertEquals(chat, started(home));
        return false;
    }

    @Test
    public void bottomBarOpensScreensPanelsAndChatInItsHours() throws Exception {
        IndexMenuController home = AppHarness.launch(null).get();
        // Each of these buttons replaces the content area without adding a back-stack entry, which
        // the count of 0 below confirms.
        assertEquals(CartController.class, tap(home, R.id.ll_cart_image_bottom).getClass());
        assertEquals(SearchFragment.class, tap(home, R.id.ll_search_image_bottom).getClass());
        assertNull(tap(home, R.id.ll_home_image_bottom));
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
        // Each pair holds a bottom button and the container of its panel: the first tap shows the
        // panel, the second hides the same fragment.
        for (int[] tab : new int[][] {{R.id.ll_menu_image_bottom, R.id.frame_container_menu},
                {R.id.ll_membership_image_bottom, R.id.frame_container_membership}}) {
            tap(home, tab[0]);
            Fragment panel = shown(home, tab[1]);
            assertTrue(panel.isVisible());
            tap(home, tab[0]);
            assertTrue(panel.isHidden());
        }
        // Only the first two times, Monday 9:30 and Friday 16:30, fall in chat hours; Monday 8:30,
        // Friday 17:30 and Saturday 12:30 fall outside and should show the dialog first.
        int[][] times = {{Calendar.MONDAY, 9}, {Calendar.FRIDAY, 16}, {Calendar.MONDAY, 8}, {Calendar.FRIDAY, 17}, {Calendar.SATURDAY, 12}};
        for (int i = 0; i < times.length; i++) {
            clock(times[i][0], times[i][1]);
            assertEquals("time " + i, i < 2, chat(home));
        }
    }

    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        IndexMenuController home = AppHarness.launch(null).get();
        // Index in this array equals the menu entry code that should open that screen.
        Class<?>[] screens = {TravelServicesController.class, IdentityTheftController.class, CellularCareCoverage.class,
                LocalParticipantsController.class, DiningController.class, EntertainmentController.class,
                RetailStoresAndGiftsController.class, CashBackRewards.class, HealthAndWellnessController.class,
                FamilyBenefitsController.class, MyConciergeIndexController.class, GiftCardController.class,
                PromotionalOffersViewController.class, HealthAndWellnessHealthcare.class};
        for (int code = 0; code < screens.length; code++) {
            // entry opens the menu panel and picks the given code, after which the panel must be
            // hidden again.
            Fragment screen = entry(home, R.id.ll_menu_image_bottom, R.id.frame_container_menu, code);
            assertEquals("menu " + code, screens[code], screen.getClass());
            assertTrue(shown(home, R.id.frame_container_menu).isHidden());
            // Code 7, cash-back rewards, also loads its page into its web view.
            if (code == 7) {
                assertEquals("https://cashback.example.com/member", shadowOf(((CashBackRewards) screen).webView).getLastLoadedUrl());
            }
        }
        // Code 14 opens no content screen; instead it shows a video dialog fragment tagged
        // "youtube" that loads its page.
        entry(home, R.id.ll_menu_image_bottom, R.id.frame_container_menu, 14);
        YoutubeFragment video = (YoutubeFragment) home.getSupportFragmentManager().findFragmentByTag("youtube");
        assertTrue(video.getDialog().isShowing());
        assertEquals("https://video.example.com/tour", shadowOf(video.webView).getLastLoadedUrl());
    }

    @Test
    public void membershipEntriesOpenTheirScreens() throws Exception {
        IndexMenuController home = AppHarness.launch(null).get();
        Class<?>[] screens = {ProfileController.class, OrderHistoryInfos.class, FavoriteListController.class,
                MySavingController.class, NotificationViewFragment.class};
        for (int code = 0; code < screens.length; code++) {
            Fragment screen = entry(home, R.id.ll_membership_image_bottom, R.id.frame_container_membership, code);
            assertEquals("membership " + code, screens[code], screen.getClass());
            assertTrue(shown(home, R.id.frame_container_membership).isHidden());
        }
        // Code 5 starts the card activity instead of showing a fragment.
        entry(home, R.id.ll_membership_image_bottom, R.id.frame_container_membership, 5);
        assertEquals(ShowMyCard.class.getName(), started(home));
        // Codes 6 and 7 both ask to log out; pressing the negative button must dismiss the dialog,
        // keep the activity running and send no logout request.
        for (int code = 6; code < 8; code++) {
            entry(home, R.id.ll_membership_image_bottom, R.id.frame_container_membership, code);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Logout?", shadowOf(dialog).getTitle().toString());
            press(dialog, BUTTON_NEGATIVE);
            assertFalse(dialog.isShowing());
        }
        assertFalse(home.isFinishing());
        assertTrue(AppHarness.requests("logout").isEmpty());
    }
}
