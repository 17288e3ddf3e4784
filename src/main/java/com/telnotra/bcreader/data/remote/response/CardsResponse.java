/*
 * Card-list reply holding a success flag and card entries, plus the json_messages log list
 * inherited from GenericResponse.
 */
package com.telnotra.bcreader.data.remote.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CardsResponse extends GenericResponse {
    @SerializedName("success") public boolean success;
    @SerializedName("cards") public List<CardMetadata> cards;
}
