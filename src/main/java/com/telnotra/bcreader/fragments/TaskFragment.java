package com.telnotra.bcreader.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.googlecode.tesseract.android.TessBaseAPI;
import com.telnotra.bcreader.models.Address;
import com.telnotra.bcreader.models.BusinessCard;
import com.telnotra.bcreader.models.Feature;
import com.telnotra.bcreader.utils.NetworkHandler;
import com.telnotra.bcreader.utils.StoragePaths;
import com.telnotra.bcreader.utils.Utils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Retained fragment that owns the OCR task so it outlives configuration changes; results go to
 * whichever Activity is attached at the time.
 */
public class TaskFragment extends Fragment {
    private static final String TAG = TaskFragment.class.getSimpleName();

    /**
     * Callback interface through which the task will report the task's progress and results back to the Activity.
     */
    public interface TaskCallbacks {
        void onPreExecute(String cardPath);
        void onProgressUpdate(int percent);
        void onCancelled();
        void onPostExecute(BusinessCard card);
        void onOcrLanguageError(String selectedTessData);
    }

    private TaskCallbacks mCallbacks;

    private OcrTask mTask;
    private boolean mRunning;

    /**
     * Hold a reference to the parent Activity so we can report the task's current progress and results. The Android
     * framework will pass us a reference to the newly created Activity after each configuration change.
     */
    @Override
    public void onAttach(Context context) {
        Log.i(TAG, "onAttach(Context)");
        super.onAttach(context);
        // Failing here surfaces a missing interface at attach time rather than at the first
        // callback.
        if (!(context instanceof TaskCallbacks)) {
            throw new IllegalStateException("Activity must implement the TaskCallbacks interface.");
        }
        mCallbacks = (TaskCallbacks) context;
    }

    /**
     * This method will only be called once when the retained Fragment is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate(Bundle)");
        super.onCreate(savedInstanceState);
        // Retain this Fragment across configuration changes.
        setRetainInstance(true);
        // Reads the named file bc_prefs, which is separate from the default SharedPreferences the
        // settings screen writes.
        prefs = getContext().getSharedPreferences("bc_prefs", Context.MODE_PRIVATE);
        handler = new NetworkHandler(getContext());
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        // cancel() does nothing when no task is running.
        super.onDestroy();
        // Also cancel the Task if we're being destroyed.
        cancel();
    }

    /**
     * While a task runs, further calls are dropped, not queued; each run needs a new OcrTask
     * because an AsyncTask executes only once.
     */
    public void start(Intent data) {
        if (!mRunning) {
            mTask = new OcrTask(data);
            mTask.execute();
            mRunning = true;
        }
    }

    public void cancel() {
        if (mRunning) {
            // cancel(false) does not interrupt doInBackground: OCR runs to the end, then
            // onCancelled is delivered instead of onPostExecute.
            mTask.cancel(false);
            mTask = null;
            mRunning = false;
        }
    }

    public boolean isRunning() {
        return mRunning;
    }

    private boolean traineddataExists(String locale){
        // Expects <tessdataFolder>/tessdata/<lang>.traineddata, e.g. tessdata/eng.traineddata;
        // init is given the parent folder.
        File traineddata = new File(StoragePaths.tessdataFolder + "/tessdata",  locale + ".traineddata");
        return traineddata.exists();
    }

    private BusinessCard createBusinessCard(String name, String text){
        BusinessCard bc = new BusinessCard();
        bc.phones = Utils.readPhones(text);
        bc.emails = Utils.readEmails(text);
        bc.websites = Utils.readURLs(text);
        bc.photo_file = name;
        return bc;
    }

    private void addMatchedAddresses(BusinessCard card, List<Feature> addresses){
        // With no matches, card.addresses is left untouched rather than set to an empty list.
        if (addresses == null || addresses.size() == 0) {
            return;
        }
        card.addresses = new ArrayList<>();
        for (Feature checkedAddress : addresses) {
            // Coordinates follow GeoJSON [longitude, latitude] order, so index 1 is passed first;
            // fewer than two entries throws.
            card.addresses.add(new Address(checkedAddress.properties.label,
                    checkedAddress.geometry.coordinates.get(1).floatValue(),
                    checkedAddress.geometry.coordinates.get(0).floatValue()));
        }
    }

