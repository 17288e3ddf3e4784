/*
 * Row in the OCR language list for one LanguagePack, which setData sets. A tap goes through three
 * cases. If the .traineddata file is already in the tessdata folder, the language becomes current
 * at once. If only the downloaded zip is present, it is unzipped on a background thread and then
 * made current. Otherwise the hosting LanguageDownloader starts a download, and a DownloadReceiver
 * shows progress, unzips the finished zip and informs the listener. The current language is kept
 * in two preference stores: the app's default preferences under a resource key, and the editor
 * passed in under "current_language_ocr".
 */
package com.telnotra.bcreader.holders;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnotra.bcreader.LanguageDownloader;
import com.telnotra.bcreader.R;
import com.telnotra.bcreader.models.LanguagePack;
import com.telnotra.bcreader.recyclerview.RecyclerAdapterLanguages;
import com.telnotra.bcreader.services.DownloadService;
import com.telnotra.bcreader.utils.StoragePaths;
import com.telnotra.bcreader.utils.Utils;
import com.telnotra.bcreader.utils.ZipUtils;
import com.telnotra.bcreader.widgets.ArchProgressBar;

import java.io.File;
import java.io.IOException;

public class LanguagesHolder extends GenericViewHolder {

    private final TextView mItemTextView;
    /**
     * Editor supplied by the caller, where setLanguage writes the pack's file name under
     * "current_language_ocr".
     */
    private final SharedPreferences.Editor prefsEditor;
    /**
     * Editor for the app's default preferences, where setLanguage writes the display name.
     */
    private final SharedPreferences.Editor defaultPrefsEditor;
    private final ArchProgressBar archProgressBar;
    /**
     * The receiver reads this field when a result arrives instead of keeping a copy, so replacing
     * it also redirects download reports that arrive later.
     */
    public RecyclerAdapterLanguages.OnDownloadFinishedListener onDownloadFinishedListener;
    final RelativeLayout rootLayout;
    private final ImageView mImageView;
    /**
     * Set by setData, and read by the click handler and both file checks, so setData must run
     * before the row can be tapped.
     */
    private LanguagePack data;

