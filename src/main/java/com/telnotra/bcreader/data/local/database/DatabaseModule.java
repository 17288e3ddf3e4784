/*
 * Supplies the RxPaper store opened on the "book_v1" book, and a DatabaseRepository built on
 * whatever RxPaper is passed in.
 */
package com.telnotra.bcreader.data.local.database;

import com.telnotra.bcreader.components.RxPaper;

public class DatabaseModule {

    private final String BOOK_V1 = "book_v1";

    RxPaper provideRxPaper() {
        return RxPaper.book(BOOK_V1);
    }

    DatabaseRepository provideDatabaseRepository(RxPaper rxPaper) {
        return new DatabaseRepository(rxPaper);
    }
}
