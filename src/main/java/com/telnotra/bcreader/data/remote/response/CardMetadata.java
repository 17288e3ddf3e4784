/*
 * Name and path of one card, read from JSON keys matching the field names.
 */
package com.telnotra.bcreader.data.remote.response;

public class CardMetadata {
    public String name;
    public String path;
}
