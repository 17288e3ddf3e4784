/*
 * Reads business cards saved on disk and emits them as RxJava Observables. Each card is stored as
 * a .jpg image with a .data JSON file of the same base name beside it. getCardsFromDir scans one
 * subfolder of StoragePaths.tessdataFolder when subscribed to. getLocalCards and getCloudCards
 * each choose a folder, and getCloudCards also sets isCloud on every card. getAllCards merges both
 * streams. Nothing is cached, so every subscription reads the disk again.
 */
package com.telnotra.bcreader.data.local.storage;

import com.google.gson.Gson;
import com.telnotra.bcreader.models.BusinessCard;
import com.telnotra.bcreader.utils.StoragePaths;
import com.telnotra.bcreader.utils.Utils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import timber.log.Timber;

public class StorageRepository {

    public StorageRepository() {
    }

    public Observable<BusinessCard> getLocalCards() {
        return getCardsFromDir("businesscards");
    }

    public Observable<BusinessCard> getCloudCards() {
        return getCardsFromDir("cloudcards").map(new Func1<BusinessCard, BusinessCard>() {
            @Override
            public BusinessCard call(BusinessCard businessCard) {
                businessCard.isCloud = true;
                return businessCard;
            }
        });
    }

    public Observable<BusinessCard> getAllCards() {
        // Errors from either folder are held back until both streams finish, so if the cloudcards
        // folder is missing, local cards are still emitted before the error arrives.
        return Observable.mergeDelayError(getLocalCards(), getCloudCards());
    }

    public Observable<BusinessCard> getCardsFromDir(final String dir) {
        return Observable.create(new Observable.OnSubscribe<BusinessCard>() {
            @Override
            public void call(final Subscriber<? super BusinessCard> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    try {
                        // listFiles returns null rather than an empty array when the folder is
                        // missing or cannot be read. That case is turned into an IOException below
                        // and reaches the subscriber through onError.
                        File[] files = new File(StoragePaths.tessdataFolder, dir).listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                return name.toLowerCase().endsWith(".jpg");
                            }
                        });
                        if (files == null) {
                            throw new IOException("No cards found to import in dir: " + dir);
                        }
                        // Builds each card's date label from the image file's timestamp; for
                        // example, a file stamped on the fifth of March gives "Mar 5".
                        SimpleDateFormat format = new SimpleDateFormat("MMM d", Locale.US);
                        for (File file : files) {
                            String name = file.getName();
                            File parentDir = file.getParentFile();
                            File dataFile = new File(parentDir, Utils.removeExtension(name) + ".data");
                            // An image without its .data file is skipped without any message. A
                            // card whose data fails to read or parse is logged and skipped, so the
                            // remaining cards still load.
                            if (dataFile.exists()) {
                                try {
                                    long date = Utils.getFileTimestamp(file);
                                    Gson gson = new Gson();
                                    BusinessCard card = gson.fromJson(Utils.getJSONFromFile(dataFile), BusinessCard.class);
                                    card.date = format.format(new Date(date));
                                    subscriber.onNext(card);
                                }
                                catch (Exception ex) {
                                    Timber.e(ex, "Could not import business card");
                                }
                            }
                        }
                    }
                    catch (Exception ex) {
                        subscriber.onError(ex);
                        return;
                    }

                    subscriber.onCompleted();
                }
            }
        }).onBackpressureBuffer();
    }
}
