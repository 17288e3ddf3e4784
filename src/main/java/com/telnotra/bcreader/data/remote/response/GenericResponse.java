/*
 * Base reply type mapping the json_messages array to event and code log entries.
 */
package com.telnotra.bcreader.data.remote.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GenericResponse {
    @SerializedName("json_messages") public List<LogResponse> logs;
}
