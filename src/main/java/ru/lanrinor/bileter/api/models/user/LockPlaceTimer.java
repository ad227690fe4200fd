/*
 * Counts down the time left on a place lock. save stores the lock moment in milliseconds in Prefs,
 * and getTimeSeconds subtracts the elapsed whole seconds from LOCK_VALID_TIME. getTimer turns that
 * into a cached m:ss stream that emits on the main thread. The stream lives in a static field
 * until it completes or until delete clears both it and the stored moment.
 */
package ru.lanrinor.bileter.api.models.user;

import com.github.meltalia.rxretain.EmptySubscriber;
import com.pixplicity.easyprefs.library.Prefs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.schedulers.TimeInterval;

public class LockPlaceTimer {
    public static final int LOCK_VALID_TIME = 20 * 60; //20 min;
    private static final transient String LOCKPLACE_DATE_KEY = "lockplace_info_key";

    private static Observable<String> timer;
    private static DateFormat sdf = new SimpleDateFormat("m:ss");

    static {
        // The value is a duration, so no zone offset may be added to it.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private static void initTimer(int seconds) {
        Observable<Integer> rangeObs = Observable.range(0, seconds).map(
                integer -> (seconds - integer) * 1000);
        Observable<TimeInterval<Long>> timeIntervalObservable = Observable.interval(0, 1, TimeUnit.SECONDS).timeInterval();
        Observable<String> zip = Observable.zip(rangeObs, timeIntervalObservable, (integer, longTimeInterval) -> sdf.format(integer));
        timer = zip.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).cache();
        timer.subscribe(new EmptySubscriber<String>() {
            @Override
            public void onCompleted() {
                timer = null;
            }
        });
    }

    public Observable<String> getTimer() {
        // A running countdown is reused as is; the stored lock moment is only read when a new
        // stream is built.
        if (timer == null)
            initTimer(getTimeSeconds());
        return timer;
    }

    public int getTimeSeconds() {
        // Elapsed milliseconds are divided by 1000 and truncated, e.g. a lock saved 300.5 s ago
        // gives 1200 - 300 = 900 seconds; past 20 minutes, or with nothing saved so load returns
        // 0, the result is clamped to 0.
        return Math.max(LOCK_VALID_TIME - (int) ((new Date().getTime() - load()) / 1000), 0);
    }

    public static void save(Long lockplaceDate) {
        Prefs.putLong(LOCKPLACE_DATE_KEY, lockplaceDate);
    }

    public static void delete() {
        Prefs.edit().remove(LOCKPLACE_DATE_KEY).apply();
        // Clearing the field makes the next getTimer build a fresh countdown; a stream already
        // handed out keeps emitting.
        timer = null;
    }

    public static long load() {
        return Prefs.getLong(LOCKPLACE_DATE_KEY, 0);
    }
}
