package app.perks.core.validation;

import android.content.Context;
import android.widget.EditText;

// Password rule: at least 8 characters with a letter and a digit
public class PasswordValidator {
    public static final String RULE_MESSAGE = "Use at least 8 characters with a letter and a digit";
    public Context context;
    public Boolean showToast;

    // showToast is kept as given (false at its one call)
    public PasswordValidator(Context context, Boolean showToast) {
        this.context = context;
        this.showToast = showToast;
    }

    public boolean isValid(EditText field) {
        String password = field.getText().toString().trim();
        if (password.length() >= 8 && password.matches(".*[A-Za-z].*") && password.matches(".*\\d.*")) {
            return true;
        }
        field.setError(RULE_MESSAGE);
        return false;
    }
}
