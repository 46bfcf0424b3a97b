/*
 * Told whether the notification count was updated after a refresh.
 */
package app.perks.core.listeners;

public interface NotificationCountListener {
    void onCountUpdated(boolean isUpdated);
}
