/*
 * Unchecked exception that wraps a cause and tags it with a Status telling network, custom and
 * unknown failures apart.
 */
package com.telnotra.bcreader.data.util;

public class DataException extends RuntimeException {
    public Status status;

    public DataException(Status status, Throwable e) {
        super(e);
        this.status = status;
    }

    public enum Status {
        UNKNOWN,
        NETWORK_ERROR,
        CUSTOM_ERROR
    }
}
