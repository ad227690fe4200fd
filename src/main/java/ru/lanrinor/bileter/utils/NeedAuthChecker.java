/*
 * Checks whether the current user is authorized and, when not, shows a dialog that offers login or
 * registration.
 */
package ru.lanrinor.bileter.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import ru.lanrinor.bileter.LaunchActivity;
import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.RegistrationActivity;
import ru.lanrinor.bileter.api.models.user.CurrentUserData;

public class NeedAuthChecker {
    /**
     * Returns true at once for an authorized user. Otherwise it shows the dialog and returns false
     * without waiting, so callers should stop the guarded action on false.
     */
    public static boolean isAuthorized(Activity activity) {
        if (CurrentUserData.getInstance().getUser().isAuthorized()) {
            return true;
        }

        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .customView(R.layout.need_registration_dialog, false)
                .show();
        View view = dialog.getCustomView();
        view.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        // Each choice dismisses the dialog before starting LaunchActivity or RegistrationActivity,
        // so the dialog does not remain behind the new screen.
        view.findViewById(R.id.login).setOnClickListener(v -> {
            dialog.dismiss();
            activity.startActivity(new Intent(activity, LaunchActivity.class));
        });
        view.findViewById(R.id.register).setOnClickListener(v -> {
            dialog.dismiss();
            activity.startActivity(new Intent(activity, RegistrationActivity.class));
        });
        return false;
    }
}
