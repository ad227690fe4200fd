/*
 * Builds a countdown that emits the remaining time as m:ss text once a second on the main thread.
 * The stream is cached in a static field, so every caller shares one countdown and later
 * subscribers replay the values already emitted. When it completes, the field is cleared and the
 * next getTimer call starts a new countdown.
 */
package ru.lanrinor.bileter.api.models.user;

import com.github.meltalia.rxretain.EmptySubscriber;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.schedulers.TimeInterval;

public class CodeResentTimer {
    private static Observable<String> timer;
    private static DateFormat sdf = new SimpleDateFormat("m:ss");
    static {
        // The remaining milliseconds are a duration, not a moment, so no zone offset is added.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private static void initTimer(int seconds) {
        // Counts down in milliseconds to 1 second and never reaches 0, e.g. seconds 3 gives 3000,
        // 2000, 1000, shown as 0:03, 0:02, 0:01.
        Observable<Integer> rangeObs = Observable.range(0, seconds).map(
                integer -> (seconds - integer) * 1000);
        Observable<TimeInterval<Long>> timeIntervalObservable = Observable.interval(0, 1, TimeUnit.SECONDS).timeInterval();
        // Zip paces the countdown by the one-second interval and completes when the range runs
        // out.
        Observable<String> zip = Observable.zip(rangeObs, timeIntervalObservable, (integer, longTimeInterval) -> sdf.format(integer));
        timer = zip.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).cache();
        // Subscribing here starts the cached stream at once, so the count runs even before any
        // caller subscribes.
        timer.subscribe(new EmptySubscriber<String>() {
            @Override
            public void onCompleted() {
                timer = null;
            }
        });
    }

    /**
     * While a countdown is running, it is returned as is and the seconds argument is not used.
     */
    public static Observable<String> getTimer(int seconds) {
        if (timer == null)
            initTimer(seconds);
        return timer;
    }
}
