/*
 * Checks that FirebaseTokenService, started by the instance-ID refresh intent, sends the device's
 * push token to the server only while a user is stored. It also checks that a failed send does not
 * reach RxJava's global error handler. refreshToken first resolves the intent through the package
 * manager, so the manifest entry is tested along with the service code.
 */
package ru.lanrinor.bileter;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.lanrinor.bileter.api.models.user.AuthData;
import ru.lanrinor.bileter.api.models.user.CurrentUserData;
import rx.plugins.RxJavaHooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTokenServiceTest {

    private static void refreshToken() {
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo service = RuntimeEnvironment.getApplication().getPackageManager().resolveService(event, 0);
        assertEquals(FirebaseTokenService.class.getName(), service.serviceInfo.name);
        // create() followed by startCommand() mirrors how the system starts a service; a startId
        // of 1 marks the first start.
        Robolectric.buildService(FirebaseTokenService.class, event).create().startCommand(0, 1);
    }

    @Test
    public void refreshedTokenIsRegisteredForASignedInUserOnly() throws Exception {
        String email = AppHarness.newAccount();
        AppHarness.signIn(email);
        // Only the stored user is removed, so the service must skip sending on that alone. The
        // one-second sleep gives any stray send time to arrive before checking that none did.
        CurrentUserData.getInstance().delete();
        refreshToken();
        Thread.sleep(1000);
        assertNull(AppHarness.server().pushToken(email));

        AppHarness.signIn(email);
        refreshToken();
        // After signing in again, the test waits until the server records a token, which must
        // equal the one Firebase reports.
        AppHarness.await(() -> AppHarness.server().pushToken(email) != null);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), AppHarness.server().pushToken(email));
    }

    @Test
    public void failedRegistrationLeavesNoUnhandledError() throws Exception {
        List<Throwable> unhandled = new CopyOnWriteArrayList<>();
        // Every error that RxJava routes to its global handler is collected, and an empty list
        // means the service dealt with the failure itself. Resetting in finally keeps the hook out
        // of other tests.
        RxJavaHooks.setOnError(unhandled::add);
        try {
            AppHarness.signIn(AppHarness.newAccount());
            // The server no longer knows the session, so register-android fails.
            AuthData.getInstance().delete();
            refreshToken();
            Thread.sleep(1000);
            assertEquals("[]", unhandled.toString());
        } finally {
            RxJavaHooks.reset();
        }
    }
}
