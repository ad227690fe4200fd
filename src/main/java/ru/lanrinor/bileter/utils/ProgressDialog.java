/*
 * Shows an indeterminate loading dialog the user cannot cancel, so the caller must keep the
 * returned dialog and dismiss it itself.
 */
package ru.lanrinor.bileter.utils;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import ru.lanrinor.bileter.R;

public class ProgressDialog {
    public static MaterialDialog show(Context context) {
        return new MaterialDialog.Builder(context)
                .progress(true, 100, false)
                .title(R.string.loading)
                .content(R.string.wait)
                .cancelable(false)
                .show();
    }
}
