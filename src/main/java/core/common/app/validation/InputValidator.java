/*
 * Checks that text is one or more ASCII digits, so "007" passes and "-1" fails.
 */
package core.common.app.validation;

public class InputValidator {
    // non-empty, digits only
    public static boolean isValidNumber(String value) {
        return value != null && value.matches("[0-9]+");
    }
}
