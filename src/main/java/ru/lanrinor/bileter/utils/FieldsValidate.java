package ru.lanrinor.bileter.utils;

import android.support.design.widget.TextInputLayout;
import android.util.Patterns;

/**
 * Checks form fields. Each layout check shows its message as the layout's error and returns false
 * on failure; on success it clears the error and returns true.
 */
public class FieldsValidate {

    /**
     * Fails for empty text or text of spaces only.
     */
    public static boolean notNull(TextInputLayout layout) {
        if (layout.getEditText().getText().toString().trim().isEmpty()) {
            layout.setError("Заполните поле");
            return false;
        }
        layout.setError(null);
        return true;
    }

    /**
     * For passwords: the text is taken as typed, so only an empty field fails.
     */
    public static boolean notNull2(TextInputLayout layout) {
        if (layout.getEditText().getText().length() == 0) {
            layout.setError("Введите пароль");
            return false;
        }
        layout.setError(null);
        return true;
    }

    public static boolean email(TextInputLayout layout) {
        if (!Patterns.EMAIL_ADDRESS.matcher(layout.getEditText().getText().toString()).matches()) {
            layout.setError("Неверный e-mail");
            return false;
        }
        layout.setError(null);
        return true;
    }

    /**
     * The error goes on the repeat field when its text differs from the password's.
     */
    public static boolean repeatePassword(TextInputLayout repeat, TextInputLayout password) {
        if (!repeat.getEditText().getText().toString().equals(password.getEditText().getText().toString())) {
            repeat.setError("Пароли не совпадают");
            return false;
        }
        repeat.setError(null);
        return true;
    }

    public static boolean phoneValidate(String phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }
}
