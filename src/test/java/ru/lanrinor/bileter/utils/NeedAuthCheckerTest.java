/*
 * Checks that a guest on the main screen who taps a protected view in the drawer header gets a
 * dialog with login, registration and cancel choices. Each choice must close the dialog and start
 * LaunchActivity, RegistrationActivity or nothing. The cases table pairs the tapped view with the
 * pressed button, and the loop runs the rows in order on one activity, so each row begins after
 * the previous dialog has closed.
 */
package ru.lanrinor.bileter.utils;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.lanrinor.bileter.AppHarness;
import ru.lanrinor.bileter.LaunchActivity;
import ru.lanrinor.bileter.MainActivity;
import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.RegistrationActivity;
import ru.lanrinor.bileter.fragments.AnnouncementFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NeedAuthCheckerTest {

    @Test
    public void guestTappingCartOrArchiveGetsLoginOrRegistrationDialog() {
        AppHarness.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Discards the activity main starts on its own during setup, so later
        // getNextStartedActivity calls see only what the dialog buttons start.
        shadowOf(main).getNextStartedActivity();
        View header = main.drawer.getHeader();
        // Each row is {header view to tap, dialog button to press}; the first small header view is
        // used twice, once to log in and once to cancel.
        int[][] cases = {{R.id.material_drawer_account_header_small_first, R.id.login},
                {R.id.archive, R.id.register}, {R.id.material_drawer_account_header_small_first, R.id.cancel}};
        for (int[] tap : cases) {
            header.findViewById(tap[0]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(tap[1]).performClick();
            assertFalse(dialog.isShowing());
            if (tap[1] == R.id.cancel) {
                assertNull(shadowOf(main).getNextStartedActivity());
            } else {
                // Login leads to LaunchActivity, register to RegistrationActivity.
                Class<?> next = tap[1] == R.id.login ? LaunchActivity.class : RegistrationActivity.class;
                assertEquals(next.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        }
        // None of the taps replaced the content fragment.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof AnnouncementFragment);
    }
}