    public LanguagesHolder(View itemView, Context context, RecyclerAdapterLanguages
            .OnDownloadFinishedListener onDownloadFinishedListener, SharedPreferences.Editor
            editor) {
        super(itemView, context);
        mItemTextView = (TextView) itemView.findViewById(R.id.language_item_text);
        archProgressBar = (ArchProgressBar) itemView.findViewById(R.id.archProgress);
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.rootLayout);
        mImageView = (ImageView) itemView.findViewById(R.id.romaniaFlag);
        this.prefsEditor = editor;
        defaultPrefsEditor = PreferenceManager.getDefaultSharedPreferences
                (context).edit();
        this.onDownloadFinishedListener = onDownloadFinishedListener;

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (traineddataExists()) {
                    setLanguage();
                    // The fixed code 1235 is sent on both paths that need no download, with an
                    // empty third argument, unlike the DONE and FAILED reports from
                    // DownloadReceiver.
                    LanguagesHolder.this.onDownloadFinishedListener.onDownloadFinished(1235,
                            data.getDisplayName(), "");
                } else {
                    if (zipExists()) {
                        // The listener is told as soon as the unzip thread starts, before
                        // extraction ends, and the language is only set once extraction succeeds.
                        unzipLanguage(data, true);
                        LanguagesHolder.this.onDownloadFinishedListener.onDownloadFinished(1235,
                                data.getDisplayName(), "");
                    } else {
                        downloadLanguage();
                    }
                }
            }
        });

    }

    public static LanguagesHolder newInstance(View itemView, Context context,
                                              RecyclerAdapterLanguages
                                                      .OnDownloadFinishedListener
                                                      onDownloadFinishedListener, SharedPreferences
                                                      .Editor editor) {
        return new LanguagesHolder(itemView, context, onDownloadFinishedListener, editor);
    }

    public void setItemText(CharSequence text) {
        mItemTextView.setText(text);
    }

    private void downloadLanguage() {
        // Only a Context that implements LanguageDownloader can start the download, so with any
        // other Context the tap does nothing; the Handler is created on the tapping thread, which
        // is where results are delivered.
        if (mContext instanceof LanguageDownloader) {
            ((LanguageDownloader) mContext).wrapperStartDownloaderService(data,
                    new DownloadReceiver(new Handler()));
        }
    }

    private void setLanguage() {
        defaultPrefsEditor.putString(mContext.getResources().getString(2131624194),
                data.getDisplayName());
        prefsEditor.putString("current_language_ocr", Utils.removeExtension(data
                .getFileName()));
        // Both editors are committed synchronously, and this also runs on the unzip thread when it
        // is called from there.
        defaultPrefsEditor.commit();
        prefsEditor.commit();
    }

    private void unzipLanguage(final LanguagePack pack, final boolean changeLanguage) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long timeBefore = System.currentTimeMillis();
                // The zip is read from the download folder and extracted into the same tessdata
                // subfolder where traineddataExists looks.
                String zipFile = StoragePaths.downloadFolder + "/" + pack.getFileName();
                String destinationFolder = StoragePaths.tessdataFolder + "/tessdata";
                try {
                    ZipUtils.unzip(zipFile, destinationFolder);
                    // True for a tap on an already downloaded zip and false after a download, so a
                    // fresh download never switches the current language itself.
                    if (changeLanguage) {
                        setLanguage();
                    }
                } catch (IOException e) {
                    Log.e("BCReader", "exception", e);
                }
                long timeAfter = System.currentTimeMillis();
                // Logs how long the extraction took, in milliseconds.
                Log.d("Unzip duration", timeAfter - timeBefore + "ms");
            }
        }).start();
    }

    private boolean zipExists() {
        File zipPath = new File(StoragePaths.downloadFolder, data.getFileName());
        return zipPath.exists();
    }

    private boolean traineddataExists() {
        // Looks in the tessdata subfolder for the pack's file name, with Utils.removeExtension
        // applied, followed by ".traineddata".
        File tessdataPath = new File(StoragePaths.tessdataFolder + "/tessdata", Utils
                .removeExtension(data.getFileName()) + ".traineddata");
        return tessdataPath.exists();
    }

    public void setData(LanguagePack data) {
        this.data = data;

        // Either file counts as present for the icon, even though a zip on its own still has to be
        // extracted on tap.
        if (zipExists() || traineddataExists()) {
            mImageView.setImageResource(2131165316);
        } else {
            mImageView.setImageResource(2131165338);
        }
    }

    /**
     * Results arrive through the Handler created at tap time. The receiver keeps the pack that
     * started the download, as the row may show another pack by then.
     */
    public class DownloadReceiver extends ResultReceiver {
        /**
         * The field initializer runs when the receiver is built, which is when the download
         * starts, so it holds the pack that was current at that time.
         */
        private final LanguagePack pack = data;

        public DownloadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // PROGRESS carries an int under "progress", which is passed to the arc bar.
            if (resultCode == DownloadService.PROGRESS) {
                int mProgress = resultData.getInt("progress");
                archProgressBar.setProgress(mProgress);
            }

            if (resultCode == DownloadService.DONE) {
                archProgressBar.setProgress(100.0F);
                // Extracts without switching the language; the listener gets the pack's display
                // name and its file name with Utils.removeExtension applied.
                unzipLanguage(pack, false);
                // Compares references, so the icon changes only if this row still shows the pack
                // that was downloaded.
                if (pack == data)
                    mImageView.setImageResource(2131165316);

                if (onDownloadFinishedListener != null) {
                    onDownloadFinishedListener.onDownloadFinished(resultCode, pack
                            .getDisplayName(), Utils.removeExtension(pack.getFileName()));
                }
            }

            // On FAILED nothing in the row changes, and only the listener is told.
            if (resultCode == DownloadService.FAILED) {
                if (onDownloadFinishedListener != null) {
                    onDownloadFinishedListener.onDownloadFinished(resultCode, pack.getDisplayName
                            (), Utils.removeExtension(pack.getFileName()));
                }
            }
        }
    }
}
