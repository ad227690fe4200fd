/*
 * Drives CodeActivity with the code the test server mailed: a correct code signs the user in and
 * restarts MainActivity as a fresh task, while a short or wrong code keeps the screen open. It
 * also checks that the resend link stays disabled while its countdown runs. Each test gets its
 * starting intent from RegistrationActivityTest.register with a fresh e-mail, so tests never share
 * an account. codeScreen builds the activity, and done types a code and presses the toolbar's done
 * item.
 */
package ru.lanrinor.bileter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import ru.lanrinor.bileter.api.models.user.AuthData;
import ru.lanrinor.bileter.api.models.user.CodeResentTimer;
import ru.lanrinor.bileter.api.models.user.CurrentUserData;
import ru.lanrinor.bileter.api.models.user.PreregisterInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.lanrinor.bileter.RegistrationActivityTest.newEmail;
import static ru.lanrinor.bileter.RegistrationActivityTest.register;

@RunWith(RobolectricTestRunner.class)
public class CodeActivityTest {

    /**
     * setup() runs the full create, start and resume lifecycle, so the views and the menu exist
     * before done() clicks a menu item.
     */
    private static CodeActivity codeScreen(Intent intent) {
        return Robolectric.buildActivity(CodeActivity.class, intent).setup().get();
    }

    /**
     * The text must be set before the click because the done handler reads screen.code when it is
     * pressed.
     */
    private static void done(CodeActivity screen, String code) {
        screen.code.setText(code);
        shadowOf(screen).clickMenuItem(R.id.done);
    }

    @Test
    public void mailedCodeSignsInAndOpensMainAsNewTask() {
        String email = newEmail();
        CodeActivity screen = codeScreen(register(email));
        done(screen, AppHarness.mailedCode(email));
        // The screen closes only after the server answers, so isFinishing is waited on rather than
        // read once.
        assertTrue(AppHarness.await(screen::isFinishing));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Equality rather than a bit test means exactly these two flags are set. NEW_TASK with
        // CLEAR_TASK leaves MainActivity as the only screen in the task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertFalse(AuthData.getInstance().getToken().isEmpty());

        // Building MainActivity from the captured intent checks that the signed-in state holds: a
        // guest MainActivity would start LaunchActivity, which the assertNull rules out.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(email, CurrentUserData.getInstance().getUser().email);
        TextView name = main.drawer.getHeader().findViewById(R.id.material_drawer_account_header_name);
        // The drawer header name fills in after setup, so the test waits for the name given at
        // registration.
        assertTrue(AppHarness.await(() -> "Анна".equals(name.getText().toString())));
    }

    @Test
    public void shortCodeIsRefusedAndWrongCodeShowsServerMessage() {
        String email = newEmail();
        CodeActivity screen = codeScreen(register(email));
        // A one-character code is refused on the device: the error is shown and the progress bar
        // stays hidden.
        done(screen, "7");
        assertEquals("Слишком короткий код", screen.codeInputLayout.getError());
        assertEquals(View.GONE, screen.progressBar.getVisibility());

        // Prefixing x to the real code gives a code that is long enough but that the server
        // refuses. The local error clears, the server's message is toasted and the form is shown
        // again.
        done(screen, "x" + AppHarness.mailedCode(email));
        assertNull(screen.codeInputLayout.getError());
        assertTrue(LaunchActivityTest.toasted("Неверный код подтверждения"));
        assertEquals(View.VISIBLE, screen.container.getVisibility());
        assertFalse(screen.isFinishing());
        assertFalse(CurrentUserData.getInstance().getUser().isAuthorized());
    }

    @Test
    public void resendComesBackAfterTheCountdown() throws Exception {
        Intent intent = register(newEmail());
        // Two seconds of the code's time left; a countdown another test left running is dropped
        // (the process shares one).
        PreregisterInfo.load().setCodeSendDate(System.currentTimeMillis() - (PreregisterInfo.CODE_VALID_TIME - 2) * 1000L).save();
        // The running countdown is kept in CodeResentTimer's private static field timer. Clearing
        // it by reflection makes the screen start a new countdown from the backdated send time.
        Field running = CodeResentTimer.class.getDeclaredField("timer");
        running.setAccessible(true);
        running.set(null, null);

        CodeActivity screen = codeScreen(intent);
        // When the screen opens, the link is disabled and the timer is shown. Once the two seconds
        // run out, the link becomes clickable and the timer is hidden.
        assertFalse(screen.resend.isClickable());
        assertEquals(View.VISIBLE, screen.timer.getVisibility());
        assertTrue(AppHarness.await(screen.resend::isClickable));
        assertEquals(View.GONE, screen.timer.getVisibility());

        // Resending restarts the countdown and stores a new send date, so the remaining time is
        // back near the full CODE_VALID_TIME. The 5-second margin allows for the test's own delay.
        LaunchActivityTest.click(screen.resend);
        assertFalse(screen.resend.isClickable());
        assertEquals(View.VISIBLE, screen.timer.getVisibility());
        assertTrue(PreregisterInfo.load().getTimeSeconds() > PreregisterInfo.CODE_VALID_TIME - 5);
    }
}
