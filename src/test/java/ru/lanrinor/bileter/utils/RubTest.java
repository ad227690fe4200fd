/*
 * Checks both formats of Rub.toRub: at the runner's SDK level the rouble sign follows the amount,
 * and on Lollipop the abbreviation "р." does.
 */
package ru.lanrinor.bileter.utils;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RubTest {

    @Test
    public void roublesTakeTheSignFromMarshmallowOnAndAnAbbreviationBefore() {
        assertEquals("1500 \u20BD", Rub.toRub(1500));
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is overwritten by reflection to reach the older branch, then restored in finally
        // so other tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP);
        try {
            assertEquals("1800 р.", Rub.toRub(1800));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
