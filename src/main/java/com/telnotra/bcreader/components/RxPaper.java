package com.telnotra.bcreader.components;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Callable;

import io.paperdb.Book;
import io.paperdb.Paper;

import rx.Observable;

/**
 * Wraps one Paper book in Observables. Nothing touches the book until an Observable is
 * subscribed, so the caller picks the thread with subscribeOn. T is the type of the stored
 * values; code that holds a raw RxPaper gets untyped Observables back.
 */
public class RxPaper<T> {

    private final Book book;

    private RxPaper(Book book) {
        this.book = book;
    }

    /**
     * Must run once, before any book is opened.
     */
    public static void init(Context context) {
        Paper.init(context);
    }

    public static <T> RxPaper<T> book(String name) {
        return new RxPaper<>(Paper.book(name));
    }

    /**
     * Emits the value once it has been written under key, then completes.
     */
    public Observable<T> write(final String key, final T value) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() {
                book.write(key, value);
                return value;
            }
        });
    }

    /**
     * Emits the value stored under key, or defaultValue when the key is missing, then completes.
     */
    public Observable<T> read(final String key, final T defaultValue) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() {
                return book.read(key, defaultValue);
            }
        });
    }

    public Observable<List<String>> getAllKeys() {
        return Observable.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() {
                return book.getAllKeys();
            }
        });
    }
}
