package app.perks.core.notifications;

public class NotificationState {
    // true while the member has unread notifications
    public static boolean hasUnread;
}
