/*
 * Tests LaunchActivity, the sign-in screen a guest sees over MainActivity. It covers field checks
 * and server errors on log-in, password recovery through a dialog, skipping, and VK and Facebook
 * sign-in. It also covers the layout hiding views when the keyboard shrinks it, and the intro
 * pager that turns by itself. The static helpers click, toasted and answerSignIn are also used by
 * the code and registration tests. launch() clears the stored user so MainActivity takes the guest
 * path, and it keeps main so tests can check its drawer after LaunchActivity closes.
 */
package ru.lanrinor.bileter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import ru.lanrinor.bileter.api.models.user.AuthData;
import ru.lanrinor.bileter.api.models.user.CurrentUserData;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    /**
     * Set by launch(); tests read its drawer header to see the screen the user returns to.
     */
    private MainActivity main;

    /** A guest starts the app: MainActivity opens LaunchActivity over itself. */
    private LaunchActivity launch() {
        AppHarness.server();
        // Removing the stored user is what makes MainActivity start LaunchActivity. The captured
        // intent then builds the launch screen exactly as MainActivity sent it.
        CurrentUserData.getInstance().delete();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return Robolectric.buildActivity(LaunchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static void click(View view) {
        view.performClick();
        // A click may post work to the main looper, and idling runs that work so the assertions
        // see its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean toasted(String text) {
        // Log-in and recovery answer only after a server round trip, so the latest toast is waited
        // on rather than read once.
        return AppHarness.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The sign-in screen outside the app answers the request the button started; returns the e-mail it gave. */
    static String answerSignIn(Activity activity, String action) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(action, request.getAction());
        String id = UUID.randomUUID().toString().substring(0, 8), email = "social-" + id + "@example.org";
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("user_id", id).putExtra("access_token", "token-" + id).putExtra("email", email));
        return email;
    }

    @Test
    public void logInChecksFieldsShowsServerErrorAndStoresUser() {
        LaunchActivity launch = launch();
        // An empty login fails first. With a login but no password, the password error shows and
        // the progress bar stays hidden, so both checks run before any request.
        click(launch.loginButton);
        assertEquals("Заполните поле", launch.loginInputLayout.getError());
        launch.login.setText("ivan.petrov@example.org");
        click(launch.loginButton);
        assertEquals("Введите пароль", launch.passwordInputLayout.getError());
        assertEquals(View.GONE, launch.loginProgress.getVisibility());

        // A wrong password reaches the server, its error is toasted, and the fields are shown
        // again for another try.
        launch.password.setText("wrong");
        click(launch.loginButton);
        assertTrue(toasted("Неверный e-mail или пароль"));
        assertEquals(View.VISIBLE, launch.fieldsContainer.getVisibility());

        // This account and password must exist on the test server. Success closes the screen,
        // stores a token and the user, and puts the user's name in main's drawer header.
        launch.password.setText("bilet2026");
        click(launch.loginButton);
        assertTrue(AppHarness.await(launch::isFinishing));
        assertFalse(AuthData.getInstance().getToken().isEmpty());
        assertEquals("ivan.petrov@example.org", CurrentUserData.getInstance().getUser().email);
        TextView name = main.drawer.getHeader().findViewById(R.id.material_drawer_account_header_name);
        assertTrue(AppHarness.await(() -> "Иван Петров".equals(name.getText().toString())));
    }

    @Test
    public void forgotPasswordSendsRecoverForTheEmailAsked() {
        String email = AppHarness.newAccount();
        LaunchActivity launch = launch();
        // The dialog is prefilled from the login field. Recovering an unknown address toasts the
        // server's not-found message.
        launch.login.setText("nobody@example.org");
        click(launch.forgotPassword);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("nobody@example.org", dialog.getInputEditText().getText().toString());
        click(dialog.getActionButton(DialogAction.POSITIVE));
        assertTrue(toasted("Пользователь с таким e-mail не найден"));

        // The second attempt uses a real account, and success is checked both by the toast and by
        // the mail the server recorded.
        click(launch.forgotPassword);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(email);
        click(dialog.getActionButton(DialogAction.POSITIVE));
        assertTrue(toasted("Новый пароль отправлен на " + email));
        assertTrue(AppHarness.server().lastMailTo(email).startsWith("Ваш новый пароль"));
    }

    @Test
    public void skipClosesAndLeavesGuestOnMain() {
        LaunchActivity launch = launch();
        // Skip closes only LaunchActivity: main stays open, the user remains a guest and the
        // header shows the sign-in prompt.
        click(launch.skip);
        assertTrue(launch.isFinishing());
        assertFalse(main.isFinishing());
        assertFalse(CurrentUserData.getInstance().getUser().isAuthorized());
        TextView name = main.drawer.getHeader().findViewById(R.id.material_drawer_account_header_name);
        assertEquals("Авторизуйтесь или зарегистрируйтесь", name.getText().toString());
    }

    @Test
    public void vkAndFacebookSignInStoreTheUser() {
        // Each button gets a fresh launch screen, because the previous one has finished.
        for (int button : new int[]{R.id.vk, R.id.fb}) {
            LaunchActivity launch = launch();
            click(launch.findViewById(button));
            String email = answerSignIn(launch, button == R.id.vk ? "com.vk.LOGIN" : "com.facebook.LOGIN");
            assertTrue(AppHarness.await(launch::isFinishing));
            assertEquals(email, CurrentUserData.getInstance().getUser().email);
            assertTrue(CurrentUserData.getInstance().getUser().isAuthorized());
        }
    }

    @Test
    public void keyboardHidesViewsAndIntroTurnsItsPages() {
        TestScheduler clock = new TestScheduler();
        // Routing the computation scheduler to a TestScheduler lets the test move the intro's page
        // timer forward by hand.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        try {
            LaunchActivity launch = launch();
            // The width is fixed at 480 pixels. full is at least 800, or the form's measured
            // height if that is larger, so half of it is clearly shorter.
            int width = MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY);
            int full = Math.max(800, launch.loginForm.getMeasuredHeight());
            // The heights are full, full, half (as if the keyboard opened) and full again. Every
            // view in hideViews must be gone only while the height is below full, and visible
            // again afterwards.
            for (int height : new int[]{full, full, full / 2, full}) {
                launch.loginForm.measure(width, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                for (View view : launch.hideViews)
                    assertEquals(height < full ? View.GONE : View.VISIBLE, view.getVisibility());
            }

            // The intro has four pages, and the first one shows the city-listings slogan.
            assertEquals(4, launch.viewPager.getAdapter().getCount());
            assertEquals("Афиша театров и концертов города", ((TextView) launch.viewPager.getChildAt(0)).getText().toString());
            List<Integer> indicated = new ArrayList<>();
            // The listener on the tab strip records each page that the indicator is told about.
            launch.pagerTabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    indicated.add(position);
                }
            });
            // Every 4 simulated seconds the pager moves one page, wrapping from page 3 back to 0.
            // Idling the looper delivers each change on the main thread, and the recorded list
            // shows the strip saw every change.
            for (int page : new int[]{1, 2, 3, 0}) {
                clock.advanceTimeBy(4, TimeUnit.SECONDS);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(page, launch.viewPager.getCurrentItem());
            }
            assertEquals("[1, 2, 3, 0]", indicated.toString());
        } finally {
            RxJavaHooks.reset();
        }
    }
}
