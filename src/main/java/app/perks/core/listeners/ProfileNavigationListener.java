/*
 * Implemented by a host that opens the profile screen when asked.
 */
package app.perks.core.listeners;

public interface ProfileNavigationListener {
    void onOpenProfile();
}
