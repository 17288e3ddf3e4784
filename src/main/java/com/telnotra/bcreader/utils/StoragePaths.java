package com.telnotra.bcreader.utils;

import android.os.Environment;

/**
 * Folders the app keeps its files in, all on external storage. tessdataFolder is the app's own
 * folder: it holds tessdata/ with the OCR language files, businesscards/ and cloudcards/ with the
 * card photos and their .data files, vcards/ and downloads/.
 */
public class StoragePaths {

    public static String externalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static String tessdataFolder = externalStorage + "/BusinessCardReader";

    public static String downloadFolder = tessdataFolder + "/downloads";
}
