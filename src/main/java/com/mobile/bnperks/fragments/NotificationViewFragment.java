/*
 * Lists the member's notifications, each as its title over its message, from a fetchNotifications
 * request. After a successful reply, the host activity, which must implement
 * NotificationCountListener, gets onCountUpdated(true).
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.perks.core.listeners.NotificationCountListener;
import app.perks.core.listeners.ProfileNavigationListener;

import com.mobile.bnperks.helperManager.template.BaseFragment;

import org.json.JSONObject;

/** The member's notifications (fetching marks them read, so the host recounts). */
public class NotificationViewFragment extends BaseFragment {
    /**
     * Set only by newInstance and not kept in the arguments, so it is null when the fragment is
     * made any other way.
     */
    public ProfileNavigationListener listener;

    public static NotificationViewFragment newInstance(ProfileNavigationListener listener) {
        NotificationViewFragment fragment = new NotificationViewFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = newPage("Notifications");
        new JsonListLoader() {
            @Override
            public String label(JSONObject item) {
                return item.optString("title") + "\n" + item.optString("message");
            }

            @Override
            public void onLoaded(JSONObject response) {
                ((NotificationCountListener) getActivity()).onCountUpdated(true);
            }

            @Override
            public void onItemClick(JSONObject item) {
                // Only rows whose type is exactly "profile" react, and only when a listener was
                // given; other taps do nothing.
                if ("profile".equals(item.optString("type")) && listener != null) listener.onOpenProfile();
            }
        }.addTo(this, page).load("action", "fetchNotifications");
        return page;
    }
}
