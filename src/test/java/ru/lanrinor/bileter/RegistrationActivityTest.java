/*
 * Tests RegistrationActivity as opened from LaunchActivity's register button. It covers local
 * field checks, the server's taken-e-mail error, and a successful registration that saves
 * PreregisterInfo and opens CodeActivity. It also covers VK and Facebook sign-in, losing the
 * network during social sign-in, and a picked avatar that cannot be read. newEmail and register
 * are shared with CodeActivityTest, which starts from the intent register returns. fill types all
 * four fields and presses register, so each call replaces the previous input entirely.
 */
package ru.lanrinor.bileter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.UUID;

import ru.lanrinor.bileter.api.models.user.CurrentUserData;
import ru.lanrinor.bileter.api.models.user.PreregisterInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.lanrinor.bileter.LaunchActivityTest.click;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    static String newEmail() {
        return "new-" + UUID.randomUUID().toString().substring(0, 8) + "@example.org";
    }

    /** RegistrationActivity as LaunchActivity's register button opens it. */
    static RegistrationActivity registration() {
        AppHarness.server();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        click(launch.register);
        // The screen is built from the intent LaunchActivity actually started, so any extras
        // arrive as they would in the app.
        return Robolectric.buildActivity(RegistrationActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
    }

    static void fill(RegistrationActivity screen, String name, String email, String password, String repeat) {
        screen.firstNameLayout.getEditText().setText(name);
        screen.emailLayout.getEditText().setText(email);
        screen.passwordLayout.getEditText().setText(password);
        screen.repeatPasswordLayout.getEditText().setText(repeat);
        click(screen.findViewById(R.id.register));
    }

    /** Registers "Анна" with the e-mail through the screen; returns the intent it opens CodeActivity with. */
    static Intent register(String email) {
        RegistrationActivity screen = registration();
        fill(screen, "Анна", email, AppHarness.PASSWORD, AppHarness.PASSWORD);
        // The screen closes once the server accepts the registration, and the intent it started is
        // the one that opens CodeActivity.
        assertTrue(AppHarness.await(screen::isFinishing));
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void registerSavesInfoAndOpensCode() {
        String email = newEmail();
        assertEquals(CodeActivity.class.getName(), register(email).getComponent().getClassName());
        // The screen stores the registration details. The mailed code has 6 characters, and the
        // remaining time is within 5 seconds of the full CODE_VALID_TIME, so the send date was
        // just stored.
        PreregisterInfo info = PreregisterInfo.load();
        assertEquals("Анна", info.name);
        assertEquals(email, info.login);
        assertEquals(AppHarness.PASSWORD, info.password);
        assertEquals(6, AppHarness.mailedCode(email).length());
        assertTrue(info.userId.length() > 0 && info.getTimeSeconds() > PreregisterInfo.CODE_VALID_TIME - 5);
    }

    @Test
    public void checkFieldsShowsTheFirstBrokenRuleAndSendsNothing() {
        RegistrationActivity screen = registration();
        // Each fill breaks exactly one rule, each later in the order of checks than the last. This
        // shows the previous error clears and the next one appears: a blank name, anna@example, an
        // empty password, then passwords made of different numbers of spaces.
        fill(screen, "  ", "anna@example.org", "pass", "pass");
        assertEquals("Заполните поле", screen.firstNameLayout.getError());
        fill(screen, "Анна", "anna@example", "pass", "pass");
        assertNull(screen.firstNameLayout.getError());
        assertEquals("Неверный e-mail", screen.emailLayout.getError());
        fill(screen, "Анна", "anna@example.org", "", "");
        assertNull(screen.emailLayout.getError());
        assertEquals("Введите пароль", screen.passwordLayout.getError());
        fill(screen, "Анна", "anna@example.org", " ", "  ");
        assertNull(screen.passwordLayout.getError());
        assertEquals("Пароли не совпадают", screen.repeatPasswordLayout.getError());
        // With no progress shown and no activity started, failed checks send nothing.
        assertEquals(View.GONE, screen.progressContainer.getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void takenEmailShowsServerErrorOnEmailUntilEdited() {
        String email = AppHarness.newAccount();
        RegistrationActivity screen = registration();
        // The server refuses an existing account, and its message is both toasted and set on the
        // e-mail field. Appending one character clears it, so the error lasts only until the field
        // is edited.
        fill(screen, "Анна", email, "pass", "pass");
        assertTrue(LaunchActivityTest.toasted("Пользователь с таким e-mail уже зарегистрирован"));
        assertEquals("Пользователь с таким e-mail уже зарегистрирован", screen.emailLayout.getError());
        assertEquals(View.VISIBLE, screen.fields.getVisibility());
        screen.emailLayout.getEditText().append("m");
        assertNull(screen.emailLayout.getError());
    }

    @Test
    public void vkAndFacebookSignInOpenMain() {
        for (int button : new int[]{R.id.vk, R.id.fb}) {
            RegistrationActivity screen = registration();
            click(screen.findViewById(button));
            // Social sign-in from this screen goes straight to MainActivity, with no code screen
            // in between.
            String email = LaunchActivityTest.answerSignIn(screen, button == R.id.vk ? "com.vk.LOGIN" : "com.facebook.LOGIN");
            assertTrue(AppHarness.await(screen::isFinishing));
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertEquals(email, CurrentUserData.getInstance().getUser().email);
        }
    }

    @Test
    public void socialSignInThatLosesTheNetworkShowsTheError() throws Exception {
        // Lost before the signup, then between the signup and the login.
        for (boolean signedUp : new boolean[]{false, true}) {
            RegistrationActivity screen = registration();
            click(screen.findViewById(R.id.vk));
            // Clearing old toasts makes sure the awaited message comes from this pass of the loop.
            ShadowToast.reset();
            // down represents an outage that lasts until it is closed. Closing it in finally
            // brings the server back for the next pass and the next test, even if the wait fails.
            AutoCloseable down = signedUp ? null : AppHarness.unreachable();
            try {
                LaunchActivityTest.answerSignIn(screen, "com.vk.LOGIN");
                if (signedUp) down = AppHarness.unreachable();
                // String.valueOf turns a missing toast into the text null, so the check keeps
                // waiting instead of throwing.
                assertTrue(AppHarness.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed to connect")));
            } finally {
                if (down != null) down.close();
            }
            // A failed social sign-in leaves the registration screen open.
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void unreadablePickedPhotoIsReported() {
        RegistrationActivity screen = registration();
        // With storage permissions granted, the avatar click leads to a picker request, which the
        // test waits for.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(screen.avatar);
        AppHarness.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The file is never created, so reading it fails, and the toast must contain its path.
        File gone = new File(screen.getCacheDir(), "gone.png");
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(gone.getPath()));
    }
}
