/*
 * Callbacks a bottom menu sends with the code of the tapped item.
 */
package app.perks.core.listeners;

public interface BottomMenuListener {
    void onHomeMenuItemClick(int menuCode);

    void onMenuItemClick(int menuCode);

    void onMembershipItemClick(int itemCode);
}
