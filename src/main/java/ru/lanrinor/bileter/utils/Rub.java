/*
 * Formats an integer amount followed by a currency suffix, using one suffix above Lollipop and a
 * different one on Lollipop and below.
 */
package ru.lanrinor.bileter.utils;

import android.os.Build;

public class Rub {
    public static String toRub(int currency) {
        String rubString;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
            rubString = "\u20BD";
        else
            rubString = "\u0440.";
        return String.format("%d %s", currency, rubString);
    }
}
