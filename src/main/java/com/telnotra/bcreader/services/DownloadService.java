package com.telnotra.bcreader.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.telnotra.bcreader.utils.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import timber.log.Timber;

/**
 * Downloads the "url" extra into StoragePaths.downloadFolder under the "filename" extra, one
 * intent at a time. Reports to the "receiver" extra: PROGRESS with the whole percent under
 * "progress" whenever it changes, then DONE, or FAILED when anything goes wrong. The file is
 * written under a temporary name and renamed when complete, so a half-downloaded file never
 * appears under the final name.
 */
public class DownloadService extends IntentService {

    public static final int PROGRESS = 8344;
    public static final int DONE = 5656;
    public static final int FAILED = 5657;

    private final OkHttpClient client = new OkHttpClient();

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        String fileName = intent.getStringExtra("filename");
        // Used for the percentage only when the server does not send a Content-Length.
        int expectedLength = intent.getIntExtra("length", -1);
        ResultReceiver receiver = intent.getParcelableExtra("receiver");

        File folder = new File(StoragePaths.downloadFolder);
        File target = new File(folder, fileName);
        File partFile = new File(folder, fileName + ".part");

        try {
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }

            Request request = new Request.Builder().url(url).build();
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }

                ResponseBody body = response.body();
                long total = body.contentLength() > 0 ? body.contentLength() : expectedLength;

                try (InputStream input = body.byteStream();
                     OutputStream output = new FileOutputStream(partFile)) {
                    byte[] buffer = new byte[8192];
                    long written = 0;
                    int lastPercent = -1;
                    int count;
                    while ((count = input.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                        written += count;

                        if (total > 0) {
                            int percent = (int) Math.min(100, written * 100 / total);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                Bundle progress = new Bundle();
                                progress.putInt("progress", percent);
                                receiver.send(PROGRESS, progress);
                            }
                        }
                    }
                }
            }

            if (target.exists() && !target.delete()) {
                throw new IOException("Cannot replace " + target);
            }
            if (!partFile.renameTo(target)) {
                throw new IOException("Cannot rename " + partFile + " to " + target);
            }

            receiver.send(DONE, new Bundle());
        } catch (IOException e) {
            Timber.e(e, "Download of %s failed", url);
            partFile.delete();
            receiver.send(FAILED, new Bundle());
        }
    }
}
