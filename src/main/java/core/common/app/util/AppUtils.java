/*
 * Small helpers for formatting and parsing text.
 */
package core.common.app.util;

import java.util.Locale;

public class AppUtils {
    public static String formatAmount(double amount) {
        // Locale.US keeps the decimal point a dot, so 125.5 gives "125.50".
        return String.format(Locale.US, "%.2f", amount);
    }

    // 0 when the text is not a number
    public static int toInt(String value) {
        try {
            // " 12 " gives 12, while "1.5", null and text outside the int range give 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String stockMessage(String itemName, String available) {
        if (available.equals("0")) return itemName + " is out of stock.";
        return "Only " + available + " of " + itemName + " available.";
    }
}
