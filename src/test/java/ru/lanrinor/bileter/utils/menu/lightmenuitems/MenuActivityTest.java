/*
 * Checks the main screen's drawer header against server state. A guest sees a sign-in prompt that
 * opens LaunchActivity. A signed-in user sees the first name, the stored avatar, a badge counting
 * the locked seats and a booking countdown that later turns into the cart label. An expired token
 * signs the user out and restarts MainActivity, and drawer item 6 starts a dial intent. State is
 * prepared through ApiService, the avatar file and LockPlaceTimer before the activity is built, so
 * the header has to read it on start-up.
 */
package ru.lanrinor.bileter.utils.menu.lightmenuitems;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import com.google.firebase.iid.FirebaseInstanceId;

import ru.lanrinor.bileter.AppHarness;
import ru.lanrinor.bileter.LaunchActivity;
import ru.lanrinor.bileter.MainActivity;
import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.affiche.PerformancesArgs;
import ru.lanrinor.bileter.api.args.order.LockplaceArgs;
import ru.lanrinor.bileter.api.args.order.PlacesHtmlArgs;
import ru.lanrinor.bileter.api.models.affiche.Performance;
import ru.lanrinor.bileter.api.models.order.Places;
import ru.lanrinor.bileter.api.models.user.AuthData;
import ru.lanrinor.bileter.api.models.user.CurrentUserData;
import ru.lanrinor.bileter.api.models.user.LockPlaceTimer;
import ru.lanrinor.bileter.api.models.user.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * Callers pass only ids of TextViews in the drawer header.
     */
    private static TextView header(MainActivity activity, int id) {
        return (TextView) activity.drawer.getHeader().findViewById(id);
    }

    /** Locks the first free places of performances through the API, as the seat screen does. */
    private static void lockSeats(int... counts) {
        ArrayList<Performance> performances = ApiService.getApi().performances(new PerformancesArgs(0, 50, new PerformancesArgs.Filter())).toBlocking().first();
        // next indexes counts: which seat count is to be locked in the next performance that has
        // room.
        int next = 0;
        for (Performance performance : performances) {
            if (next == counts.length) break;
            Places free = ApiService.getApi().freeplaces(new PlacesHtmlArgs(performance.id)).toBlocking().first();
            // A performance with too few free places is skipped, not partly locked. So counts {2,
            // 1} lock 2 seats in one performance and 1 in a later one, 3 in all; if the
            // performances run out first, fewer seats are locked.
            if (free.places == null || free.places.size() < counts[next]) continue;
            for (int i = 0; i < counts[next]; i++)
                ApiService.getApi().lockPlace(new LockplaceArgs(performance.id, free.places.get(i).id, false)).toBlocking().first();
            next++;
        }
    }

    @Test
    public void guestSeesTheSignInPromptWhichOpensLaunch() {
        AppHarness.server();
        // The cached user is cleared, so the header shows the guest state.
        CurrentUserData.getInstance().delete();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Discards the activity started during setup, so the next check sees only what the name
        // click starts.
        shadowOf(activity).getNextStartedActivity();
        TextView name = header(activity, R.id.material_drawer_account_header_name);
        // The header name is filled in after setup, so it is awaited before its text is compared.
        AppHarness.await(() -> name.getText().length() > 0);
        assertEquals("Авторизуйтесь или зарегистрируйтесь", name.getText().toString());
        name.performClick();
        assertEquals(LaunchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userSeesNameAvatarSeatCountAndBookingCountdownAndTheDeviceIsRegistered() throws Exception {
        String email = AppHarness.newAccount();
        AppHarness.signIn(email);
        // Only the first name is set, so the header shows it alone.
        ApiService.getApi().editUser(new User.UserBox(new User().setFirst_name("Иван"))).toBlocking().first();
        lockSeats(2, 1);
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "avatarlocal.jpg"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LockPlaceTimer.delete();
        // The lock is recorded as started LOCK_VALID_TIME - 6 seconds ago, leaving about 6
        // seconds; the countdown therefore reads 0:01 to 0:06 depending on how long start-up
        // takes.
        LockPlaceTimer.save(System.currentTimeMillis() - (LockPlaceTimer.LOCK_VALID_TIME - 6) * 1000L);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = header(activity, R.id.order_badges), time = header(activity, R.id.order_time);
        AppHarness.await(() -> time.getText().toString().startsWith("Бронь"));
        assertEquals(View.VISIBLE, badge.getVisibility());
        // 2 + 1 seats locked by lockSeats(2, 1).
        assertEquals("3", badge.getText().toString());
        assertTrue(time.getText().toString(), time.getText().toString().matches("Бронь 0:0[1-6]"));
        TextView name = header(activity, R.id.material_drawer_account_header_name);
        AppHarness.await(() -> "Иван".equals(name.getText().toString()));
        assertEquals("Иван", name.getText().toString());
        // The JPEG written to avatarlocal.jpg above appears as a bitmap in the header.
        assertTrue(((ImageView) activity.drawer.getHeader().findViewById(R.id.material_drawer_account_header_current)).getDrawable() instanceof BitmapDrawable);
        AppHarness.await(() -> AppHarness.server().pushToken(email) != null);
        // The push token stored on the server for this account must equal the device's Firebase
        // token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), AppHarness.server().pushToken(email));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Once the remaining seconds run out, the countdown gives way to the cart label.
        AppHarness.await(() -> "Корзина".equals(time.getText().toString()));
        assertEquals("Корзина", time.getText().toString());
    }

    @Test
    public void expiredSessionSignsOutAndRestartsMain() {
        AppHarness.signIn(AppHarness.newAccount());
        // A token the server will not accept.
        AuthData.getInstance().setToken("expired");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The rejected token makes the activity finish, clear the session, show a toast asking to
        // sign in, start MainActivity again and show the empty-cart label.
        AppHarness.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("", AuthData.getInstance().getToken());
        assertFalse(CurrentUserData.getInstance().getUser().isAuthorized());
        assertEquals("Необходимо войти", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Корзина пуста", header(activity, R.id.order_time).getText().toString());
    }

    @Test
    public void callItemDialsTheOffice() {
        AppHarness.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).getNextStartedActivity();
        // Item 6 starts ACTION_DIAL with a tel: Uri; the number itself is not checked.
        activity.drawer.setSelection(6L, true);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
    }
}
