/*
 * Checks the notification badge. badge() reads "hidden" when the badge is not visible, otherwise
 * the count's text. counted waits for the three count requests made at start and lets their
 * replies land. A broadcast on the package name plus ".gen21" adds one to the count, and opening
 * the notifications screen fetches them and hides the badge. When notifications were read
 * elsewhere, a resume brings a count of zero, which hides the badge, and a later broadcast counts
 * up from zero.
 */
package com.mobile.bnperks;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.faupowerperks.R;
import com.mobile.bnperks.fragments.NotificationViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.mobile.bnperks.AppHarness.*;
import static org.junit.Assert.*;

/** Job 7: the notification badge, its count and the gen21 broadcast. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    static String badge(IndexMenuController home) {
        return home.findViewById(R.id.rl_notification_count).getVisibility() != View.VISIBLE ? "hidden"
                : ((TextView) home.findViewById(R.id.tv_notification_count)).getText().toString();
    }

    static IndexMenuController counted(ActivityController<IndexMenuController> app) throws Exception {
        waitUntil(() -> requests("fetchNotificationCount").size() == 3); // initViews, both logins
        idle(300);
        return app.get();
    }

    @Test
    public void badgeShowsUnreadCountsBroadcastsAndHidesOnceRead() throws Exception {
        IndexMenuController home = counted(launch(null));
        // Two unread notifications at start, then one more after the broadcast.
        assertEquals("2", badge(home));
        home.sendBroadcast(new Intent(home.getPackageName() + ".gen21"));
        idle(100);
        assertEquals("3", badge(home));
        // Membership entry 4 opens the notifications screen, whose single fetch marks them read
        // and hides the badge.
        entry(home, R.id.ll_membership_image_bottom, R.id.frame_container_membership, 4);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof NotificationViewFragment);
        waitUntil(() -> badge(home).equals("hidden"));
        assertEquals(1, requests("fetchNotifications").size());
    }

    @Test
    public void countZeroHidesTheBadgeAndABroadcastCountsFromZero() throws Exception {
        ActivityController<IndexMenuController> app = launch(null);
        IndexMenuController home = counted(app);
        post("{\"action\":\"fetchNotifications\"}"); // read elsewhere meanwhile
        // Pausing and resuming asks for the count again, which is now zero.
        app.pause().resume();
        waitUntil(() -> badge(home).equals("hidden"));
        home.sendBroadcast(new Intent(home.getPackageName() + ".gen21"));
        idle(100);
        // The broadcast adds one to the zero count, so the badge shows again with 1.
        assertEquals("1", badge(home));
    }
}
