/*
 * Runs ApiService.getApi() calls against the test server. It checks that the stored auth token is
 * sent and results come back as typed models, and that the performances filter and offset/limit
 * paging reach the server and dates are parsed. It also checks that a server error reaches onError
 * as a JsonRPCError carrying its data. Successful calls are read with toBlocking(), while
 * TestSubscriber is used where an error is expected.
 */
package ru.lanrinor.bileter.api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import ru.lanrinor.bileter.AppHarness;
import ru.lanrinor.bileter.api.args.EmptyArgs;
import ru.lanrinor.bileter.api.args.affiche.PerformancesArgs;
import ru.lanrinor.bileter.api.args.user.SignupArgs;
import ru.lanrinor.bileter.api.models.affiche.Performance;
import ru.lanrinor.bileter.api.models.user.AuthData;
import ru.lanrinor.bileter.api.models.user.User;
import ru.lanrinor.bileter.utils.jsonrpc.JsonRPCError;
import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    @Test
    public void callSendsStoredTokenAndReturnsTypedResult() {
        String email = AppHarness.newAccount();
        AppHarness.signIn(email);

        User user = ApiService.getApi().userInfo(new EmptyArgs()).toBlocking().first().data;
        assertEquals(email, user.email);
        assertTrue(user.isAuthorized());

        // Without the stored token, the same call must fail with the server's sign-in-required
        // message, which shows the token came from AuthData.
        AuthData.getInstance().delete();
        TestSubscriber<User.UserBox> guest = new TestSubscriber<>();
        ApiService.getApi().userInfo(new EmptyArgs()).subscribe(guest);
        guest.awaitTerminalEvent();
        assertTrue(guest.getOnErrorEvents().get(0).getMessage().contains("Необходимо войти"));
    }

    @Test
    public void filterAndPagingReachTheServerAndDatesAreRead() {
        AppHarness.server();
        PerformancesArgs.Filter premieres = new PerformancesArgs.Filter();
        premieres.premiere = true;
        // Offsets 0 and 50 with a limit of 50: the first page is full and the second holds the
        // rest, so the premiere list has between 51 and 99 items.
        ArrayList<Performance> first = ApiService.getApi().performances(new PerformancesArgs(0, 50, premieres)).toBlocking().first();
        ArrayList<Performance> second = ApiService.getApi().performances(new PerformancesArgs(50, 50, premieres)).toBlocking().first();

        assertEquals(50, first.size());
        assertTrue(second.size() > 0 && second.size() < 50);
        List<String> ids = new ArrayList<>();
        for (Performance performance : first) ids.add(performance.id);
        // No second-page id repeats a first-page id, so the offset was applied, and every item is
        // a premiere, so the filter was too.
        for (Performance performance : second) {
            assertTrue(performance.is_premiere);
            assertTrue(!ids.contains(performance.id));
        }
        // Read in UTC, the date must have a year of 2026 or later and zero seconds, so a real
        // timestamp was parsed.
        Calendar date = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        date.setTime(first.get(0).date);
        assertTrue(date.get(Calendar.YEAR) >= 2026 && date.get(Calendar.SECOND) == 0);
    }

    @Test
    public void errorReachesOnErrorWithMessageAndData() {
        String email = AppHarness.newAccount();
        TestSubscriber<Object> subscriber = new TestSubscriber<>();
        // Signing up again with an existing e-mail gives a server error whose data maps email to a
        // list of messages.
        ApiService.getApi().signup(new SignupArgs(email, "another1")).subscribe(subscriber);
        subscriber.awaitTerminalEvent();

        JsonRPCError error = (JsonRPCError) subscriber.getOnErrorEvents().get(0);
        assertTrue(error.getMessage().length() > 0);
        assertTrue(((List<?>) error.data.get("email")).get(0).toString().length() > 0);
        // This passes only when no result was emitted; otherwise the assertion fails with the text
        // no result.
        assertNull(subscriber.getOnNextEvents().isEmpty() ? null : "no result");
    }
}