    /**
     * Runs OCR on the cropped card image and builds a business card from the recognized text,
     * reporting progress to the Activity along the way.
     */
    private class OcrTask extends AsyncTask<Void, Integer, BusinessCard> implements TessBaseAPI.ProgressNotifier {
        private String cardName;

        public OcrTask(Intent intent) {
            Uri resultUri = UCrop.getOutput(intent);
            if (resultUri == null) {
                return;
            }
            // Only the file name is kept; the image is read back from
            // tessdataFolder/businesscards, so the crop output must be saved there.
            cardName = new File(resultUri.getPath()).getName();
        }

        @Override
        protected void onPreExecute() {
            mCallbacks.onPreExecute(cardName);
            mRunning = true;
        }

        @Override
        protected BusinessCard doInBackground(Void... ignore) {
            // unpack the default tesseract language files
            Utils.unpackDefaultLanguage(getContext());
            // decode the cropped bitmap into a physical image

            Bitmap bitmap = Utils.decodeFile(new File(StoragePaths.tessdataFolder + "/businesscards", cardName), 1536);

            if(bitmap == null){
                // A null card reaches onPostExecute, so the callback must accept null.
                return null;
            }

            // TESS STUFF
            final TessBaseAPI baseApi = new TessBaseAPI(this);
            String selectedTessData = prefs.getString("current_language_ocr", "eng");
            Boolean traineddataExists = traineddataExists(selectedTessData);
            if(!traineddataExists) {
                selectedTessData = "eng";
                // This runs on the background thread, so the Activity must not touch views
                // directly in this callback.
                mCallbacks.onOcrLanguageError("Language pack not found. Using English for now");
            }
            baseApi.init(StoragePaths.tessdataFolder, selectedTessData);
            baseApi.setImage(bitmap);

            // don't need it no more
            bitmap.recycle();
            // Its return value is discarded; the text comes from getUTF8Text below.
            baseApi.getHOCRText(0);
            String textForResults = baseApi.getUTF8Text();
            // end() releases the native engine; baseApi cannot be used afterwards.
            baseApi.end();

            Log.d("OCR", "API FINISHED");
            Log.d("ceva", textForResults);

            // create the business card
            BusinessCard card = createBusinessCard(cardName, textForResults);

            // look up candidate addresses in the recognized text
            long start = System.currentTimeMillis();
            List<Feature> addresses = handler.test(textForResults);
            long elapsed = System.currentTimeMillis() - start;

            Log.d("ceva", "Analyzing addresses took " + elapsed + " ms");


            // The card is saved even when no address matched.
            addMatchedAddresses(card, addresses);
            // save business card
            Utils.saveBusinessCard(card);

            return card;
        }

        @Override
        protected void onProgressUpdate(Integer... percent) {
            // Runs on the UI thread with the latest value published from onProgressValues.
            mCallbacks.onProgressUpdate(percent[0]);
        }

        @Override
        protected void onCancelled() {
            mCallbacks.onCancelled();
            // Clearing mRunning lets start() launch a new task.
            mRunning = false;
        }

        @Override
        protected void onPostExecute(BusinessCard card) {
            mCallbacks.onPostExecute(card);
            // Clearing mRunning lets start() launch a new task.
            mRunning = false;
        }

        @Override
        public void onProgressValues(TessBaseAPI.ProgressValues progressValues) {
            // Called from the OCR engine on the worker thread; publishProgress forwards it to
            // onProgressUpdate on the UI thread.
            publishProgress(progressValues.getPercent());
            Log.d("test", progressValues.getPercent() + "");
        }
    }

    private SharedPreferences prefs;

    private NetworkHandler handler;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated(Bundle)");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop()");
        super.onStop();
    }

}
