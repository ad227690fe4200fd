/*
 * Base for fragments that load a single stream of T and offer a retry when it fails. load takes a
 * fresh Observable from createObservable and a fresh Subscriber from createSubscriber. It runs the
 * work on the io scheduler and delivers results on the main thread. Because the subscription ends
 * when the view is destroyed, results never reach a dead view. An error passes through
 * Subscriber.onError to the fragment's onError, which shows an indefinite snackbar whose retry
 * action calls load again.
 */
package ru.lanrinor.bileter.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.github.meltalia.rxretain.EmptySubscriber;
import com.trello.rxlifecycle.FragmentEvent;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.utils.RxButterKnifeFragment;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class ErrorRxFragment<T> extends RxButterKnifeFragment {

    /**
     * Subclasses return this type from createSubscriber so that, after EmptySubscriber's own error
     * handling, failures reach the outer fragment's onError.
     */
    public class Subscriber extends EmptySubscriber<T>{
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ErrorRxFragment.this.onError();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void load() {
        Observable<T> observable = createObservable();
        ErrorRxFragment<T>.Subscriber subscriber = createSubscriber();
        // The stream is cut both by the general lifecycle binding and explicitly at DESTROY_VIEW,
        // so the subscriber never touches views after they are gone.
        observable.compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(subscriber);
    }

    public void onError() {
        Activity activity = getActivity();
        // A detached fragment has no activity, so no snackbar is shown in that case.
        if (activity != null) {
            Snackbar snackbar = Snackbar.make(getCoordinatorLayout(), getResources().getString(R.string.error), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getResources().getString(R.string.retry), (view) -> {
                        // Each retry builds a new observable and subscriber through the abstract
                        // factories rather than reusing the failed ones.
                        load();

                    });
            snackbar.show();

        }
    }
    protected abstract Observable<T> createObservable();

    protected abstract ErrorRxFragment<T>.Subscriber createSubscriber();

    public abstract View getCoordinatorLayout();
}
