package app.perks.core.listeners;

public interface BottomMenuListener {
    void onHomeMenuItemClick(int c);

    void onMenuItemClick(int c);

    void onMembershipItemClick(int c);
}
