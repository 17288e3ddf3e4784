/*
 * Stores and reads business cards through RxPaper and announces each stored or read card on the
 * EventBus. Writes are keyed by the card's photo_file, and getAllBusinessCards merges one
 * readBusinessCard per stored key. Each returned Observable subscribes on the io scheduler and
 * delivers on the Android main thread. The bus field is package-private so
 * DatabaseRepository_MembersInjector.injectBus can assign it.
 */
package com.telnotra.bcreader.data.local.database;

import com.telnotra.bcreader.components.BusinessCardApplication;
import com.telnotra.bcreader.components.RxPaper;
import com.telnotra.bcreader.components.bus.EventBus;
import com.telnotra.bcreader.models.BusinessCard;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DatabaseRepository {

    EventBus bus;

    private RxPaper rxPaper;

    public DatabaseRepository(RxPaper rxPaper) {
        BusinessCardApplication.component().inject(this);
        this.rxPaper = rxPaper;
    }

    public Observable<BusinessCard> addBusinessCard(BusinessCard businessCard) {
        // The card's photo_file is the key, so a null card throws NullPointerException right here,
        // and cards sharing a photo_file share a key.
        return rxPaper.write(businessCard.photo_file, businessCard)
                .doOnNext(new Action1<BusinessCard>() {
                    @Override
                    public void call(BusinessCard businessCard) {
                        // This runs upstream of observeOn, so the INSERT event is sent before
                        // delivery moves to the main thread.
                        bus.send(new DatabaseEvent(DatabaseEvent.Type.INSERT, businessCard));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BusinessCard> readBusinessCard(String key) {
        return rxPaper.read(key, null)
                .doOnNext(new Action1<BusinessCard>() {
                    @Override
                    public void call(BusinessCard businessCard) {
                        bus.send(new DatabaseEvent(DatabaseEvent.Type.QUERY, businessCard));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BusinessCard> getAllBusinessCards() {
        return rxPaper.getAllKeys()
                .flatMap(new Func1<List<String>, Observable<BusinessCard>>() {
                    @Override
                    public Observable<BusinessCard> call(List<String> strings) {

                        // Starting from an empty Observable means a store with no keys completes
                        // without emitting. For keys [a, b] the result is empty merged with
                        // readBusinessCard(a), then with readBusinessCard(b); cards arrive in
                        // completion order, not key order.
                        Observable<BusinessCard> observable = Observable.empty();
                        for (String s : strings) {
                            observable = observable.mergeWith(readBusinessCard(s));
                        }

                        return observable;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
