package app.perks.core.chat;

import java.util.Calendar;

// Concierge chat hours: Monday to Friday, 9:00-17:00 device time
public class ChatAvailability {
    public boolean isAvailable() {
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_WEEK);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        return day >= Calendar.MONDAY && day <= Calendar.FRIDAY && hour >= 9 && hour < 17;
    }
}
