/*
 * Gson model of a search response, mapping the JSON features array to Feature objects.
 */
package com.telnotra.bcreader.api.response;

import com.google.gson.annotations.SerializedName;
import com.telnotra.bcreader.models.Feature;

import java.util.List;

public class AddressResponse {
    @SerializedName("features")
    public List<Feature> features;
}
