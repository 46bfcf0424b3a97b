/*
 * Notified with the new elite flag; being Boolean, null is possible.
 */
package app.perks.core.listeners;

public interface HomeStatusListener {
    void onEliteStatusChanged(Boolean isElite);
}
