/*
 * Runs LockPlaceTimer and CodeResentTimer on a TestScheduler so the test can step through
 * simulated seconds by hand. run subscribes and idles the main looper to get the first value, then
 * advances one second and idles again for each step, collecting every m:ss string shown. The IO
 * scheduler is made immediate, so work scheduled on it runs inside the call.
 */
package ru.lanrinor.bileter.api.models.user;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.observers.TestSubscriber;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The booking and code-resend countdowns, on a test clock. */
@RunWith(RobolectricTestRunner.class)
public class CountdownTimersTest {
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void useTestClock() {
        // These hooks are installed before each test and reset after it, so no other test sees the
        // fake clock.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void resetClock() {
        RxJavaHooks.reset();
    }

    private List<String> run(Observable<String> timer, long seconds) {
        List<String> shown = new ArrayList<>();
        timer.subscribe(shown::add);
        shadowOf(Looper.getMainLooper()).idle();
        for (long second = 0; second < seconds; second++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shown;
    }

    @Test
    public void bookingCountsDownFromTheLockTimeAndEndsAtZero() {
        LockPlaceTimer.delete();
        // With no saved lock time, the remaining time is 0 and the timer completes without
        // emitting any value.
        assertEquals(0, new LockPlaceTimer().getTimeSeconds());
        TestSubscriber<String> none = new TestSubscriber<>();
        new LockPlaceTimer().getTimer().subscribe(none);
        shadowOf(Looper.getMainLooper()).idle();
        none.assertNoValues();
        none.assertCompleted();

        // A lock made 25 minutes ago is past the 20-minute window, so 0 remains. A lock made 5
        // minutes and half a second ago still reads 900 seconds (15 minutes).
        LockPlaceTimer.save(System.currentTimeMillis() - 25 * 60 * 1000L);
        assertEquals(0, new LockPlaceTimer().getTimeSeconds());
        LockPlaceTimer.save(System.currentTimeMillis() - 5 * 60 * 1000L - 500);
        assertEquals(900, new LockPlaceTimer().getTimeSeconds());

        // With 3.5 seconds left, five ticks show 0:03, 0:02 and 0:01 and then nothing, so 0:00 is
        // never shown. While the countdown runs, every new LockPlaceTimer returns the same
        // Observable; once it ends, a new one is created.
        LockPlaceTimer.save(System.currentTimeMillis() - (20 * 60 - 3) * 1000L - 500);
        Observable<String> timer = new LockPlaceTimer().getTimer();
        assertSame(timer, new LockPlaceTimer().getTimer());
        assertEquals("[0:03, 0:02, 0:01]", run(timer, 5).toString());
        assertNotSame(timer, new LockPlaceTimer().getTimer());
        LockPlaceTimer.delete();
    }

    @Test
    public void codeResendCountsDownOncePerSecondAndARunningCountdownIsShared() {
        // Clearing the shared countdown makes getTimer(90) start a fresh one. The later call with
        // 30 gets that running countdown rather than a new 30-second one.
        ReflectionHelpers.setStaticField(CodeResentTimer.class, "timer", null);
        Observable<String> timer = CodeResentTimer.getTimer(90);
        assertSame(timer, CodeResentTimer.getTimer(30));
        // The first value plus 89 ticks gives 90 values from 1:30 down to 0:01, so index 30 is
        // 1:00.
        List<String> shown = run(timer, 89);
        assertEquals(90, shown.size());
        assertEquals("1:30", shown.get(0));
        assertEquals("1:00", shown.get(30));
        assertEquals("0:01", shown.get(89));
        // A zero-second request made after that countdown has finished gets a new Observable,
        // which emits nothing.
        Observable<String> next = CodeResentTimer.getTimer(0);
        assertNotSame(timer, next);
        assertTrue(run(next, 1).isEmpty());
    }
}
