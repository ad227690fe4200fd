// Stand-in for the rxretain library's RetainFactory (library not served by any registry): keeps
// an Observable's run in a retained, view-less fragment of the given FragmentManager, so the run
// outlives the screen that started it and replays its results to whoever subscribes.
package com.github.meltalia.rxretain;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import rx.Observable;
import rx.Subscription;
import rx.subjects.ReplaySubject;

public final class RetainFactory {

    private static final String TAG = "com.github.meltalia.rxretain.RetainFactory";

    private RetainFactory() {
    }

    /**
     * Cancels the run this FragmentManager holds, if any, and starts the given observable in its
     * place. The returned observable replays what the run emits, however late it is subscribed.
     */
    public static <T> Observable<T> restart(FragmentManager fragmentManager, Observable<T> observable) {
        RetainFragment fragment = (RetainFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RetainFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment.restart(observable);
    }

    /** The retained holder of the current run; it ends the run when its screen is really gone. */
    public static class RetainFragment extends Fragment {

        private Subscription subscription;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        <T> Observable<T> restart(Observable<T> observable) {
            if (subscription != null) {
                subscription.unsubscribe();
            }
            ReplaySubject<T> results = ReplaySubject.create();
            subscription = observable.subscribe(results);
            return results.asObservable();
        }

        @Override
        public void onDestroy() {
            if (subscription != null) {
                subscription.unsubscribe();
                subscription = null;
            }
            super.onDestroy();
        }
    }
}
