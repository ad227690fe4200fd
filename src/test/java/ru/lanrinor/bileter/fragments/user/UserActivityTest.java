/*
 * Drives the user settings screen under Robolectric for a signed-in account. It checks that
 * notification switches survive into a new screen instance, that an avatar is picked through an
 * ACTION_GET_CONTENT result and then deleted, that name and password edits are checked against the
 * API, that phone and e-mail changes go through a dialog to the feedback screens, and that signing
 * out works from the overflow menu. Most tests start with openSettings, which fills main, email
 * and settingsScreen for later steps. Each screen reached from another is built by next from the
 * intent the previous activity started, so the steps follow the app's own navigation.
 */
package ru.lanrinor.bileter.fragments.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import ru.lanrinor.bileter.AppHarness;
import ru.lanrinor.bileter.MainActivity;
import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.user.LoginArgs;
import ru.lanrinor.bileter.api.models.user.AuthData;
import ru.lanrinor.bileter.api.models.user.CurrentUserData;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {
    /**
     * Set by openSettings; the name test reads its drawer header to see that the new name reached
     * it.
     */
    private MainActivity main;
    /**
     * The new account's address; later used to log in with the changed password and to check the
     * tail of the support mail.
     */
    private String email;
    /**
     * Kept as a controller rather than just the activity, so the name test can pause, stop and
     * later restart settings around the edit screen.
     */
    private ActivityController<UserActivity> settingsScreen;

    /** Signs a fresh account in, starts the app and opens drawer item 5 as the user does. */
    private UserActivity openSettings() {
        email = AppHarness.newAccount();
        AppHarness.signIn(email);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selecting drawer item 5 starts UserActivity; the assertion below checks that the started
        // intent names that class, so a renumbered drawer fails here.
        main.drawer.setSelection(5L, true);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the started intent, so the screen receives whatever extras the drawer put in
        // it.
        settingsScreen = Robolectric.buildActivity(UserActivity.class, intent).setup();
        return settingsScreen.get();
    }

    /**
     * Takes the next activity that from started, checks it is of the given type and brings it to
     * resumed with setup; if nothing was started, getComponent is called on null and the test
     * fails with an exception.
     */
    private static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void switchesAreKeptAndAvatarIsLoadedFromThePickerAndDeleted() throws Exception {
        UserActivity settings = openSettings();
        // A new account starts with all three switches on.
        assertTrue(settings.pushSwitch.isChecked() && settings.smsSwitch.isChecked() && settings.emailSwitch.isChecked());
        settings.pushSwitch.performClick();
        settings.emailSwitch.performClick();
        // A second UserActivity, built without any intent, must read back the toggled push and
        // e-mail switches, so their state lives outside the activity; SMS was not touched and
        // stays on.
        settings = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertFalse(settings.pushSwitch.isChecked());
        assertTrue(settings.smsSwitch.isChecked());
        assertFalse(settings.emailSwitch.isChecked());

        // Storage permissions are granted before the picker is opened; the steps below expect the
        // content chooser intent to be started.
        shadowOf(settings.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picked = new File(settings.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // The picked file is a real 8x8 PNG, so its length can be compared with the stored
            // copy.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The fab is clicked before loadPhoto, as the user would open the photo actions first.
        settings.fab.performClick();
        settings.loadPhoto.performClick();
        // Effectively final copy of settings for the lambdas, since settings was reassigned above.
        UserActivity screen = settings;
        // Peeking leaves the pending for-result start in place, so getNextStartedActivityForResult
        // below still finds it.
        AppHarness.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Feeds the picked file back as the chooser's RESULT_OK answer.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        File avatar = new File(settings.getFilesDir(), "avatarlocal.jpg");
        // The stored copy appears only after the result is handled, so its existence is awaited;
        // equal lengths then show the bytes were stored as picked.
        AppHarness.await(avatar::exists);
        assertEquals(picked.length(), avatar.length());
        assertTrue(settings.avatar.getDrawable() instanceof BitmapDrawable);

        // Deleting removes the stored file and puts the resource image back in the avatar view.
        settings.deletePhoto.performClick();
        assertFalse(avatar.exists());
        assertEquals(R.drawable.avata_profile, shadowOf(settings.avatar.getDrawable()).getCreatedFromResId());

        // A picked picture that cannot be read is reported, and the default image stays.
        settings.loadPhoto.performClick();
        AppHarness.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        // gone.png is never written, so the returned Uri points at a file that does not exist.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(settings.getCacheDir(), "gone.png"))));
        assertEquals("Не удалось загрузить данные", ShadowToast.getTextOfLatestToast());
        assertFalse(avatar.exists());
    }

    @Test
    public void nameEditAnsweredAfterItsScreenIsGoneShowsTheError() {
        // This test needs no settings screen, so it signs in directly and builds EditNameActivity
        // without an intent.
        AppHarness.signIn(AppHarness.newAccount());
        ActivityController<EditNameActivity> editName = Robolectric.buildActivity(EditNameActivity.class).setup();
        // The edit runs only when the clock is let go, after the screen is closed.
        TestScheduler io = new TestScheduler();
        // Every use of the IO scheduler now queues on io and runs only when triggerActions is
        // called.
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        try {
            // With the auth data removed, the request sent by Done is expected to end in the error
            // toast asserted below.
            AuthData.getInstance().delete();
            shadowOf(editName.get()).clickMenuItem(R.id.done);
            editName.pause().stop().destroy();
            io.triggerActions();
        } finally {
            // Reset in finally, so a failed step here does not leave the test scheduler hooked in
            // for later tests.
            RxJavaHooks.reset();
        }
        // The error toast still appears after the edit screen is destroyed.
        assertTrue(AppHarness.await(() -> "Не удалось загрузить данные".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void nameAndPasswordChangesReachTheServerAndTheHeaderFollows() {
        UserActivity settings = openSettings();
        settings.findViewById(R.id.change_name_text).performClick();
        EditNameActivity editName = next(settings, EditNameActivity.class);
        // Settings is stopped while the edit screen is in front, so the header update has to come
        // through restart.
        settingsScreen.pause().stop();
        // The name fields belong to the fragment held in R.id.container of the edit screen.
        EditNameActivity.EditNameFragment form = (EditNameActivity.EditNameFragment) editName.getFragmentManager().findFragmentById(R.id.container);
        form.firstName.setText("Анна");
        form.lastName.setText("Кузнецова");
        shadowOf(editName).clickMenuItem(R.id.done);
        // Done finishes the screen once the edit completes; the cached current user then holds the
        // new last name.
        AppHarness.await(editName::isFinishing);
        assertEquals("Кузнецова", CurrentUserData.getInstance().getUser().last_name);
        // On restart, settings must show first and last name joined by a space, both in the
        // collapsing toolbar and in main's drawer header.
        settingsScreen.restart().resume();
        AppHarness.await(() -> "Анна Кузнецова".equals(String.valueOf(settings.collapsingToolbar.getTitle())));
        assertEquals("Анна Кузнецова", settings.collapsingToolbar.getTitle());
        assertEquals("Анна Кузнецова", ((TextView) main.drawer.getHeader().findViewById(R.id.material_drawer_account_header_name)).getText().toString());

        settings.findViewById(R.id.change_pass_text).performClick();
        ChangePasswordActivity password = next(settings, ChangePasswordActivity.class);
        password.passwordLayout.getEditText().setText("newpass1");
        // Mismatched repeat: Done must set an error on the repeat field and keep the screen open.
        password.repeatPasswordLayout.getEditText().setText("newpass2");
        shadowOf(password).clickMenuItem(R.id.done);
        assertNotNull(password.repeatPasswordLayout.getError());
        assertFalse(password.isFinishing());
        password.repeatPasswordLayout.getEditText().setText("newpass1");
        shadowOf(password).clickMenuItem(R.id.done);
        AppHarness.await(password::isFinishing);
        assertEquals("Пароль изменён", ShadowToast.getTextOfLatestToast());
        // Logging in through the API with the new password yields a token, which shows the change
        // reached the server.
        assertNotNull(ApiService.getApi().login(new LoginArgs(email, "newpass1")).toBlocking().first().access_token);
    }

    @Test
    public void emailAndPhoneChangesAreAskedForThroughFeedback() {
        UserActivity settings = openSettings();
        settings.findViewById(R.id.change_phone).performClick();
        // The phone number is not edited in the app: the dialog sends the user to support.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Для смены номера телефона обратитесь в техподдержку", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button starts the phone-change feedback screen; only the started class is
        // checked here.
        assertEquals(SendFeedbackActivity.ChangePhoneActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Runs pending main-looper tasks left by the phone flow before the e-mail flow starts.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.change_email).performClick();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        SendFeedbackActivity request = next(settings, SendFeedbackActivity.ChangeEmailActivity.class);
        assertEquals("Смена email", request.getSupportActionBar().getTitle());
        // Sending with an empty text opens no new dialog and keeps the screen open, so the latest
        // dialog is still the confirmation.
        shadowOf(request).clickMenuItem(R.id.send);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertFalse(request.isFinishing());

        request.editText.setText("Прошу сменить e-mail на anna@example.org");
        shadowOf(request).clickMenuItem(R.id.send);
        AppHarness.await(request::isFinishing);
        assertEquals("Сообщение отправлено", ShadowToast.getTextOfLatestToast());
        // The support mail is the typed text, a blank line, then "E-mail: " and the account
        // address.
        assertEquals("Прошу сменить e-mail на anna@example.org\n\nE-mail: " + email, AppHarness.server().lastMailTo("support@example.org"));
    }

    @Test
    public void exitSignsOutAndForgetsTheAvatar() throws Exception {
        UserActivity settings = openSettings();
        File avatar = new File(settings.getFilesDir(), "avatarlocal.jpg");
        // The avatar file is created first, so its removal on exit can be checked.
        assertTrue(avatar.createNewFile());
        shadowOf(settings).clickMenuItem(R.id.dots);
        // The exit entry asks for confirmation; its positive button finishes settings and signs
        // out.
        settings.exitMenu.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(settings.isFinishing());
        assertFalse(avatar.exists());
        // After exit the token is an empty string and the cached user is no longer authorized.
        assertEquals("", AuthData.getInstance().getToken());
        assertFalse(CurrentUserData.getInstance().getUser().isAuthorized());
    }
}
