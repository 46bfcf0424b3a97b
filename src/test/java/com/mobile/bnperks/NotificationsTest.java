package com.mobile.bnperks;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.perks.core.network.NetworkClient;

import com.faupowerperks.R;
import com.mobile.bnperks.fragments.NotificationViewFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.mobile.bnperks.AppHarness.*;
import static org.junit.Assert.*;

/** Job 7: the notification badge, its count and the gen21 broadcast; also helpers the other classes share. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /** Opens a bottom panel with its tab and taps one of its entries. */
    static void tapPanel(IndexMenuController home, int tab, int panel, int entry) throws Exception {
        home.findViewById(tab).performClick();
        idle(100);
        first(home.getSupportFragmentManager().findFragmentById(panel).getView(), ListView.class).performItemClick(null, entry, entry);
        idle(100);
    }

    static <T> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static String text(View root) {
        String all = root instanceof TextView ? ((TextView) root).getText() + "\n" : "";
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) all += text(((ViewGroup) root).getChildAt(i));
        return all;
    }

    /** Straight to the server, as the member. */
    static JSONObject post(String json) throws Exception {
        JSONObject request = new JSONObject(json).put("username", USERNAME);
        if (!request.has("password")) request.put("password", PASSWORD);
        return new NetworkClient(RuntimeEnvironment.getApplication())
                .postJson(RuntimeEnvironment.getApplication().getString(R.string.full_host_url), request);
    }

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
        assertEquals("2", badge(home));
        home.sendBroadcast(new Intent(home.getPackageName() + ".gen21"));
        idle(100);
        assertEquals("3", badge(home));
        tapPanel(home, R.id.ll_membership_image_bottom, R.id.frame_container_membership, 4);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof NotificationViewFragment);
        waitUntil(() -> badge(home).equals("hidden"));
        assertEquals(1, requests("fetchNotifications").size());
    }

    @Test
    public void countZeroHidesTheBadgeAndABroadcastCountsFromZero() throws Exception {
        ActivityController<IndexMenuController> app = launch(null);
        IndexMenuController home = counted(app);
        post("{\"action\":\"fetchNotifications\"}"); // read elsewhere meanwhile
        app.pause().resume();
        waitUntil(() -> badge(home).equals("hidden"));
        home.sendBroadcast(new Intent(home.getPackageName() + ".gen21"));
        idle(100);
        assertEquals("1", badge(home));
    }
}
