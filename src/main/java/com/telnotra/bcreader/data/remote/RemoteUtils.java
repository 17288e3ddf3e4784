/*
 * Writes each log entry of a server response to the debug log; if the response or its logs list is
 * null, it does nothing.
 */
package com.telnotra.bcreader.data.remote;

import com.telnotra.bcreader.data.remote.response.GenericResponse;
import com.telnotra.bcreader.data.remote.response.LogResponse;

import timber.log.Timber;

public class RemoteUtils {

    public static void printAllLogs(GenericResponse res) {
        if (res != null && res.logs != null) {
            for (LogResponse log : res.logs) {
                Timber.d("%s", log);
            }
        }
    }
}
