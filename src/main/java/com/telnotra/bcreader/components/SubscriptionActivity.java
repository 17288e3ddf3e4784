package com.telnotra.bcreader.components;

import android.support.v7.app.AppCompatActivity;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Ties Rx subscriptions to the activity: work runs on io threads, results arrive on the main
 * thread, and everything is dropped in onDestroy.
 */
public class SubscriptionActivity extends AppCompatActivity {

    private CompositeSubscription subscriptions;

    @Override
    protected void onDestroy() {
        // Unsubscribes before super.onDestroy so that no callback reaches a view being torn down.
        unsubscribe();
        super.onDestroy();
    }

    protected <D> void subscribe(Observable<D> observable, Action1<D> onNext) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }

        subscriptions.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(onNext));
    }

    protected <D> void subscribe(Observable<D> observable, Subscriber<D> subscriber) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }

        subscriptions.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(subscriber));
    }

    protected void unsubscribe() {
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        // Nulled so the next subscribe builds a new composite, since an unsubscribed
        // CompositeSubscription unsubscribes anything added to it.
        subscriptions = null;
    }
}
