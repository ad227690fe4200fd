// Stand-in for the rxretain library's EmptySubscriber (library not served by any registry):
// an RxJava 1 Subscriber that ignores every notification. Subclasses override the callbacks they
// need and may call super.
package com.github.meltalia.rxretain;

import rx.Subscriber;

public class EmptySubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
