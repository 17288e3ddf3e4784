package com.telnotra.bcreader.utils;

import android.content.Context;

import com.telnotra.bcreader.api.Api;
import com.telnotra.bcreader.api.NetService;
import com.telnotra.bcreader.api.response.AddressResponse;
import com.telnotra.bcreader.models.Feature;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;

import timber.log.Timber;

/**
 * Finds postal addresses in OCR text with the address search service.
 */
public class NetworkHandler {

    private static final String API_KEY = "MAPZEN_API_KEY_PLACEHOLDER";

    /**
     * Lowest confidence (0 to 1) the search must report for a match to count as an address.
     */
    private static final float MIN_CONFIDENCE = 0.8f;

    private final Context context;

    public NetworkHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Looks each line of text up on its own and keeps the best match of every line that the
     * search is confident about, each label only once. Lines holding an email or a web address,
     * and lines without letters, are not looked up. Blocks on the network, so it must run off the
     * main thread. A failed lookup skips that line; the result may be empty but is never null.
     */
    public List<Feature> test(String text) {
        List<Feature> matches = new ArrayList<>();
        if (text == null) {
            return matches;
        }

        Api api = NetService.getRestApi(NetService.ApiType.ADDRESS, context,
                HttpLoggingInterceptor.Level.NONE);
        Set<String> labels = new HashSet<>();

        for (String line : text.split("\n")) {
            line = line.trim();
            if (!line.matches(".*\\p{L}.*") || Utils.readEmails(line) != null
                    || !Utils.readURLs(line).isEmpty()) {
                continue;
            }

            try {
                Response<AddressResponse> response = api.getResults(API_KEY, line).execute();
                AddressResponse body = response.body();
                if (!response.isSuccessful() || body == null || body.features == null) {
                    continue;
                }

                Feature best = null;
                for (Feature feature : body.features) {
                    if (isUsable(feature) && (best == null
                            || feature.properties.confidence > best.properties.confidence)) {
                        best = feature;
                    }
                }

                if (best != null && best.properties.confidence >= MIN_CONFIDENCE
                        && labels.add(best.properties.label)) {
                    matches.add(best);
                }
            } catch (IOException e) {
                Timber.e(e, "Address lookup failed for one line");
            }
        }

        return matches;
    }

    /**
     * A match needs a label, a confidence and a [lon, lat] position to become an Address.
     */
    private static boolean isUsable(Feature feature) {
        return feature.properties != null
                && feature.properties.label != null
                && feature.properties.confidence != null
                && feature.geometry != null
                && feature.geometry.coordinates != null
                && feature.geometry.coordinates.size() >= 2;
    }
}
